package app.subject

import android.widget.ImageView
import app.spinner.WheelItem
import com.selvafen.randompicker.activity.SubjectEditActivity

/**
 * What a colour picked in ColorSelectorDialog applies to: the row's swatch, its wheel item and the
 * editor that has to save the change.
 */
class ItemBinding(
    val preview: ImageView,
    val item: WheelItem,
    val activity: SubjectEditActivity
)
