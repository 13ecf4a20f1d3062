/*
 * Turns adapter positions into stable Long selection keys taken from each item's selectionIndex,
 * and back again.
 */
package com.zenverex.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider
import com.zenverex.adapter.FlexibleAdapter

/**
 * Item key provider with index calculation.
 */
class FlexItemKeyProvider(private val adapter: FlexibleAdapter) : ItemKeyProvider<Long>(SCOPE_CACHED) {

    override fun getKey(position: Int): Long? {
        val item = adapter.differ.currentList.getOrNull(position)
        return item?.selectionIndex
    }

    override fun getPosition(key: Long): Int {
        // This is a linear scan that returns -1 when no item has the key.
        return adapter.differ.currentList.indexOfFirst { it.selectionIndex == key }
    }
}
