/*
 * Holds the item_direction binding so the adapter can reach both image views when binding.
 */
package app.ui

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemDirectionBinding

class DirectionStyleViewHolder(
    val binding: ItemDirectionBinding
) : RecyclerView.ViewHolder(binding.rootView as ConstraintLayout){
}
