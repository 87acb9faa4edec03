/*
 * Handles a dialog button in one of two ways chosen by mode. Mode 0 dismisses the reward ad dialog
 * on the home screen and logs the decline with the current screen title. Any other mode dismisses
 * the dialog, finishes the loading screen and ends the whole process.
 */
package app.ui

import android.content.DialogInterface
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.LoadingActivity
import kotlin.system.exitProcess

class DialogChoiceClickListener(
    private val host: AppCompatActivity,
    private val mode: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val activity = host as HomeActivity
                dialog?.dismiss()
                AppUtils.logFirebaseEvent(
                    bundleOf("screen_name" to activity.binding.titleText.text.toString()),
                    "reward_ad_dialog_no"
                )
            }

            else -> {
                val activity = host as LoadingActivity
                dialog?.dismiss()
                activity.finish()
                // exitProcess does not return, so the dismiss and finish above must run first.
                exitProcess(0)
            }
        }
    }
}
