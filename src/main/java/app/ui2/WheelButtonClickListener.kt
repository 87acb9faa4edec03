/*
 * Drives the wheel's spin and reset buttons. buttonType 0 logs a spin event with the shared
 * playsCount and starts the spin animation, and any other value logs a reset event and resets the
 * wheel.
 */
package app.ui2

import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.databinding.FragmentSpinBinding
import com.selvafen.randompicker.view.WheelView

class WheelButtonClickListener(
    val binding: FragmentSpinBinding,
    val buttonType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (buttonType) {
            0 -> {
                AppUtils.logFirebaseEvent(
                    bundleOf("plays_count" to WheelFragment.playsCount),
                    "wheel_click_spin",
                )
                (binding.wheelView as WheelView).startSpinAnimation()
            }
            else -> {
                // Logged before resetSpin runs, so spin_result holds the winner text that was
                // shown at the moment of the click.
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "spin_result" to (binding.winnerText as TextView).text,
                        "plays_count" to WheelFragment.playsCount,
                    ),
                    "wheel_click_reset",
                )
                (binding.wheelView as WheelView).resetSpin()
            }
        }
    }
}
