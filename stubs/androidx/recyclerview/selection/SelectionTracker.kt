/*
 * Stand-in for androidx.recyclerview:recyclerview-selection's SelectionTracker, which no registry
 * reached here serves. It keeps the set of selected keys, changes a key only where the predicate
 * allows it and rebinds the key's row on each change. Touches on the RecyclerView drive it: a long
 * press on an item selects it; a tap toggles an item once a selection exists or when the tap is in
 * the item's selection hotspot. No saved state, band or drag selection, or observers.
 */
package androidx.recyclerview.selection

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class SelectionTracker<K> private constructor(
    private val recyclerView: RecyclerView,
    private val keyProvider: ItemKeyProvider<K>,
    private val detailsLookup: ItemDetailsLookup<K>,
    private val predicate: SelectionPredicate<K>
) {
    private val selection = linkedSetOf<K>()

    init {
        val gestures = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(e: MotionEvent) {
                detailsLookup.getItemDetails(e)?.getSelectionKey()?.let { select(it) }
            }

            override fun onSingleTapUp(e: MotionEvent): Boolean {
                val details = detailsLookup.getItemDetails(e) ?: return false
                val key = details.getSelectionKey() ?: return false
                if (!hasSelection() && !details.inSelectionHotspot(e)) return false
                return if (isSelected(key)) deselect(key) else select(key)
            }
        })
        recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                gestures.onTouchEvent(e)
                return false
            }
        })
    }

    fun select(key: K): Boolean {
        if (key in selection || !predicate.canSetStateForKey(key, true)) return false
        if (!predicate.canSelectMultiple()) selection.toList().forEach { deselect(it) }
        selection.add(key)
        rebind(key)
        return true
    }

    fun deselect(key: K): Boolean {
        if (key !in selection || !predicate.canSetStateForKey(key, false)) return false
        selection.remove(key)
        rebind(key)
        return true
    }

    fun isSelected(key: K?): Boolean = key in selection

    fun hasSelection(): Boolean = selection.isNotEmpty()

    private fun rebind(key: K) {
        val position = keyProvider.getPosition(key)
        if (position != RecyclerView.NO_POSITION) recyclerView.adapter?.notifyItemChanged(position)
    }

    abstract class SelectionPredicate<K> {
        abstract fun canSetStateForKey(key: K, nextState: Boolean): Boolean

        abstract fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean

        abstract fun canSelectMultiple(): Boolean
    }

    class Builder<K>(
        selectionId: String,
        private val recyclerView: RecyclerView,
        private val keyProvider: ItemKeyProvider<K>,
        private val detailsLookup: ItemDetailsLookup<K>,
        storage: StorageStrategy<K>
    ) {
        private lateinit var predicate: SelectionPredicate<K>

        fun withSelectionPredicate(predicate: SelectionPredicate<K>): Builder<K> {
            this.predicate = predicate
            return this
        }

        fun build(): SelectionTracker<K> = SelectionTracker(recyclerView, keyProvider, detailsLookup, predicate)
    }
}
