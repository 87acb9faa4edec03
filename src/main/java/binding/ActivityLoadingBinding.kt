package binding

import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout

/** The views of the loading screen (layout activity_loading). */
class ActivityLoadingBinding(
    val root: ConstraintLayout,
    val title: TextView,
    val loading: ImageView,
    val progress: TextView
)
