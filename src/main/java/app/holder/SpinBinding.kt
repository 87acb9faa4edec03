package app.holder

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvafen.randompicker.view.DirectionView

/**
 * Views of R.layout.fragment_direction, the pointer tab: the tips line, the board, the spin button
 * and the pointer image that opens the style settings.
 */
class SpinBinding(
    val root: ConstraintLayout,
    val tipsText: TextView,
    val wheel: DirectionView,
    val spinButton: Button,
    val pointer: ImageView
)
