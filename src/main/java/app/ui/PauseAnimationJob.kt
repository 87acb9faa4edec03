/*
 * After half a second, pauses the first animator and passes the activity's current progress to
 * LoadingActivity.animateLoadingProgress.
 */
package app.ui

import android.animation.ValueAnimator
import com.selvafen.randompicker.activity.LoadingActivity
import kotlinx.coroutines.delay

internal suspend fun pauseAnimationJob(animator: ValueAnimator, activity: LoadingActivity) {
    delay(500L)
    animator.pause()
    LoadingActivity.animateLoadingProgress(activity, activity.currentProgress)
}
