/*
 * Lets items diff themselves: each callback asks the old item's IFlexibleItem method about the new
 * item.
 */
package com.zenverex.adapter.base

import androidx.recyclerview.widget.DiffUtil

class ItemDiffUtil : DiffUtil.ItemCallback<IFlexibleItem>() {

    override fun areItemsTheSame(oldItem: IFlexibleItem, newItem: IFlexibleItem): Boolean =
        oldItem.areItemsTheSame(newItem)

    override fun areContentsTheSame(oldItem: IFlexibleItem, newItem: IFlexibleItem): Boolean =
        oldItem.areContentsTheSame(newItem)

    override fun getChangePayload(oldItem: IFlexibleItem, newItem: IFlexibleItem): Any? =
        oldItem.getChangePayload(newItem)
}
