/*
 * Handles the finger panel's two buttons. The constructor chosen sets the kind: binding first
 * gives kind 0, which restores the tip hint, restarts the tips animation, logs a reset event and
 * clears the finger view; fragment first gives kind 1, which counts a play, pauses the tips
 * animation and either runs the intro animation for two or more fingers or resets the board, then
 * logs a start event. Kind 1 hands off to kind 0 when a finger is already highlighted.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import app.binding.FingerPanelBinding
import androidx.core.os.bundleOf
import androidx.core.util.size
import app.spin.FingerIntroAnimator
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.FingerView

class TipClickListener : View.OnClickListener {

    val kind: Int
    val binding: FingerPanelBinding
    val gameTipsFragment: GameTipsFragment

    constructor(binding: FingerPanelBinding, fragment: GameTipsFragment) {
        this.kind = 0
        this.binding = binding
        this.gameTipsFragment = fragment
    }

    constructor(fragment: GameTipsFragment, binding: FingerPanelBinding) {
        this.kind = 1
        this.gameTipsFragment = fragment
        this.binding = binding
    }

    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                (binding.hintText as TextView).text = gameTipsFragment.getString(R.string.finger_tip)
                // A paused animator is started again with start() rather than resume().
                if (gameTipsFragment.tipsAnimator.isPaused || !gameTipsFragment.tipsAnimator.isRunning) {
                    gameTipsFragment.tipsAnimator.start()
                }

                val fingerView = binding.fingerView as FingerView
                // Logged before reset() runs, so player_count is read from the board as it was.
                AppUtils.logFirebaseEvent(bundleOf(
                    Pair("plays_count", GameTipsFragment.playsCount),
                    Pair("player_count", fingerView.playerCount)
                ), "finger_click_reset")

                fingerView.apply { reset() }

            }
            else -> {
                // After a pick the button reads Reset and clears the board, as the Reset text does.
                if ((binding.fingerView as FingerView).highlightIndex >= 0) return TipClickListener(binding, gameTipsFragment).onClick(view)
                // The play is counted even when fewer than two fingers are down and the board is
                // only reset.
                GameTipsFragment.playsCount++
                gameTipsFragment.tipsAnimator.pause()
                val fingerView = binding.fingerView as FingerView
                if (fingerView.pointers.size >= 2) {
                    FingerIntroAnimator(fingerView).start()
                } else {
                    fingerView.apply { reset() }
                }

                AppUtils.logFirebaseEvent(bundleOf(
                    Pair("plays_count", GameTipsFragment.playsCount),
                    Pair("player_count", (binding.fingerView as FingerView).playerCount)
                ), "finger_click_start")

            }
        }
    }
}
