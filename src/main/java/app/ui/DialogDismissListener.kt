/*
 * Clears the home activity's progress dialog reference when the dialog closes, the same way in
 * both modes, so RewardDialogClickListener builds a fresh one next time.
 */
package app.ui

import android.content.DialogInterface
import com.selvafen.randompicker.activity.HomeActivity

class DialogDismissListener(private val activity: HomeActivity, private val mode: Int) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        when (mode) {
            0 -> {
                activity.progressDialog = null
            }
            else -> {
                activity.progressDialog = null
            }
        }
    }
}
