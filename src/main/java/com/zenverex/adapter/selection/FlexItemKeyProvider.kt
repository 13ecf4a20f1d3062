/*
 * Turns adapter positions into stable Long selection keys taken from each item's selectionIndex,
 * and back again. Every list element must implement IFlexibleItem or the cast throws.
 */
package com.zenverex.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider
import com.zenverex.adapter.FlexibleAdapter
import com.zenverex.adapter.base.IFlexibleItem

/**
 * Item key provider with index calculation.
 */
class FlexItemKeyProvider(private val adapter: FlexibleAdapter) : ItemKeyProvider<Long>(SCOPE_CACHED) {

    override fun getKey(position: Int): Long? {
        val item = adapter.differ.currentList.getOrNull(position)
        return (item as IFlexibleItem?)?.selectionIndex
    }

    override fun getPosition(key: Long): Int {
        // This is a linear scan that returns -1 when no item has the key.
        return adapter.differ.currentList.indexOfFirst { (it as IFlexibleItem).selectionIndex == key }
    }
}
