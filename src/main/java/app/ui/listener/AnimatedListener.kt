/*
 * Gives the animator to restart and the reset to run before each restart.
 */
package app.ui.listener

import android.animation.Animator

/** A looping animation: AnimationCallback kind 2 resets it and starts its animator again at each end. */
interface AnimatedListener {
    val animator: Animator

    fun reset()
}
