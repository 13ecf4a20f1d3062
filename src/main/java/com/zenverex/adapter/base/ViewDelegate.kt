/*
 * Builds each item view in code and fits it into the holder-based ItemViewDelegate contract.
 * onCreateViewHolder wraps the view from onCreateView in a Holder and calls onViewCreated once.
 * onBindViewHolder stores the item on the holder, tags the view with it, and picks an onBindView
 * overload by payload. The tag lets the View helpers below read the holder's positions from inside
 * subclasses.
 */
package com.zenverex.adapter.base

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zenverex.adapter.R

/**
 * The base implementation that creates a view with [onCreateView] internally. In this way, the view can be called back
 * normally in [onViewCreated].
 */
abstract class ViewDelegate<T, V : View> : ItemViewDelegate<T, ViewDelegate.Holder<T, V>>() {
    /**
     * The view holder created by this view delegate, keeping the bound [data] next to the [view].
     */
    class Holder<T, V : View>(val view: V, var data: T? = null) : RecyclerView.ViewHolder(view)

    abstract fun onCreateView(context: Context): V

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): Holder<T, V> {
        return Holder<T, V>(onCreateView(context)).also { onViewCreated(it) }
    }

    override fun onBindViewHolder(holder: Holder<T, V>, item: T, payloads: List<Any>) {
        holder.data = item
        // The tag is first set here, so the position helpers throw until the view has been bound
        // once.
        holder.view.setTag(R.id.tag_view_holder, holder)
        // Only the first payload counts, and only if it is a Bundle: ["text"] or an empty Bundle
        // gives a full bind.
        val payload = payloads.getOrNull(0) as? Bundle ?: Bundle()
        if (payload.isEmpty) {
            onBindView(holder.view, item)
        } else {
            onBindView(holder.view, item, payload)
        }
    }

    open fun onViewCreated(holder: Holder<T, V>) {}

    open fun onBindView(view: V, data: T) {}

    open fun onBindView(view: V, data: T, payloads: Bundle = Bundle()) {}

    protected fun View.getLayoutPosition() = getHolder().layoutPosition

    protected fun View.getAbsoluteAdapterPosition() = getHolder().absoluteAdapterPosition

    protected fun View.getBindingAdapterPosition() = getHolder().bindingAdapterPosition

    protected fun View.getHolder() = holder() ?: throw IllegalAccessException(
        "The view holder property can only be called after onCreateView()"
    )

    private fun View.holder() = getTag(R.id.tag_view_holder) as? Holder<T, V>
}
