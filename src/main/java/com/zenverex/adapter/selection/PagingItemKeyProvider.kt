/*
 * Maps adapter positions to selection keys and back through each item's selectionIndex in the
 * adapter's current snapshot.
 */
package com.zenverex.adapter.selection

import androidx.recyclerview.selection.ItemKeyProvider
import com.zenverex.adapter.Paging3DataAdapter

class PagingItemKeyProvider(private val adapter: Paging3DataAdapter) :
    ItemKeyProvider<Long>(SCOPE_CACHED) {
    override fun getKey(position: Int): Long? =
        adapter.snapshot().getOrNull(position)?.selectionIndex

    /**
     * Yields -1 when no loaded item has the key.
     */
    override fun getPosition(key: Long): Int =
        adapter.snapshot().indexOfFirst { it?.selectionIndex == key }
}
