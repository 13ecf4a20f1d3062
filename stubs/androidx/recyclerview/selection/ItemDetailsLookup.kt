/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's ItemDetailsLookup, which no registry
 * reached here serves: finds the item, if any, under a touch.
 */
package androidx.recyclerview.selection

import android.view.MotionEvent

abstract class ItemDetailsLookup<K> {

    abstract fun getItemDetails(event: MotionEvent): ItemDetails<K>?

    abstract class ItemDetails<K> {
        abstract fun getPosition(): Int

        abstract fun getSelectionKey(): K?

        open fun inDragRegion(e: MotionEvent): Boolean = false

        /**
         * True where a single tap alone toggles the item.
         */
        open fun inSelectionHotspot(e: MotionEvent): Boolean = false
    }
}
