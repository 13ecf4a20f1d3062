/*
 * The holder-based contract every delegate fulfils. An adapter creates and binds the rows of one
 * registered item class through it and forwards the holder's lifecycle callbacks to the open
 * hooks below, which do nothing by default.
 */
package com.zenverex.adapter.base

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewDelegate<T, VH : RecyclerView.ViewHolder> {
    /**
     * The adapter this delegate is registered on, set by IAdapter.register.
     */
    var _adapter: IAdapter<*>? = null

    /**
     * The adapter's tracker when this delegate last created a holder.
     */
    var _tracker: SelectionTracker<Long>? = null

    abstract fun onCreateViewHolder(context: Context, parent: ViewGroup): VH

    abstract fun onBindViewHolder(holder: VH, item: T, payloads: List<Any>)

    open fun onViewRecycled(holder: VH) {}

    open fun onFailedToRecycleView(holder: VH): Boolean = false

    open fun onViewAttachedToWindow(holder: VH) {}

    open fun onViewDetachedFromWindow(holder: VH) {}

    /**
     * Tells the delegate that the item of a row changed its choice state; the item is null for an
     * unloaded row.
     */
    open fun notifySelectedState(item: Any?, isSelected: Boolean) {}
}
