package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.selvafen.randompicker.activity.LoadingActivity
import kotlin.jvm.internal.Ref

internal class AnimationEndListener(
    private val activity: LoadingActivity,
    private val adRequested: Ref.BooleanRef
) : AnimatorListenerAdapter() {

    /**
     * adRequested is the same flag the update listener gets, so its value at the end picks the ad or
     * home.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (adRequested.element) {
            activity.showAppOpenAd()
        } else {
            activity.navigateToHome()
        }
    }
}
