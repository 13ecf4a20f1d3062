/*
 * Decides whether a selection change is allowed. It finds the item in the adapter's differ list
 * and defers to that item's own canSetState checks. Those checks get the multi-select flag and the
 * adapter's tracker.
 */
package com.zenverex.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import com.zenverex.adapter.FlexibleAdapter
import com.zenverex.adapter.base.IFlexibleItem

/**
 * Selection predicate with a custom matching strategy by the implementation of [IFlexibleItem].
 */
class FlexSelectionPredicate(
    private val isSelectMultiple: Boolean,
    private val adapter: FlexibleAdapter,
    private val provider: ItemKeyProvider<Long>
) : SelectionTracker.SelectionPredicate<Long>() {

    override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
        // A key the provider cannot find gives -1, so getOrNull returns null and the change is
        // refused.
        val position = provider.getPosition(key)
        val tracker = adapter.tracker
        // The tracker is read on every call, so the item sees the current selection.
        return adapter.differ.currentList.getOrNull(position)
            ?.canSetStateForKey(nextState, isSelectMultiple, tracker) ?: false
    }

    override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
        val tracker = adapter.tracker
        return adapter.differ.currentList.getOrNull(position)
            ?.canSetStateAtPosition(nextState, isSelectMultiple, tracker) ?: false
    }

    override fun canSelectMultiple(): Boolean = isSelectMultiple
}
