/*
 * Steps the wheel duration by one: mode 0 adds and any other mode subtracts. A step is applied
 * only when the new value stays within 2 to 15, and it brings haptic feedback and a refreshed
 * count text. The attempted value is logged either way.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.os.bundleOf
import binding.DirectionBinding
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import app.spinner.WheelSettings

class DurationStepClickListener(
    val binding: DirectionBinding,
    val activity: DirectionConfigActivity,
    val mode: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> handleDurationPlus(activity, binding)
            else -> handleDurationMinus(activity, binding)
        }
    }

    private fun handleDurationMinus(activity: DirectionConfigActivity, binding: DirectionBinding) {
        val duration = WheelSettings.getDuration() - 1
        // At 2, minus gives 1, which is out of range, so nothing changes but 1 is still logged.
        if (duration in 2..15) {
            binding.imgMinus.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            WheelSettings.setDuration(duration)
            activity.refreshCountText()
        }
        AppUtils.logFirebaseEvent(
            bundleOf(
                "duration" to duration
            ), "pointing_edit_minus"
        )
    }

    private fun handleDurationPlus(
        activity: DirectionConfigActivity, binding: DirectionBinding
    ) {
        val duration = WheelSettings.getDuration() + 1
        // At 15, plus gives 16, which is ignored. The log reports 16 while the stored duration
        // stays 15.
        if (duration in 2..15) {
            binding.imgPlus.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
            WheelSettings.setDuration(duration)
            activity.refreshCountText()
        }

        AppUtils.logFirebaseEvent(
            bundleOf("duration" to duration), "pointing_edit_plus"
        )
    }
}
