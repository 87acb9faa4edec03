/*
 * Fades the overlay from its current alpha to the opposite end on each toggle.
 */
package app.ui.listener

import android.animation.ValueAnimator
import android.view.View

/** A menu panel whose dimming overlay fades in or out on each toggle; the app creates none. */
class MenuPanel(val overlay: View) {

    fun toggle() {
        val from = overlay.alpha
        // Any alpha above 0, even 0.4 mid-fade, animates down to 0. Only exactly 0 animates up to
        // 1.
        ValueAnimator.ofFloat(from, if (from > 0f) 0f else 1f).apply {
            addUpdateListener(AnimationUpdateHandler(0, this@MenuPanel))
            start()
        }
    }
}
