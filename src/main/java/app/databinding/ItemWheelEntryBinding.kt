package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of one wheel-item row in the subject editor (layout item_wheel_entry); the root is tagged
 * with the row's WheelItem under R.id.item_entry.
 */
class ItemWheelEntryBinding(
    val root: ConstraintLayout,
    val colorSwatch: ImageView,
    val ivRemove: ImageView,
    val divider: View,
    val weightPercent: TextView,
    val etEntryName: EditText
)
