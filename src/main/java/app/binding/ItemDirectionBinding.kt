package app.binding

import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout

/** Views of R.layout.item_direction, one pointer style: its thumbnail and its selection mark. */
class ItemDirectionBinding(
    val rootView: ConstraintLayout,
    val primaryView: ImageView,
    val secondaryView: ImageView
)
