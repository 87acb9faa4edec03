/*
 * Chains animations: every end of the watched animator starts next, including an end that follows
 * a cancel, so one animation runs after another.
 */
package ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet

/** Starts the next animation once the one it listens to ends. */
class AnimatorChainListener(private val next: AnimatorSet) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        next.start()
    }
}
