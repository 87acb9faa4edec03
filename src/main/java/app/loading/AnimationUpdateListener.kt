/*
 * Updates the loading screen's percentage label on each frame of a ValueAnimator whose animated
 * value is an Int, and first stores that value in the LoadingActivity's currentProgress. In the
 * non-1 branch, once an ad has been requested, each frame also checks the app-open loader. As soon
 * as it holds a pending ad, the animation is paused and the current progress is passed to
 * LoadingActivity.animateLoadingProgress.
 */
package app.loading

import android.animation.ValueAnimator
import android.view.View
import app.ads.AdHelper
import app.ads.AppOpenAdLoader
import app.ads.CachedAdLoader
import binding.ActivityLoadingBinding
import com.selvafen.randompicker.activity.LoadingActivity
import kotlin.jvm.internal.Ref
import java.util.Locale

/**
 * kind selects the behaviour. 1 updates the progress label, and any other value also checks for a
 * loaded app-open ad. The types of target and extra depend on kind.
 */
class AnimationUpdateListener(
    val kind: Int,
    val target: Any?,
    val extra: Any?
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (kind) {
            1 -> {
                val binding = target as ActivityLoadingBinding
                val activity = extra as LoadingActivity
                // The label stays hidden until the first frame and is shown once; later frames
                // skip the visibility write.
                if (binding.progress.visibility != View.VISIBLE) {
                    binding.progress.visibility = View.VISIBLE
                }
                activity.currentProgress = animation.animatedValue as Int
                // Formats for example 42 as "42%"; the fixed Locale.ENGLISH keeps the output
                // independent of the device locale.
                val formatted = String.format(
                    Locale.ENGLISH, "%d%s", activity.currentProgress, "%"
                )
                binding.progress.text = formatted
            }

            else -> {
                val step = animation.animatedValue as Int
                val activity = target as LoadingActivity
                activity.currentProgress = step
                val progressText = String.format(
                    Locale.ENGLISH, "%d%s", activity.currentProgress, "%"
                )
                activity.viewBinding.progress.text = progressText
                val adRequested = extra as Ref.BooleanRef
                if (adRequested.element) {
                    AdHelper.run {
                        val loader: CachedAdLoader = appOpenHolder.value as AppOpenAdLoader
                        // Pending ads are pruned before the emptiness check, so only ads left
                        // after pruning can pause the animation.
                        loader.prunePendingAds()
                        (loader.pendingAds.isNotEmpty()).let {
                            if (it) {
                                // A paused animator stops delivering frames to this listener, so
                                // the hand-off below runs once per pause.
                                animation.pause()
                                LoadingActivity.animateLoadingProgress(
                                    activity, activity.currentProgress
                                )
                            }
                        }
                    }

                }

            }
        }
    }
}
