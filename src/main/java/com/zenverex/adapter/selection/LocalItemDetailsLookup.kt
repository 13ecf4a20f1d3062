package com.zenverex.adapter.selection

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

/**
 * Details look up that takes the [RecyclerView] to return the item view at the position where the touch event
 * occurs.
 */
class LocalItemDetailsLookup(
    private val recyclerView: RecyclerView,
    private val provider: ItemKeyProvider<Long>,
    private val inDragRegion: Boolean,
    private val isSingleTapEnabled: Boolean
) : ItemDetailsLookup<Long>() {

    /**
     * Maps a touch event to the selection details of the RecyclerView child under it. The key
     * comes from the shared ItemKeyProvider. The drag-region and hotspot answers are fixed flags
     * set when the lookup is built.
     */
    override fun getItemDetails(event: MotionEvent): ItemDetails<Long>? {
        // Touches over empty space find no child and return null, meaning no item was hit.
        return recyclerView.findChildViewUnder(event.x, event.y)?.let { view ->
            val holder = recyclerView.getChildViewHolder(view)
            object : ItemDetails<Long>() {
                // The position is read at each call rather than captured, so it tracks rebinding
                // and is NO_POSITION once the holder is unbound.
                override fun getSelectionKey() = provider.getKey(holder.bindingAdapterPosition)

                override fun getPosition() = holder.bindingAdapterPosition

                override fun inDragRegion(e: MotionEvent) = inDragRegion

                // Returning true lets a single tap select the item without a long press first.
                override fun inSelectionHotspot(e: MotionEvent) = isSingleTapEnabled
            }
        }
    }
}
