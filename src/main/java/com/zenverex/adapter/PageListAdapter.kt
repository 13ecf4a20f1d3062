/*
 * A paging adapter that takes PagedList pages, diffs them through PagedListAdapter with an
 * ItemDiffUtil, and forwards holder creation, binding and lifecycle callbacks to the
 * ItemViewDelegate registered in types. Items can be null while their page is still loading.
 * Binding skips these null items, but getItemViewType passes them on. Selection here goes through
 * an optional ChoiceMode rather than a SelectionTracker. setChoiceMode must be called before
 * setSelected does anything. setSelected tells delegates the new state, redraws the affected rows
 * and only then records the position in the choice mode.
 */
package com.zenverex.adapter

import android.os.Bundle
import android.view.ViewGroup
import androidx.paging.PagedList
import androidx.paging.PagedListAdapter
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.base.ChoiceMode
import com.zenverex.adapter.base.IAdapter
import com.zenverex.adapter.base.IFlexibleItem
import com.zenverex.adapter.base.ItemDiffUtil
import com.zenverex.adapter.base.ItemViewDelegate
import com.zenverex.adapter.base.MutableTypes
import com.zenverex.adapter.base.Types

@Deprecated(message = "This adapter deprecated. Please use Paging3DataAdapter instead.")
class PageListAdapter(
    override val types: Types = MutableTypes(),
    diffUtil: ItemDiffUtil = ItemDiffUtil(),
    private var mChoiceMode: ChoiceMode? = null,
    override var tracker: SelectionTracker<Long>? = null
) : PagedListAdapter<IFlexibleItem, RecyclerView.ViewHolder>(diffUtil),
    IAdapter<PagedList<IFlexibleItem>> {

    override fun onCreateViewHolder(parent: ViewGroup, indexViewType: Int): RecyclerView.ViewHolder {
        // Unlike FlexibleAdapter, delegates here are not handed the tracker.
        val delegate = types.getType(indexViewType).delegate
        return delegate.onCreateViewHolder(parent.context, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // getItem returns null for placeholders of pages not yet loaded, and such rows are left
        // unbound. Reading a position also tells the PagedList where the list is being read, which
        // can start loading nearby pages.
        val item = getItem(position)
        item?.let {
            getOutBinderByViewHolder(holder).onBindViewHolder(holder, it, payloads)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The item passed here can be null for a placeholder.
        return indexInTypesOf(position, getItem(position))
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        getOutBinderByViewHolder(holder).onViewRecycled(holder)
    }

    override fun submit(data: PagedList<IFlexibleItem>, runnable: Runnable) {
        // runnable runs after the new PagedList has been committed as currentList.
        submitList(data, runnable)
    }

    override fun setSelectionTracker(
        rv: RecyclerView,
        isSelectMultiple: Boolean,
        inDragRegion: Boolean,
        isSingleTapEnabled: Boolean,
        block: SelectionTracker.Builder<Long>.() -> Unit
    ) {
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

    /**
     * Set the choice mode to be used for item view selection.
     */
    fun setChoiceMode(mode: ChoiceMode) {
        mChoiceMode = mode
    }

    /**
     * Selects or deselects the item at [position]; does nothing when no choice mode is set.
     *
     * Note: setChecked() is used under the method.
     *
     * @param position which data is select/deselect
     * @param isSelected Is Select/Deselect
     *
     * @see setChoiceMode
     */
    fun setSelected(position: Int, isSelected: Boolean) {
        // With no choice mode or no items there is nothing to update, so no row is touched.
        if (mChoiceMode == null) return
        if (itemCount == 0) return

        if (mChoiceMode?.isSingleChoice() == true) {
            val checked = mChoiceMode!!.checkedPosition
            // Only a non-negative checkedPosition counts as a previously checked row.
            if (checked >= 0) {
                val unSelectedData = getItem(checked)
                // The earlier row's delegate is told the opposite of isSelected, and that row is
                // redrawn before the target row. For example, with checked at 2, setSelected(5,
                // true) notifies row 2 with false and then row 5 with true.
                types.getType(getItemViewType(checked)).delegate.notifySelectedState(
                    unSelectedData,
                    !isSelected
                )
                notifyItemChanged(checked)
            }
        }

        val selectedData = getItem(position)
        // The delegate is looked up by the same view-type index that onCreateViewHolder uses.
        types.getType(getItemViewType(position)).delegate.notifySelectedState(
            selectedData,
            isSelected
        )
        notifyItemChanged(position)
        // The choice mode is updated last, so the checkedPosition read above still names the
        // earlier row.
        mChoiceMode?.setChecked(position, isSelected)
    }

    /**
     * currentList is null before the first submit, which gives a count of 0.
     */
    override fun getItemCount(): Int = currentList?.size ?: 0

    /**
     * Returns -1 both when no list has been submitted and when the element is absent.
     */
    override fun indexOf(element: IFlexibleItem): Int = currentList?.indexOf(element) ?: -1

    override fun notifyItemChange(index: Int, payload: Bundle?) {
        if (payload != null) notifyItemChanged(index, payload)
        else notifyItemChanged(index)
    }

    override fun notifyItemRangeChange(from: Int, to: Int, payload: Bundle?) {
        // to is passed as itemCount, so it counts rows starting at from.
        if (payload != null) notifyItemRangeChanged(from, to, payload)
        else notifyItemRangeChanged(from, to)
    }

    inline fun <reified T : IFlexibleItem> register(delegate: ItemViewDelegate<T, *>) {
        // Passes T's Java class, whereas FlexibleAdapter passes the KClass.
        register(T::class.java, delegate)
    }
}
