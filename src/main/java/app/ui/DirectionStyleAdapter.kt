/*
 * Shows one tile per entry in WheelSettings.styles and marks the tile whose position equals
 * WheelSettings.getStyleIndex() as selected. Binding records that tile's position in
 * selectedPosition, which the click listener reads so it can refresh the old tile. Each tile gets
 * a new DirectionStyleClickListener that carries its position. View holders are built by finding
 * two child image views by id.
 */
package app.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import app.binding.ItemDirectionBinding
import com.selvafen.randompicker.R
import com.selvafen.randompicker.activity.DirectionConfigActivity
import app.spinner.WheelSettings

class DirectionStyleAdapter(
    val activity: DirectionConfigActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays 0 until a selected tile is bound. It is only overwritten, never cleared.
     */
    var selectedPosition = 0

    override fun getItemCount(): Int {
        return WheelSettings.styles.size()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val styleHolder = holder as DirectionStyleViewHolder
        val style = WheelSettings.styles.get(position)
        val binding = styleHolder.binding
        with(binding) {
            // A null style leaves the recycled holder's images as they were, but the click
            // listener is still set.
            style?.let {
                (primaryView as ImageView).setImageResource(it.imageRes)
                (secondaryView as ImageView).isSelected = WheelSettings.getStyleIndex() == position
                if ((secondaryView as ImageView).isSelected) {
                    selectedPosition = styleHolder.absoluteAdapterPosition
                }
            }
        }

        (binding.rootView as ConstraintLayout).setOnClickListener(DirectionStyleClickListener(position, this, activity))
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): DirectionStyleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_direction, parent, false)
        // i keeps the id being looked up, so the error below names the first view that is missing.
        var i = R.id.iv_direction
        val ivDirection = ViewBindings.findChildViewById(view, i) as ImageView?
        if (ivDirection != null) {
            i = R.id.iv_selected
            val ivSelected = ViewBindings.findChildViewById(view, i) as ImageView?
            if (ivSelected != null) {
                return DirectionStyleViewHolder(ItemDirectionBinding(view as ConstraintLayout, ivDirection, ivSelected))
            }
        }

        // Reached only when a child view is absent. The exception carries that id's resource name.
        val message = "Missing required view with ID: "
        val name = view.resources.getResourceName(i)
        throw NullPointerException(message.plus(name))
    }
}
