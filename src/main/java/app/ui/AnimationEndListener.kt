package app.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import com.selvafen.randompicker.activity.LoadingActivity
import kotlin.jvm.internal.Ref

internal class AnimationEndListener(
    private val activity: LoadingActivity,
    private val adShown: Ref.BooleanRef
) : AnimatorListenerAdapter() {

    /**
     * adShown is the same flag the update listener gets, so its value at the end picks the ad or
     * home.
     */
    override fun onAnimationEnd(animation: Animator) {
        if (adShown.element) {
            activity.showAppOpenAd()
        } else {
            activity.navigateToHome()
        }
    }
}
