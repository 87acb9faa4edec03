/*
 * Greys out and disables the tip text and action button on every control refresh, then sets labels
 * from the finger view's state. During a spin it pauses the fragment's tips animator if running
 * and shows the lifting and calculating texts; with no players down it restores the randomize
 * label.
 */
package app.ui2

import android.content.SharedPreferences
import android.widget.Button
import android.widget.TextView
import app.binding.FingerPanelBinding
import app.fingers.FingerStateListener
import com.selvafen.randompicker.R
import com.selvafen.randompicker.view.FingerView

/** The finger panel's FingerStateListener; GameTipsFragment supplies the end of a round. */
abstract class FingerStateCallback(
    val binding: FingerPanelBinding,
    val fragment: GameTipsFragment,
    val prefs: SharedPreferences,
) : FingerStateListener {

    override fun refreshControls() {
        (binding.tipText as TextView).isEnabled = false
        (binding.actionButton as Button).isEnabled = false
        (binding.tipText as TextView).alpha = 0.5f
        (binding.actionButton as Button).alpha = 0.5f

        if ((binding.fingerView as FingerView).spinning && fragment.tipsAnimator.isRunning) {
            fragment.tipsAnimator.pause()
        }

        val fingerView = binding.fingerView as FingerView
        // When not spinning and at least one player is down, the hint and button texts keep
        // whatever they showed before.
        if (fingerView.spinning) {
            (binding.hintText as TextView).setText(R.string.lifting)
            (binding.actionButton as Button).setText(R.string.calculating)
        } else if (fingerView.playerCount == 0) {
            (binding.actionButton as Button).setText(R.string.randomize_tips)
        }
    }

}
