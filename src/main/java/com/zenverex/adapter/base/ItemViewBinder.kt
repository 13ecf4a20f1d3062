/*
 * Lets a delegate build its holder from a LayoutInflater instead of a Context.
 */
package com.zenverex.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

abstract class ItemViewBinder<T : Any, VH : RecyclerView.ViewHolder> : ItemViewDelegate<T, VH>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): VH {
        // Creates the inflater from the given context and forwards to the abstract inflater-based
        // overload.
        return LayoutInflater.from(context)
            .let { onCreateViewHolder(it, parent) }
    }

    abstract fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): VH
}
