/*
 * Applies each ValueAnimator frame to one of four UI targets chosen by kind, casting the target to
 * that kind's type on every frame and writing the animated value into it.
 */
package app.ui.listener

import android.animation.ValueAnimator
import android.widget.TextView
import com.selvafen.randompicker.activity.LoadingActivity
import com.selvafen.randompicker.view.DirectionView
import com.selvafen.randompicker.view.FingerView
import java.util.Locale

/**
 * kind and target must match. A mismatch throws ClassCastException on the first frame. Every kind
 * other than 0, 1 and 2 treats the target as a FingerView.
 */
class AnimationUpdateHandler(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val t = target
        when (kind) {
            0 -> {
                val panel = t as MenuPanel
                val alpha = animator.animatedValue as Float
                panel.overlay.setAlpha(alpha)
            }
            1 -> {
                val activity = t as LoadingActivity
                val progress = animator.animatedValue as Int
                activity.currentProgress = progress
                val percentText = activity.viewBinding.progress as TextView
                val formatOptions = Locale.ENGLISH
                val percentFormat = "%d%s"
                val percentSymbol = "%"
                // For example, a progress of 42 becomes "42%". Locale.ENGLISH keeps the digits
                // ASCII on any device locale.
                val percentLabel = String.format(formatOptions, percentFormat, *arrayOf<Any>(progress, percentSymbol))
                percentText.text = percentLabel
            }
            2 -> {
                val directionView = t as DirectionView
                // Kotlin's % keeps the sign, so 450 becomes 90 but -30 stays -30.
                directionView.rotationAngle = (animator.animatedValue as Float) % 360.0f
                directionView.invalidate()
            }
            else -> {
                val fingerView = t as FingerView
                fingerView.rotationOffset = animator.animatedValue as Float
                // postInvalidate can be called off the UI thread, while the invalidate in kind 2
                // must run on it.
                fingerView.postInvalidate()
            }
        }
    }
}
