/*
 * Handles the subject edit screen's buttons, with the action code choosing append item (0), expand
 * list (1), toggle de-duplication (2), raise duration (3) or lower it (any other value). Edits go
 * into activity.entry, rows are re-rendered wherever the item list changes, and shouldCache is set
 * to mark unsaved changes. Each branch ends by logging an analytics event with the subject title,
 * or "_???_" when entry is null.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import androidx.core.os.bundleOf
import app.databinding.ActivitySubjectEditBinding
import app.util2.AppUtils
import com.selvafen.randompicker.activity.SubjectEditActivity
import app.spinner.ColorPalette
import app.spinner.WheelItem

class SubjectEditItemClickListener(
    private val itemBinding: ActivitySubjectEditBinding,
    private val activity: SubjectEditActivity,
    private val action: Int
) : View.OnClickListener {

    /**
     * Same as the primary constructor, with activity and binding in swapped order.
     */
    constructor(
        activity: SubjectEditActivity,
        itemBinding: ActivitySubjectEditBinding,
        action: Int
    ) : this(itemBinding, activity, action)

    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Append an item to entry
                val count = activity.entry?.wheelItems?.count { it.title.contains("Untitled") } ?: 0
                val title = "Untitled ${count + 1}"
                val color = ColorPalette.colors.random()
                // Starts with zero weights; distributeRemainingWeight runs after the add, so the
                // new item is included.
                val entry = WheelItem(0.0f, 0.0f, title, color)

                activity.entry?.wheelItems?.add(entry)
                activity.entry?.wheelItems?.let { AppUtils.distributeRemainingWeight(it) }

                itemBinding.itemsLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                activity.entry?.wheelItems?.let { activity.renderEntryRows(it) }
                activity.shouldCache = true

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to subjectTitle,
                        "wheel_item" to entry.title
                    ), "subject_edit_append"
                )
            }

            // The expand link is removed and the full list shown only when the item list exists;
            // the event is logged either way.
            1 -> {
                // Expand the item list
                activity.entry?.wheelItems?.let { entry ->
                    itemBinding.itemsLayout.removeView(itemBinding.expandText)
                    (itemBinding.expandedLayout).visibility = View.VISIBLE

                    itemBinding.itemsLayout.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    activity.renderEntryRows(entry)
                }

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf("subject_title" to subjectTitle),
                    "subject_edit_expand"
                )
            }

            2 -> {
                // Toggle the checkbox
                itemBinding.checkbox.apply {
                    // The checkbox's selected state is the source of truth and is copied into
                    // entry.deDuplication.
                    isSelected = !isSelected
                    activity.entry?.deDuplication = isSelected

                    itemBinding.checkbox.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                }
                activity.shouldCache = true

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to subjectTitle,
                        "checkbox_state" to itemBinding.checkbox.isSelected
                    ), "subject_edit_checkbox"
                )
            }

            3 -> {
                // Increase duration
                var duration = itemBinding.durationText.text.toString().toInt()

                duration += 1
                // Only values 3..20 are applied: from 20 the new 21 leaves the text, entry and
                // cache flag unchanged, though the event still logs 21.
                if (duration in 3..20) {
                    itemBinding.durationText.setText(duration.toString())
                    activity.entry?.duration = duration

                    itemBinding.plusButton.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    activity.shouldCache = true
                }

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to subjectTitle,
                        "duration" to duration
                    ), "subject_edit_plus"
                )
            }

            else -> {
                // Lower duration
                var duration = itemBinding.durationText.text.toString().toInt()

                // Same 3..20 rule as raising: from 3 the new 2 is not applied but is still logged.
                duration -= 1
                if (duration in 3..20) {
                    itemBinding.durationText.setText(duration.toString())
                    activity.entry?.duration = duration

                    itemBinding.minusButton.performHapticFeedback(HapticFeedbackConstants.CLOCK_TICK)
                    activity.shouldCache = true
                }

                val subjectTitle = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to subjectTitle,
                        "duration" to duration
                    ), "subject_edit_minus"
                )
            }
        }
    }
}
