package app.ui2

import android.view.View
import android.widget.TextView
import app.util2.AppUtils
import app.wheel.WheelViewBinding
import com.selvafen.randompicker.view.WheelView

/**
 * Type 0 logs and starts a spin. Any other type logs and resets the wheel.
 */
class WheelButtonClickListener(
    val binding: WheelViewBinding,
    val buttonType: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (buttonType) {
            0 -> {
                AppUtils.logFirebaseEvent(
                    z4.b_2.a("plays_count" to SpinFragment2.count),
                    "wheel_click_spin",
                )
                (binding.wheelView as WheelView).startSpinAnimation()
            }
            else -> {
                // The result text is read for the event before resetSpin, so the event records
                // what was shown when the button was pressed.
                AppUtils.logFirebaseEvent(
                    z4.b_2.a(
                        "spin_result" to (binding.resultText as TextView).text,
                        "plays_count" to SpinFragment2.count,
                    ),
                    "wheel_click_reset",
                )
                (binding.wheelView as WheelView).resetSpin()
            }
        }
    }
}
