/*
 * Routes an Animator's start and end events to one of several unrelated reactions, chosen by the
 * integer kind and applied to target, which is cast to the type that kind expects. Kinds 0, 2, 3
 * and 4 act only at end: they finish an animation, restart an animated listener, ask a loading
 * activity for its app-open ad, or hide a finger guide. Kind 1 tints an icon drawable from its
 * checkbox callbacks at both start and end. Kind 5 drives a pointing spin. At start it locks the
 * spin controls, counts a play and may start a sound. At end it unlocks them, stops the sound and
 * chooses between an interstitial and the follow-up flow.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.media.MediaPlayer
import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat as DrawableTint
import com.selvafen.randompicker.activity.LoadingActivity
import com.selvafen.randompicker.view.DirectionView
import app.action.PendingAction
import app.ads.AdHelper
import app.checkbox.TintCallback
import app.common.NavigationHelper
import app.core.AppContextHolder
import app.drawable.AnimatedIconDrawable
import app.util2.AppUtils
import app.binding.FingerPanelBinding
import app.ui.listener.AnimatedListener
import app.ui2.GameTipsFragment
import app.ui2.HomeNavigable
import app.ui2.LazyInitLambda as SpinEndAction
import app.ui2.SpinFragment
import app.ui2.WheelFragment
import app.ui2.SpinGameCallback
import com.selvafen.randompicker.R

class AnimationCallback(
    val kind: Int,
    val target: Any
) : AnimatorListenerAdapter() {

    /**
     * A kind with no branch here does nothing at end, and a target of the wrong type for its kind
     * fails with ClassCastException.
     */
    override fun onAnimationEnd(animator: Animator) {
        when (kind) {
            0 -> {
                val finisher = target as AnimationFinisher
                finisher.finishAnimation()
                // Detaching after finishing means a later run of the same animator will not call
                // finishAnimation again through this listener.
                animator.removeListener(this)
            }
            1 -> {
                val drawable = target as AnimatedIconDrawable
                // The loop reads a copy of the callback list, so it works on a fixed snapshot. If
                // several callbacks have tint lists, the last non-null one is the tint that stays
                // on the drawable.
                val callbacks = ArrayList(drawable.animationCallbacks)
                val count = callbacks.size
                for (i in 0 until count) {
                    val tintList = (callbacks[i] as TintCallback).checkBox.buttonTintList
                    if (tintList != null) {
                        // At end the whole state-dependent tint list is applied, while
                        // onAnimationStart applies only the single color resolved for the current
                        // state.
                        DrawableTint.setTintList(drawable, tintList)
                    }
                }
            }
            2 -> {
                val listener = target as AnimatedListener
                // Resetting before restarting makes every end begin a fresh cycle, so the animator
                // keeps looping for as long as this listener stays attached.
                listener.reset()
                listener.animator.start()
            }
            3 -> {
                val loadingActivity = target as LoadingActivity
                loadingActivity.showAppOpenAd()
            }
            4 -> {
                val binding = target as FingerPanelBinding
                val fingerGuide: View = binding.fingerGuide as ConstraintLayout
                fingerGuide.setVisibility(View.GONE)
            }
            5 -> {
                val directionView = target as DirectionView
                // Clears the flag that onAnimationStart set to true, before any feedback or
                // callback work runs.
                directionView.running = false
                val context = AppContextHolder.getContext()
                // The preference file name is built from the package name, and vibration counts as
                // on when the key is absent.
                val sharedPrefs = context.getSharedPreferences(
                    "${context.packageName}_pref", Context.MODE_PRIVATE
                )
                if (sharedPrefs.getBoolean("enable_vibration", true)) {
                    directionView.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
                // With no game callback, only the running flag and the haptic tick apply, and the
                // spin controls are left untouched.
                val callback = directionView.gameCallback
                if (callback != null) {
                    val spinCallback = callback as SpinGameCallback
                    val fragment = spinCallback.fragment
                    // Stops and releases the sound that started with the spin, then nulls the
                    // field so the next spin start creates a new MediaPlayer.
                    val successSound = fragment.successSound
                    if (successSound != null) {
                        successSound.stop()
                        successSound.release()
                        fragment.successSound = null
                    }
                    val fragmentBinding = spinCallback.binding
                    // This end action is either handed to the ad helper or invoked directly below,
                    // depending on showAd.
                    val endAction = SpinEndAction(0, fragmentBinding, fragment)
                    // An interstitial is shown once enough plays have been counted
                    val showAd = if (AppContextHolder.getPlayCount() <= 0) {
                        val pointingPlaysAd = AppUtils.getRemoteConfigInstance()
                            .getDouble("pointing_plays_ad").toInt()
                        // A configured 0 counts as 2 plays, and -1 turns the interstitial off. For
                        // example, a value of 3 needs three combined plays.
                        val threshold = if (pointingPlaysAd == 0) 2 else pointingPlaysAd
                        if (threshold == -1) {
                            false
                        } else {
                            // Sums the static play counters of the three fragments. With a
                            // threshold of 2, one wheel play plus one spin play reaches it.
                            val totalPlays = WheelFragment.playsCount + GameTipsFragment.playsCount + SpinFragment.playsCount
                            val configThreshold = AppUtils.getRemoteConfigInstance()
                                .getDouble("pointing_plays_ad").toInt()
                            val effectiveThreshold = if (configThreshold != 0) configThreshold else 2
                            if (totalPlays >= effectiveThreshold) {
                                val activity = fragment.hostActivity
                                // Only an AppCompatActivity host can show the interstitial. The
                                // end action then goes to the ad helper wrapped in PendingAction 8
                                // instead of being invoked here.
                                val shown = if (activity != null && activity is AppCompatActivity) {
                                    AdHelper.showInterstitial(
                                        activity,
                                        PendingAction(8, endAction, activity),
                                        false
                                    )
                                    true
                                } else {
                                    false
                                }
                                // All three counters reset once the threshold is reached, even
                                // when no interstitial was shown because the host is not an
                                // AppCompatActivity.
                                WheelFragment.playsCount = 0
                                GameTipsFragment.playsCount = 0
                                SpinFragment.playsCount = 0
                                shown
                            } else {
                                false
                            }
                        }
                    } else {
                        false
                    }
                    // With no interstitial, the end action runs at once. After that, either
                    // AppContextHolder.showAd runs or the home screen opens, depending on
                    // getPlayCount().
                    if (!showAd) {
                        endAction.invoke()
                        if (AppContextHolder.getPlayCount() <= 0) {
                            val activity = fragment.hostActivity
                            if (activity != null) {
                                AppContextHolder.showAd(activity)
                            }
                        } else {
                            val activity = fragment.hostActivity
                            if (activity is HomeNavigable) {
                                NavigationHelper.openHome(activity)
                            }
                        }
                    }
                    (fragmentBinding.spinButton as Button).setEnabled(true)
                    // The button and pointer are re-enabled and set back to full opacity whether
                    // or not an ad was shown. This undoes the disabled state and 0.5 alpha set in
                    // onAnimationStart.
                    val startButton = fragmentBinding.spinButton as Button
                    startButton.setAlpha(1.0f)
                    val spinImage: View = fragmentBinding.pointer as ImageView
                    spinImage.setEnabled(true)
                    spinImage.setAlpha(1.0f)
                    startButton.setText(R.string.spin)
                }
            }
        }
    }

    /**
     * Kinds other than 1 and 5 fall through to the adapter's default, so those kinds react only
     * when the animation ends.
     */
    override fun onAnimationStart(animator: Animator) {
        when (kind) {
            1 -> {
                val drawable = target as AnimatedIconDrawable
                val callbacks = ArrayList(drawable.animationCallbacks)
                val count = callbacks.size
                for (i in 0 until count) {
                    val checkBox = (callbacks[i] as TintCallback).checkBox
                    val tintList = checkBox.buttonTintList
                    if (tintList != null) {
                        // Resolves the tint for the checkbox's current drawable state, falls back
                        // to the list's default color, and applies that one color.
                        DrawableTint.setTint(
                            drawable,
                            tintList.getColorForState(checkBox.drawableState, tintList.getDefaultColor())
                        )
                    }
                }
            }
            5 -> {
                val directionView = target as DirectionView
                // Marks the view as running for the length of the spin. onAnimationEnd clears it.
                directionView.running = true
                val callback = directionView.gameCallback
                if (callback != null) {
                    val spinCallback = callback as SpinGameCallback
                    // Each spin start adds to playsCount, which counts toward the play total
                    // checked when the spin ends.
                    SpinFragment.playsCount += 1
                    val fragmentBinding = spinCallback.binding
                    (fragmentBinding.spinButton as Button).setEnabled(false)
                    // Disabling and dimming both the button and the pointer to 0.5 alpha keeps a
                    // second spin from starting while this one runs.
                    val spinImage: View = fragmentBinding.pointer as ImageView
                    spinImage.setEnabled(false)
                    val startButton = fragmentBinding.spinButton as Button
                    startButton.setAlpha(0.5f)
                    spinImage.setAlpha(0.5f)
                    startButton.setText(R.string.pointing)
                    (fragmentBinding.tipsText as TextView).setVisibility(View.VISIBLE)
                    val fragment = spinCallback.fragment
                    val context = AppContextHolder.getContext()
                    val sharedPrefs = context.getSharedPreferences(
                        "${context.packageName}_pref", Context.MODE_PRIVATE
                    )
                    // Sound counts as on when the key is absent. The player is created only while
                    // the field is null, which onAnimationEnd makes it after every spin.
                    if (sharedPrefs.getBoolean("enable_sound", true)) {
                        if (fragment.successSound == null) {
                            fragment.successSound = MediaPlayer.create(fragment.hostActivity, R.raw.heart_beat)
                        }
                        val successSound = fragment.successSound
                        successSound?.start()
                    }
                    // Runs only when a game callback exists, after the controls are locked and the
                    // sound has started.
                    AppContextHolder.onGameStart()
                }
            }
            else -> super.onAnimationStart(animator)
        }
    }
}
