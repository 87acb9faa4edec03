/*
 * Handles clicks for three unrelated actions chosen by the kind given at construction. Each action
 * casts target and extra to the types it needs, so a mismatched pair only fails with a
 * ClassCastException when the view is clicked. Kind 0 shows a toast about continuous spinning and
 * gives haptic feedback on the home screen's plays view. Kind 1 gives haptic feedback on a wheel
 * entry's colour image and shows the saved toast. Any other kind opens a circle-shaped colour
 * selector for one wheel item and logs the event.
 */
package app.ui

import android.view.HapticFeedbackConstants
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.core.os.bundleOf
import app.colors.ColorSelectorDialog
import app.colors.FigureType
import app.core.AppContextHolder
import app.databinding.HomeBinding
import app.databinding.ItemWheelEntryBinding
import app.spinner.ColorPalette
import app.spinner.WheelItem
import app.subject.ItemBinding
import app.util2.AppUtils
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.HomeActivity
import com.selvafen.randompicker.activity.SubjectEditActivity

/**
 * Kind 0 shows the spin mode hint, kind 1 refuses to remove one of the last two items and other
 * kinds open the color picker. Target and extra must match the casts for that kind.
 */
class ActionClickListener(private val kind: Int, private val target: Any, private val extra: Any) :
    View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                when {
                    // The toast text depends only on whether the play count is above zero, so a
                    // count of 0 or below picks the ads warning.
                    AppContextHolder.getPlayCount() > 0 ->
                        Toast.makeText(target as HomeActivity, "Currently can spin continuously, no ads disturb.\uD83D\uDE0A", Toast.LENGTH_LONG).show()
                    else ->
                        Toast.makeText(target as HomeActivity, "Current continuous spin, there will be ads to disturb.\uD83D\uDE25", Toast.LENGTH_LONG).show()
                }
                (extra as HomeBinding).focusPlays.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
            }

            1 -> {
                val itemBinding = target as ItemWheelEntryBinding
                itemBinding.colorImage.performHapticFeedback(HapticFeedbackConstants.CONTEXT_CLICK)
                Toast.makeText(extra as SubjectEditActivity, R.string.toast_changes_saved, Toast.LENGTH_SHORT).show()
            }

            else -> {
                val activity = target as SubjectEditActivity
                val wheelItem = extra as WheelItem
                // ItemBinding receives the colour the user picks; the clicked view must be an
                // ImageView or this cast throws.
                val listener = ItemBinding(view as ImageView, wheelItem, activity)
                val colorList = ColorPalette.colors
                // The picker preselects the item's own colour.
                val selectedColor = wheelItem.color
                val figure = FigureType.CIRCLE
                ColorSelectorDialog().apply {
                    this.onDialogColorClickListener = listener
                    // The palette is copied into a new ArrayList, so the dialog gets its own list
                    // rather than ColorPalette's.
                    this.colors = ArrayList(colorList)
                    this.shape = figure
                    this.selectedColor = selectedColor
                }.show(activity.supportFragmentManager, "colorSelector")

                // Falls back to the placeholder title when the activity has no entry or the entry
                // has no title, so the logged bundle always has a subject_title value.
                val title = activity.entry?.title ?: "_???_"
                AppUtils.logFirebaseEvent(
                    bundleOf(
                        "subject_title" to title,
                        "wheel_item" to wheelItem.title
                    ),
                    "subject_edit_color"
                )
            }
        }
    }
}
