/*
 * A RecyclerView adapter that keeps its items in an AsyncListDiffer and hands every view-holder
 * callback to the ItemViewDelegate registered in types for that item's view type. Lists passed to
 * submit are diffed off the main thread with ItemDiffUtil. The resulting inserts, moves and
 * changes reach this adapter through AdapterListUpdateCallback, so differ.currentList is the only
 * item source for counting, typing and binding. setSelectionTracker builds a long-keyed
 * SelectionTracker and stores it in tracker. onCreateViewHolder copies tracker into the delegate,
 * so the tracker must be set before holders are created for them to see it.
 */
package com.zenverex.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.selection.StorageStrategy
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.AsyncListDiffer
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.base.IAdapter
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.base.ItemDiffUtil
import com.zenverex.adapter.base.ItemViewDelegate
import com.zenverex.adapter.base.MutableTypes
import com.zenverex.adapter.base.Types
import com.zenverex.adapter.selection.FlexItemKeyProvider
import com.zenverex.adapter.selection.FlexSelectionPredicate
import com.zenverex.adapter.selection.LocalItemDetailsLookup

/**
 * types defaults to a fresh MutableTypes that is empty until register is called; tracker stays
 * null until one is passed in or setSelectionTracker runs.
 */
class FlexibleAdapter(
    override val types: Types = MutableTypes(),
    override var tracker: SelectionTracker<Long>? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), IAdapter<List<IFlexibleItem>> {

    /**
     * Assigned once in init; it is replaced only when a submitted diff has finished.
     */
    val differ: AsyncListDiffer<IFlexibleItem>

    init {
        val diffUtil = ItemDiffUtil()
        // AdapterListUpdateCallback turns diff results into this adapter's notifyItem calls, so
        // submit needs no manual notifyDataSetChanged.
        val differCallback = AdapterListUpdateCallback(this)
        val config = AsyncDifferConfig.Builder(diffUtil).build()
        differ = AsyncListDiffer(differCallback, config)
    }

    override fun onCreateViewHolder(parent: ViewGroup, indexViewType: Int): RecyclerView.ViewHolder {
        // indexViewType is the value getItemViewType produced. The delegate gets the tracker
        // current at creation time, so a tracker set later reaches only holders created
        // afterwards.
        val delegate = types.getType(indexViewType).delegate
        delegate._tracker = tracker

        return delegate.onCreateViewHolder(parent.context, parent)
    }

    /**
     * A full bind reaches delegates as an empty payloads list.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView only asks for positions below getItemCount, which reads the same
        // currentList.
        val item = differ.currentList[position]
        getOutBinderByViewHolder(holder).onBindViewHolder(holder, item, payloads)
    }

    override fun getItemViewType(position: Int): Int {
        // The returned index must be the one onCreateViewHolder later uses to look up the delegate
        // in types.
        return indexInTypesOf(position, differ.currentList[position])
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewRecycled(holder)
    }

    override fun getItemCount(): Int = differ.currentList.size

    override fun submit(data: List<IFlexibleItem>, runnable: Runnable) {
        // runnable runs once data becomes currentList. Passing the same list instance as the
        // current one skips diffing.
        differ.submitList(data, runnable)
    }

    override fun setSelectionTracker(
        rv: RecyclerView,
        isSelectMultiple: Boolean,
        inDragRegion: Boolean,
        isSingleTapEnabled: Boolean,
        block: SelectionTracker.Builder<Long>.() -> Unit
    ) {
        val keyProvider = FlexItemKeyProvider(this)
        // Keys are longs from FlexItemKeyProvider over this adapter, and touch handling goes
        // through LocalItemDetailsLookup with the drag-region and single-tap flags.
        val builder = SelectionTracker.Builder(
            "flexible-selection-tracker",
            rv,
            keyProvider,
            LocalItemDetailsLookup(rv, keyProvider, inDragRegion, isSingleTapEnabled),
            StorageStrategy.createLongStorage()
        ).apply {
            withSelectionPredicate(
                FlexSelectionPredicate(
                    isSelectMultiple,
                    this@FlexibleAdapter,
                    keyProvider
                )
            )
        }
        // block runs after the default predicate is set, so calling withSelectionPredicate inside
        // it replaces that predicate.
        builder.block()
        // The new tracker replaces any earlier one.
        tracker = builder.build()
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        return getOutBinderByViewHolder(holder).onFailedToRecycleView(holder)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewAttachedToWindow(holder)
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewDetachedFromWindow(holder)
    }

    override fun getItemId(position: Int): Long {
        // Ids equal positions, so an item moved by a diff gets a different id.
        return position.toLong()
    }

    override fun indexOf(element: IFlexibleItem): Int {
        return differ.currentList.indexOf(element)
    }

    override fun notifyItemChange(index: Int, payload: Bundle?) {
        // A null payload uses the overload without a payload, so the row gets a full rebind.
        if (payload != null) notifyItemChanged(index, payload)
        else notifyItemChanged(index)
    }

    override fun notifyItemRangeChange(from: Int, to: Int, payload: Bundle?) {
        // to is passed as itemCount, so it counts rows starting at from rather than marking an end
        // index; for example, (3, 2) updates rows 3 and 4.
        if (payload != null) notifyItemRangeChanged(from, to, payload)
        else notifyItemRangeChanged(from, to)
    }

    inline fun <reified T : IFlexibleItem> register(delegate: ItemViewDelegate<T, *>) {
        // The reified T lets callers write register<SomeItem>(delegate); T's KClass is passed to
        // the overload that takes a class.
        register(T::class, delegate)
    }
}
