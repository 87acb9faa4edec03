/*
 * Removes one row's item from the subject's wheel, then re-balances weights, re-renders the rows,
 * marks the entry for caching and logs the removal.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.os.bundleOf
import app.databinding.ActivitySubjectEditBinding
import app.databinding.ItemWheelEntryBinding
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.SubjectEditActivity
import app.spinner.WheelItem

class WheelItemRemoveListener(
    private val subjectBinding: ActivitySubjectEditBinding,
    private val items: ArrayList<WheelItem>,
    private val itemBinding: ItemWheelEntryBinding,
    private val activity: SubjectEditActivity
) : android.view.View.OnClickListener {

    override fun onClick(v: View) {
        // Any exception, such as the tag not holding a WheelItem, is caught and ends the handler
        // silently.
        runCatching {
            // Keep at least two items on the wheel
            if (items.size > 2) {
                // The row's WheelItem is stored as a tag under the R.id.title key.
                val wheelItem = itemBinding.itemLayout.getTag(R.id.title) as WheelItem
                activity.entry?.wheelItems?.remove(wheelItem)
                activity.entry?.wheelItems?.let { AppUtils.distributeRemainingWeight(it) }
                activity.entry?.wheelItems?.let { activity.renderEntryRows(it) }

                subjectBinding.itemsLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                activity.shouldCache = true

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to subjectTitle,
                        "wheel_item" to wheelItem.title
                    ), "subject_edit_remove"
                )
            }
        }
    }
}
