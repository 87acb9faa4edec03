/*
 * Spaces a grid of style tiles: every item gets a 14 dp left inset, and items from adapter
 * position 3 on also get a top inset.
 */
package app.ui

import android.graphics.Rect
import android.util.TypedValue
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.selvafen.randompicker.activity.DirectionConfigActivity

class DirectionItemDecoration(activity: DirectionConfigActivity) : RecyclerView.ItemDecoration(){
    val spacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        14f, activity.resources.displayMetrics
    )

    /**
     * The value is truncated, so 14 dp at density 2.625 is 36.75 px and becomes 36.
     */
    private val spacingPx = spacing.toInt()


    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State
    ) {
        with(outRect) {
            left = spacingPx

            // An item being removed reports NO_POSITION (-1), so it gets no top inset.
            val position = parent.getChildAdapterPosition(view)
            // Items after the first row also get top spacing
            if (position >= 3) {
                top = spacingPx
            }
        }
    }
}
