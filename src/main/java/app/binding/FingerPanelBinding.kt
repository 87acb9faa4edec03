package app.binding

import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selvafen.randompicker.view.FingerView

/**
 * View binding of R.layout.finger_panel: tipText (the Reset text) and actionButton (Start) are
 * enabled together, and hintText is the pulsing instruction.
 */
class FingerPanelBinding(
    val root: ConstraintLayout,
    val fingerGuide: ConstraintLayout,
    val fingerView: FingerView,
    val tipText: TextView,
    val actionButton: Button,
    val hintText: TextView,
)
