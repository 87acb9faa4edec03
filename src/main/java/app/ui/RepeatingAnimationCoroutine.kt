/*
 * Restarts the animation every 1800 ms until the calling coroutine is cancelled at the delay.
 */
package app.ui

import android.animation.AnimatorSet
import kotlinx.coroutines.delay

suspend fun repeatingAnimation(animation: AnimatorSet) {
    while (true) {
        animation.start()
        delay(1800)
    }
}
