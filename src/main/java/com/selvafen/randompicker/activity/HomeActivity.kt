/*
 * Hosts the app's home screen, a bottom row of four tab buttons, and the ads, rewards and rating
 * prompt around them. onCreate wires the tabs, loads an optional banner and, when rewards are
 * enabled, shows the reward button and a play counter. It then listens to the app's private
 * preferences, so later changes to the play count or the reward notice key refresh the counter or
 * open a reward offer. Remote config values gate every ad and prompt. The rate and reward dialogs,
 * the progress dialog, the banner and the preference listener are kept in fields so that later
 * calls and onDestroy can reach them.
 */
package com.selvafen.randompicker.activity

import app.ui.listener.ClickHandler

import app.ui.ActionClickListener
import app.ui.ActivityBackCallback
import app.ui.AdLoadingAction
import ui.AnimatorChainListener
import app.ui.AnimatorStartOnShowListener
import app.ui.BannerAdListener
import app.ui.ClickDispatcher
import app.ui.DialogChoiceClickListener
import app.ui.DialogDismissListener
import app.ui.MultiActionClickListener
import app.ui.RewardDialogClickListener
import app.ui.countdownCoroutine

import app.databinding.HomeBinding

import app.ui2.HomeNavigable
import contracts.HomeCallback

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.Toast

import androidx.activity.addCallback
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.selvafen.randompicker.R

import app.core.AppContextHolder

import app.util2.AppUtils

import app.ads.AdHelper
import app.ads.CachedAdLoader

import callbacks.IgnoreAdCompletion

import dialogbinding.RateDialogBinding

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

import kotlin.random.Random

class HomeActivity : AppCompatActivity(), HomeCallback, SharedPreferences.OnSharedPreferenceChangeListener, HomeNavigable {
    /**
     * Assigned in onCreate before any listener or callback here reads it.
     */
    lateinit var binding: HomeBinding
    /**
     * Kept so a new rate prompt can dismiss one that is still on screen.
     */
    var rateDialog: Dialog? = null

    /**
     * Set only when rewards are enabled, so the null-safe call in onDestroy skips unregistering
     * otherwise.
     */
    var preferences: SharedPreferences? = null
    /**
     * Created only when a banner id is configured; onDestroy destroys it and clears it.
     */
    var bannerAd: AdManagerAdView? = null
    /**
     * Insertion-ordered; showTabInterstitial reads only its size and shows nothing while it holds
     * one tab or fewer.
     */
    val tabs = LinkedHashMap<Int, Fragment>()

    /**
     * Paints the background and picks a title colour that contrasts with it, then sets the system
     * bar flags from that title colour.
     */
    override fun applyBackgroundColor(color: Int) {
        binding.backgroundView.setBackgroundColor(color)
        val hsv = FloatArray(3)
        Color.colorToHSV(color, hsv)
        // Only near-white colours get a black title: saturation under 0.2 and value over 0.8, so
        // pure white (0, 1) turns black while mid grey (0, 0.5) stays white.
        val titleColor = if (hsv[1] < 0.2 && hsv[2] > 0.8) Color.BLACK else Color.WHITE
        binding.titleText.setTextColor(titleColor)

        val red = Color.red(titleColor)
        val green = Color.green(titleColor)
        val blue = Color.blue(titleColor)
        // The title is only ever black or white, so this weighted sum is either 0 or 255 and the
        // branch below follows the title colour.
        val luminance = (0.299 * red + 0.587 * green + 0.114 * blue)

        // A black title means a light background, so the light status bar flag is set to keep the
        // bar icons readable; the else branch clears it.
        if (luminance < 128) {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            window.statusBarColor = Color.TRANSPARENT
            window.navigationBarColor = Color.TRANSPARENT
        }
    }

    var tabAdCounter = 0

    /**
     * Counts tab switches and may show an interstitial on every second call.
     */
    fun showTabInterstitial() {
        // Odd calls return at once: call 1 makes the counter 1 and stops, and call 2 makes it 2
        // and goes on.
        if (++tabAdCounter % 2 != 0) return
        if (tabs.size <= 1) return
        // A configured value of 0 falls back to 50 percent
        val percent = AppUtils.getRemoteConfigInstance().getLong("tab_ad_pct").toInt()
        // Skips when the configured percent is negative; 0 counts as 50 here too.
        if ((if (percent == 0) 50 else percent) <= 0) return
        val roll = Random.nextInt(1, 101)
        val threshold = AppUtils.getRemoteConfigInstance().getLong("tab_ad_pct").toInt()
        // With tab_ad_pct 30, a roll from 1 to 100 passes only when it is 30 or less, so about 30
        // in 100 eligible calls show an ad.
        if (roll > (if (threshold != 0) threshold else 50)) return
        AdHelper.showInterstitial(this, IgnoreAdCompletion(5), false)
        // Reset only after showing. After a losing roll the counter stays even, so the next call
        // turns it odd and returns, and the one after rolls again.
        tabAdCounter = 0
    }

    var lastRateDialogTime: Long = 0L
    /**
     * With force false, the prompt is skipped once the rate_star flag is set, within 30 seconds of
     * the last prompt, or when the random roll misses.
     */
    fun showRateDialog(force: Boolean) {
        // Any open prompt is closed first, so at most one stays on screen.
        rateDialog?.dismiss()
        if (!force) {
            val context = AppContextHolder.getContext()
            if (context.getSharedPreferences(context.packageName + "_pref", Context.MODE_PRIVATE).getBoolean("rate_star", false)) return
            if (SystemClock.elapsedRealtime() - lastRateDialogTime <= 30000L) return
            // The prompt shows when the roll is at most the configured percent: with 30, rolls 0
            // to 30 pass, which is 31 out of 100.
            if (Random.nextInt(0, 100) > AppUtils.getRemoteConfigInstance().getLong("rate_star_pct")) return
        }
        // Stamped before the dialog is built, so the 30-second gap counts from this showing.
        lastRateDialogTime = SystemClock.elapsedRealtime()
        val binding = RateDialogBinding.inflate(layoutInflater)
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
        val stars = listOf(binding.star1, binding.star2, binding.star3, binding.star4, binding.star5)

        val scaleStars = AnimatorSet()

        // Each star grows to 1.3 times its size and back once. Delays of 0, 100, 200, 300 and 400
        // ms make the stars pulse one after another.
        val animX = stars.mapIndexed { index, imageView ->
            ObjectAnimator.ofFloat(imageView, "scaleX", 1f, 1.3f).apply {
                repeatCount = 1
                repeatMode = ObjectAnimator.REVERSE
                startDelay = index * 100L
            }
        }
        val animY = stars.mapIndexed { index, imageView ->
            ObjectAnimator.ofFloat(imageView, "scaleY", 1f, 1.3f).apply {
                repeatCount = 1
                repeatMode = ObjectAnimator.REVERSE
                startDelay = index * 100L
            }
        }

        // Pairs each star's X and Y animators so both axes scale together.
        val individualSets = stars.mapIndexed { index, _ ->
            AnimatorSet().apply {
                playTogether(animX[index], animY[index])
            }
        }

        scaleStars.playTogether(individualSets)

        // Looping pulse on the last star
        val lastStarPulse = AnimatorSet().apply {
            playTogether(
                ObjectAnimator.ofFloat(stars[4], "scaleX", 1f, 1.3f).apply {
                    // Repeats with no end; only the dismiss listener below stops it.
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 150
                    repeatMode = ObjectAnimator.REVERSE
                },
                ObjectAnimator.ofFloat(stars[4], "scaleY", 1f, 1.3f).apply {
                    repeatCount = ObjectAnimator.INFINITE
                    duration = 150
                    repeatMode = ObjectAnimator.REVERSE
                }
            )
        }

        scaleStars.addListener(AnimatorChainListener(lastStarPulse))

        // Pairs each star view with its own intro set for the star click dispatcher.
        val indexedPairs = individualSets.mapIndexed { i, a -> stars[i] to a }.toTypedArray()
        // Starts at five stars and is shared by the star dispatcher and the rate-now listener, so
        // the rate-now listener sees the value the dispatcher holds.
        val starRating = AtomicInteger(5)

        val starClickManager = ClickDispatcher(scaleStars, lastStarPulse, indexedPairs, starRating)
        binding.close.setOnClickListener(ClickHandler(5, dialog))
        binding.rateNow.setOnClickListener(MultiActionClickListener(starRating, dialog, this, 1))

        stars.forEach { imageView ->
            imageView.setOnClickListener(starClickManager)
        }

        dialog.setContentView(binding.root)
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        // Sizes the dialog to 80 percent of the display width and clears the window background, so
        // the layout's own background shows.
        val window = dialog.window
        window?.let {
            it.attributes.width = (it.windowManager.defaultDisplay.width * 0.8f).toInt()
            it.setBackgroundDrawable(null)
        }
        dialog.setOnShowListener(AnimatorStartOnShowListener(scaleStars))
        // Closing stops the intro and the endless pulse; the intro is cancelled first, since its
        // end starts the pulse.
        dialog.setOnDismissListener { scaleStars.cancel(); lastStarPulse.cancel() }
        rateDialog = dialog
        dialog.show()
    }

    /**
     * Read by showRewardAd's limit checks and set back to 0 after the wait there.
     */
    var rewardCount = 0
    var lastRewardTime = 0L
    /**
     * The interstitial flag picks the negative button's label and turns on the countdown on the
     * positive button.
     */
    fun showRewardDialog(interstitial: Boolean) {
        // Shared with the positive-button listener; the countdown below stops once this turns
        // false, which the countdown does as it takes the offer itself.
        val userClick = AtomicBoolean(true)
        val builder = AlertDialogBuilder(this)
        builder.setMessage(getString(R.string.reward_popup_msg, AppUtils.getRemoteConfigInstance().getLong("reward_earned")))
        val context = builder.context
        builder.setTitle(context.getText(R.string.reward_title))
        builder.setPositiveButton(getString(R.string.reward_popup_btn, AppUtils.getRemoteConfigInstance().getLong("reward_earned"), "\uD83C\uDF08"), RewardDialogClickListener(userClick, this, interstitial))
        // Uses the builder's themed context for its text, like the title above.
        builder.setNegativeButton(context.getText(if (interstitial) R.string.reward_popup_btn_not_now else R.string.cancel), DialogChoiceClickListener(this, 0))
        builder.setCancelable(false)
        val dialog: AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        if (interstitial) {
            // Fetched after show(), because AlertDialog creates its buttons only when the dialog
            // is shown; a null button skips the countdown.
            val positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            if (positiveButton != null) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Counts down on the positive button while the offer is still open
                    countdownCoroutine(dialog, userClick, positiveButton, this@HomeActivity)
                }
            }
        }
    }

    /**
     * Built on the first call to showRewardAd and reused by later calls.
     */
    var progressDialog: ProgressDialog? = null
    fun showRewardAd() {
        // Blocks the ad when rewardCount is over reward_limit, or when more than one reward was
        // earned and fewer than reward_time seconds have passed since lastRewardTime.
        if (rewardCount > AppUtils.getRemoteConfigInstance().getLong("reward_limit") || (rewardCount > 1 && AppUtils.getRemoteConfigInstance().getLong("reward_time") > 0 && AppUtils.getRemoteConfigInstance().getLong("reward_time") * 1000 > SystemClock.elapsedRealtime() - lastRewardTime)) {
            Toast.makeText(this, R.string.reward_limit_exceed, Toast.LENGTH_SHORT).show()
            // Only the count limit schedules a reset: with reward_limit 3 and reward_time 60, a
            // count of 4 returns to 0 after 60 seconds. The time-gap block just waits.
            if (rewardCount > AppUtils.getRemoteConfigInstance().getLong("reward_limit")) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // Lifts the reward limit again after the configured wait
                    delay(AppUtils.getRemoteConfigInstance().getLong("reward_time") * 1000)
                    rewardCount = 0
                }
            }
            return
        }
        if (progressDialog == null) {
            progressDialog = ProgressDialog(this, android.R.style.Theme_Material_Light_Dialog).apply {
                setTitle(R.string.loading_ad)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setOnDismissListener(DialogDismissListener(this@HomeActivity, 1))
            }
        }
        val onStart = AdLoadingAction(this, 3)
        val onLoaded = AdLoadingAction(this, 4)
        val onFailed = AdLoadingAction(this, 5)
        val loader: CachedAdLoader = AdHelper.rewardedLoader
        // Pending ads are pruned first, so the check below sees only what prune keeps.
        loader.prunePendingAds()
        // With an ad already pending, the loaded callback runs at once and no load starts.
        if (!loader.pendingAds.isEmpty()) {
            onLoaded.invoke()
        } else {
            // The callbacks are set before load() and replace any set by an earlier call.
            AdHelper.rewardedLoader.onStartCallback = onStart
            AdHelper.rewardedLoader.onLoadedCallback = onLoaded
            AdHelper.rewardedLoader.onFailedCallback = onFailed
            AdHelper.rewardedLoader.load()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = HomeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        // Set true here and exposed as a static field through the companion object.
        isHomeVisible = true

        // Each button maps to the title that picks its screen: wheel, pointer, fingers, about.
        val tabTitles = linkedMapOf(
            binding.buttonFirst to R.string.title_home,
            binding.buttonSecond to R.string.main_spin,
            binding.buttonThird to R.string.main_tip,
            binding.buttonFourth to R.string.main_about
        )
        // Maps each tab button to its icon and label, so the shared listener can restyle all four.
        val tabViews = mapOf(
            binding.buttonFirst to (binding.iconA to binding.textA),
            binding.buttonSecond to (binding.iconB to binding.textB),
            binding.buttonThird to (binding.iconC to binding.textC),
            binding.buttonFourth to (binding.iconD to binding.textD)
        )
        // A single listener instance serves all four buttons and gets both maps.
        MultiActionClickListener(tabViews, tabTitles, this, 0).apply {
            for ((button, _) in tabViews) {
                button.setOnClickListener(this)
            }
        }
        // Clicking the first button in code opens the first tab when the screen is created.
        binding.buttonFirst.callOnClick()

        val bannerAdId = AppUtils.getRemoteConfigInstance().getString("banner_id")
        // An empty or missing banner id hides the container and leaves bannerAd null.
        if (TextUtils.isEmpty(bannerAdId)) {
            binding.bannerContainer.visibility = View.GONE
        } else {
            binding.bannerContainer.visibility = View.VISIBLE

            bannerAd = AdManagerAdView(this).apply {
                adUnitId = bannerAdId
                setAdSize(AdSize.BANNER)
            }

            // The container is cleared, so it holds only this banner.
            binding.bannerContainer.removeAllViews()
            binding.bannerContainer.addView(bannerAd)

            // One listener handles both the ad events and the paid events for this banner.
            BannerAdListener(bannerAd!!, 0, bannerAdId).apply {
                bannerAd!!.adListener = this
                bannerAd!!.setOnPaidEventListener(this)
            }

            val adRequest = AdManagerAdRequest.Builder().build()
            bannerAd!!.loadAd(adRequest)
        }

        // The reward button, the play counter and the preference listener exist only when
        // reward_enable is true.
        if (AppUtils.getRemoteConfigInstance().getBoolean("reward_enable")) {
            binding.rewardButton.visibility = View.VISIBLE
            binding.focusPlays.visibility = View.VISIBLE
            binding.rewardButton.text = "+" + AppUtils.getRemoteConfigInstance().getLong("reward_earned")
            val rewardAnimX = ObjectAnimator.ofFloat(binding.rewardButton, "scaleX", 1f, 1.12f).apply {
                duration = 300
                repeatCount = 3
                repeatMode = ObjectAnimator.REVERSE
                interpolator = LinearInterpolator()
            }
            val rewardAnimY = ObjectAnimator.ofFloat(binding.rewardButton, "scaleY", 1f, 1.12f).apply {
                duration = 300
                repeatCount = 3
                repeatMode = ObjectAnimator.REVERSE
                interpolator = LinearInterpolator()
            }
            val rewardAnimator = AnimatorSet().apply {
                playTogether(rewardAnimX, rewardAnimY)
            }
            // Each run lasts 4 × 300 = 1200 ms, so restarting every 1500 ms leaves about 300 ms of
            // rest. The loop is tied to the activity's lifecycleScope and stops when that scope is
            // cancelled.
            lifecycleScope.launch {
                rewardAnimator.run {
                    while (isActive) {
                        start()
                        delay(1500)
                    }
                }
            }

            binding.rewardButton.setOnClickListener(ClickHandler(4, this))
            val sharedPreferences = AppContextHolder.getContext().getSharedPreferences(AppContextHolder.getContext().packageName + "_pref", Context.MODE_PRIVATE)
            // Seeds the count only while it is 0, with wheel_plays_ad, or 2 when that value is 0.
            if (sharedPreferences.getInt("focus_plays_count", 0) == 0) {
                sharedPreferences.edit().putInt("focus_plays_count", AppUtils.getRemoteConfigInstance().getLong("wheel_plays_ad").toInt().takeIf { it != 0 } ?: 2).apply()
            }
            binding.focusPlays.text = AppContextHolder.getPlayCount().toString()
            binding.focusPlays.setOnClickListener(ActionClickListener(0, this, binding))
            preferences = AppContextHolder.getContext().getSharedPreferences(AppContextHolder.getContext().packageName + "_pref", Context.MODE_PRIVATE).apply {
                registerOnSharedPreferenceChangeListener(this@HomeActivity)
            }
        }
        // Back presses go to a fresh callback object each time, given the dispatcher's callback as
        // its argument.
        onBackPressedDispatcher.addCallback(this) { ActivityBackCallback(1, this@HomeActivity).invoke(this) }
    }

    /**
     * Destroying the banner and dropping the listener keeps neither tied to this finished
     * activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        bannerAd?.destroy()
        bannerAd = null
        preferences?.unregisterOnSharedPreferenceChangeListener(this)
    }

    /**
     * The key can be null, and TextUtils.equals treats null safely. Other keys are ignored.
     */
    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        // Refreshes the counter text and gives it one short pulse in and back out.
        if (TextUtils.equals(key, "focus_plays_count")) {
            binding.focusPlays.text = AppContextHolder.getPlayCount().toString()
            val focusPlaysAnimX = ObjectAnimator.ofFloat(binding.focusPlays, "scaleX", 1f, 1.13f).apply {
                duration = 300
                repeatCount = 1
                repeatMode = ObjectAnimator.REVERSE
                interpolator = LinearInterpolator()
            }
            val focusPlaysAnimY = ObjectAnimator.ofFloat(binding.focusPlays, "scaleY", 1f, 1.13f).apply {
                duration = 300
                repeatCount = 1
                repeatMode = ObjectAnimator.REVERSE
                interpolator = LinearInterpolator()
            }
            AnimatorSet().apply {
                playTogether(focusPlaysAnimX, focusPlaysAnimY)
            }.start()
        } else if (TextUtils.equals("rewarded_ad_notify", key)) {
            // reward_int_enable wins over reward_enable. With both false, nothing is shown.
            when  {
                AppUtils.getRemoteConfigInstance().getBoolean("reward_int_enable") -> {
                    showRewardDialog(true)
                }

                AppUtils.getRemoteConfigInstance().getBoolean("reward_enable") -> {
                    showRewardDialog(false)
                }
            }

        }
    }

    /**
     * JvmField exposes the flag as a plain static field to Java callers.
     */
    companion object {
        @JvmField
        var isHomeVisible = false
    }
}
