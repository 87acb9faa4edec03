package binding

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * Views of R.layout.activity_direction_config, the pointer settings: the native ad, the four desk
 * cards with their marks, the duration, back, minus and plus, and the style grid.
 */
class DirectionBinding(
    val root: ConstraintLayout,
    val adContainer: FrameLayout,
    val style1: CardView,
    val select1: ImageView,
    val style2: CardView,
    val select2: ImageView,
    val style3: CardView,
    val select3: ImageView,
    val style4: CardView,
    val select4: ImageView,
    val directionCount: TextView,
    val imgBack: ImageView,
    val imgMinus: ImageView,
    val imgPlus: ImageView,
    val rv: RecyclerView
)
