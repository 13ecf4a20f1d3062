/*
 * Gives adapters a shared registry that maps item classes to view delegates and turns an item into
 * a view type index. Every register path first removes any existing registration for the class,
 * then adds a Type and points its delegate back at this adapter. indexInTypesOf and
 * getOutBinderByViewHolder are the two directions of the same index.
 */
package com.zenverex.adapter.base

import android.os.Bundle
import android.util.Log

import androidx.annotation.CheckResult
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView

import kotlin.reflect.KClass

interface IAdapter<Data : Any?> {
    val types: Types
    var tracker: SelectionTracker<Long>?

    fun <T : Any> register(clazz: Class<T>, delegate: ItemViewDelegate<T, *>) {
        unregisterAllTypesIfNeeded(clazz)
        register(
            Type(
                clazz,
                delegate,
                DefaultLinker()
            )
        )
    }

    @CheckResult
    fun <T : Any> register(clazz: Class<T>): OneToManyFlow<T> {
        unregisterAllTypesIfNeeded(clazz)
        // The old registration is dropped right away, before the returned flow adds anything.
        return OneToManyBuilder(this, clazz)
    }

    @CheckResult
    fun <T : Any> register(clazz: KClass<T>): OneToManyFlow<T> {
        return register(clazz.java)
    }

    fun <T : Any> register(type: Type<T>) {
        types.register(type)
        // Gives the delegate a back-reference to the adapter that owns it.
        type.delegate._adapter = this
    }
    fun <T : Any> register(clazz: KClass<T>, delegate: ItemViewDelegate<T, *>) {
        return register(clazz.java, delegate)
    }

    fun registerAll(types: Types) {
        for (index in 0 until types.size) {
            val type = types.getType(index)
            unregisterAllTypesIfNeeded(type.clazz)
            register(type)
        }
    }

    fun getOutBinderByViewHolder(holder: RecyclerView.ViewHolder): ItemViewDelegate<Any, RecyclerView.ViewHolder> {
        // Works because getItemViewType returns the index into types, which RecyclerView stores as
        // itemViewType.
        @Suppress("UNCHECKED_CAST")
        return types.getType(holder.itemViewType).delegate as ItemViewDelegate<Any, RecyclerView.ViewHolder>
    }

    private fun unregisterAllTypesIfNeeded(clazz: Class<*>) {
        if (types.unregister(clazz)) {
            Log.w(TAG,
                "The type ${clazz.simpleName} you originally registered is now overwritten."
            )
        }
    }

    @Throws(BinderNotFoundException::class)
    fun indexInTypesOf(position: Int, item: Any?): Int {
        // A null item, such as a paging placeholder, always gets the first registered type.
        if (item == null) {
            return 0
        }
        val index = types.firstIndexOf(item::class.java)
        if (index != -1) {
            @Suppress("UNCHECKED_CAST")
            val linker = types.getType(index).linker as Linker<Any>
            // A class with several delegates occupies consecutive slots, and the linker picks the
            // offset: first slot 2 and linker result 1 give view type 3.
            return index + linker.index(position, item)
        }
        throw BinderNotFoundException(item::class.java)
    }

    fun submit(data: Data, runnable: Runnable = Runnable {})

    fun setSelectionTracker(rv: RecyclerView,
         isSelectMultiple: Boolean = true,
         inDragRegion: Boolean = true,
         isSingleTapEnabled: Boolean = false,
         block: SelectionTracker.Builder<Long>.() -> Unit = {}
    )

    fun indexOf(element: IFlexibleItem): Int

    fun notifyItemChange(index: Int, payload: Bundle? = null)

    fun notifyItemRangeChange(from: Int, to: Int, payload: Bundle? = null)

    companion object {
        private val TAG = IAdapter::class.java.simpleName
    }
}
