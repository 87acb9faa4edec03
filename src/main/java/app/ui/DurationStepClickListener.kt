package app.ui

import android.view.View
import android.widget.ImageView
import androidx.core.os.bundleOf
import binding.DirectionBinding
import app.util2.AppUtils
import com.selvafen.randompicker.activity.DirectionConfigActivity
import app.spinner.WheelSettings

/**
 * Mode 0 steps the spin duration up by one, and any other mode steps it down by one.
 */
class DurationStepClickListener(
    val binding: DirectionBinding,
    val activity: DirectionConfigActivity,
    val mode: Int
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val e = activity
        val i = binding
        var t = mode
        when (t) {
            0 -> handleDurationPlus(e, i)
            else -> handleDurationMinus(e, i)
        }
    }

    private fun handleDurationMinus(e: DirectionConfigActivity, i: DirectionBinding) {
        val d = WheelSettings.getDuration() - 1
        // Only 2 through 15 is stored. For example, plus from 15 gives 16, so nothing changes and
        // there is no haptic or refresh.
        if (d in 2..15) {
            (i.imgDup as ImageView).performHapticFeedback(4)
            WheelSettings.setDuration(d)
            e.refreshCountText()
        }
        // The event is logged even when the step is rejected, carrying the out-of-range value such
        // as 1 or 16.
        AppUtils.logFirebaseEvent(
            bundleOf(
                "duration" to d
            ), "pointing_edit_minus"
        )
    }

    private fun handleDurationPlus(
        e: DirectionConfigActivity, i: DirectionBinding
    ) {
        val d = WheelSettings.getDuration() + 1
        if (d in 2..15) {
            (i.imgAdd as ImageView).performHapticFeedback(4)
            WheelSettings.setDuration(d)
            e.refreshCountText()
        }

        AppUtils.logFirebaseEvent(
            bundleOf("duration" to d), "pointing_edit_plus"
        )
    }
}
