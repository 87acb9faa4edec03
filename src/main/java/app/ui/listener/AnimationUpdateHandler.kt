package app.ui.listener

import android.animation.ValueAnimator
import android.widget.TextView
import com.selvafen.randompicker.activity.LoadingActivity
import com.selvafen.randompicker.view.DirectionView
import com.selvafen.randompicker.view.FingerView
import java.util.Locale

/**
 * Drives per-frame updates for several views. kind selects the branch. Kinds 0, 2 and the default
 * need a float animator, and kind 1 needs an int animator, or the cast fails.
 */
class AnimationUpdateHandler(val kind: Int, val target: Any?) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animator: ValueAnimator) {
        val t = target
        when (kind) {
            0 -> {
                val disposable = t as MenuPanel
                val disposable1 = animator.animatedValue as Float
                disposable.overlay.setAlpha(disposable1)
            }
            1 -> {
                val activity = t as LoadingActivity
                val baselineValue = animator.animatedValue as Int
                activity.currentProgress = baselineValue
                val percentText = activity.viewBinding.progress as TextView
                val formatOptions = Locale.ENGLISH
                val percentFormat = "%d%s"
                val percentSymbol = "%"
                // For example, 42 gives "42%". Locale.ENGLISH keeps the digits ASCII whatever the
                // device locale.
                val messageLabel = String.format(formatOptions, percentFormat, *arrayOf<Any>(baselineValue, percentSymbol))
                percentText.text = messageLabel
            }
            2 -> {
                val directionView = t as DirectionView
                // Wraps the angle, for example 725 becomes 5. Kotlin's % keeps the sign, so -30
                // stays -30.
                directionView.rotationAngle = (animator.animatedValue as Float) % 360.0f
                directionView.invalidate()
            }
            else -> {
                val fingerView = t as FingerView
                fingerView.rotationOffset = animator.animatedValue as Float
                fingerView.postInvalidate()
            }
        }
    }
}
