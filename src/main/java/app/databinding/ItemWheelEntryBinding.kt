package app.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * Views of one wheel-item row in the subject editor (layout item_wheel_entry); the root, itemLayout,
 * is tagged with the row's WheelItem under R.id.title.
 */
class ItemWheelEntryBinding(
    val itemLayout: ConstraintLayout,
    val colorImage: ImageView,
    val ivRemove: ImageView,
    val divider: View,
    val weightPercent: TextView,
    val etEntryName: EditText
)
