/*
 * Bridges Paging 3 data into a RecyclerView whose rows are drawn by per-class delegates held in
 * types. getItemViewType maps each item to an index in types. That index is read back from
 * holder.itemViewType to select the delegate for creation, binding and every recycle or attach
 * callback. setSelectionTracker stores the tracker that onCreateViewHolder hands to each delegate.
 */
package com.zenverex.adapter

import android.os.Bundle
import android.view.ViewGroup

import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.RecyclerView

import com.zenverex.adapter.base.BinderNotFoundException
import com.zenverex.adapter.base.IAdapter
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.base.ItemDiffUtil
import com.zenverex.adapter.base.ItemViewDelegate
import com.zenverex.adapter.base.MutableTypes
import com.zenverex.adapter.base.Types
import com.zenverex.adapter.selection.LocalItemDetailsLookup
import com.zenverex.adapter.selection.PagingItemKeyProvider
import com.zenverex.adapter.selection.PagingSelectionPredicate

class Paging3DataAdapter(
    override val types: Types = MutableTypes(),
    diffUtil: ItemDiffUtil = ItemDiffUtil(),
    override var tracker: SelectionTracker<Long>? = null
) : PagingDataAdapter<IFlexibleItem, RecyclerView.ViewHolder>(diffUtil),
    IAdapter<PagingData<IFlexibleItem>> {

    @Deprecated(
        message = "This function removed on Paging 3 library",
        replaceWith = ReplaceWith("submitTo(data)")
    )
    override fun submit(data: PagingData<IFlexibleItem>, runnable: Runnable) {
        // Always throws IllegalStateException, because paged data must be submitted from a
        // coroutine through submitTo.
        error("submit(data) deprecated. Please use submitTo(data) instead.")
    }

    suspend fun submitTo(data: PagingData<IFlexibleItem>) {
        // submitData keeps collecting this PagingData and suspends until a later submission
        // replaces it or the calling coroutine is cancelled.
        submitData(data)
    }

    override fun setSelectionTracker(
        rv: RecyclerView,
        isSelectMultiple: Boolean,
        inDragRegion: Boolean,
        isSingleTapEnabled: Boolean,
        block: SelectionTracker.Builder<Long>.() -> Unit
    ) {
        // One key provider is shared by the tracker, the details lookup and the predicate, so all
        // three map positions to the same Long keys.
        val keyProvider = PagingItemKeyProvider(this)
        val builder = SelectionTracker.Builder(
            "paging-selection-tracker",
            rv,
            keyProvider,
            LocalItemDetailsLookup(rv, keyProvider, inDragRegion, isSingleTapEnabled),
            StorageStrategy.createLongStorage()
        ).withSelectionPredicate(PagingSelectionPredicate(isSelectMultiple, this, keyProvider))

        // The caller's block runs after the defaults, so it can replace the predicate or add
        // observers before build.
        builder.block()
        tracker = builder.build()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        onBindViewHolder(holder, position, mutableListOf())
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // getItem returns null for a placeholder position, and then nothing is bound.
        getItem(position)?.let {
            getOutBinderByViewHolder(holder).onBindViewHolder(holder, it, payloads)
        }
    }

    @Throws(BinderNotFoundException::class)
    override fun getItemViewType(position: Int): Int {
        return indexInTypesOf(position, getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, indexViewType: Int): RecyclerView.ViewHolder {
        // All holders of a type share one delegate instance. The delegate receives the tracker
        // that is current at creation time, so a tracker set later only reaches it on the next
        // creation.
        return types.getType(indexViewType).delegate
            .apply { _tracker = tracker }
            .let { it.onCreateViewHolder(parent.context, parent) }
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewRecycled(holder)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder) =
        getOutBinderByViewHolder(holder).onFailedToRecycleView(holder)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewDetachedFromWindow(holder)
    }

    /**
     * Searches the currently loaded snapshot with equals, returning -1 when the element is not
     * loaded.
     */
    override fun indexOf(element: IFlexibleItem): Int = snapshot().indexOf(element)

    inline fun <reified T : IFlexibleItem> register(delegate: ItemViewDelegate<T, *>) {
        return register(T::class.java, delegate)
    }

    override fun notifyItemChange(index: Int, payload: Bundle?) {
        if (payload != null) notifyItemChanged(index, payload)
        else notifyItemChanged(index)
    }

    override fun notifyItemRangeChange(from: Int, to: Int, payload: Bundle?) {
        // The second argument is passed as RecyclerView's item count, so from 3 and to 2 refreshes
        // positions 3 and 4.
        if (payload != null) notifyItemRangeChanged(from, to, payload)
        else notifyItemRangeChanged(from, to)
    }
}
