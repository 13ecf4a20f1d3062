/*
 * Applies the same per-item selection rules as the differ-based predicate, but reads items from
 * the Paging3DataAdapter's snapshot. Each check asks the item itself whether it may change to the
 * requested state.
 */
package com.zenverex.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.selection.SelectionTracker
import com.zenverex.adapter.Paging3DataAdapter
import com.zenverex.adapter.base.IFlexibleItem

/**
 * Selection predicate with a custom matching strategy by the implementation of [IFlexibleItem].
 */
class PagingSelectionPredicate(
	private val isSelectMultiple: Boolean,
	private val adapter: Paging3DataAdapter,
	private val provider: ItemKeyProvider<Long>
) : SelectionTracker.SelectionPredicate<Long>() {

	override fun canSetStateForKey(key: Long, nextState: Boolean): Boolean {
		// An unknown key maps to -1, which getOrNull turns into null and a refusal.
		val position = provider.getPosition(key)
		val tracker = adapter.tracker
		// A fresh snapshot is taken on every check. Its positions count the placeholders, like the
		// provider's; a placeholder or a position outside it yields null and false.
		return adapter.snapshot().getOrNull(position)
			?.canSetStateForKey(nextState, isSelectMultiple, tracker) ?: false
	}

	override fun canSetStateAtPosition(position: Int, nextState: Boolean): Boolean {
		val tracker = adapter.tracker
		return adapter.snapshot().getOrNull(position)
			?.canSetStateAtPosition(nextState, isSelectMultiple, tracker) ?: false
	}

	override fun canSelectMultiple(): Boolean = isSelectMultiple
}
