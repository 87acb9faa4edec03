/*
 * Closes the subject edit screen: mode 0 finishes with false, and any other mode finishes with
 * true and logs a start event.
 */
package app.ui

import android.view.View
import androidx.core.os.bundleOf
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity

class SubjectEditModeClickListener(
    private val activity: SubjectEditActivity, private val mode: Int
) : android.view.View.OnClickListener {

    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                activity.finishWithResult(false)
            }

            else -> {
                activity.finishWithResult(true)
                // The title is read from entry after finishWithResult returns, with "_???_" when
                // entry is null.
                var subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf("subject_title" to subjectTitle),
                    "subject_edit_quack_start"
                )
            }
        }
    }
}
