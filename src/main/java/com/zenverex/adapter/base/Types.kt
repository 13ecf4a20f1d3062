/*
 * The ordered registrations of an adapter. A Type's index here is the view type that the adapter
 * gives RecyclerView.
 */
package com.zenverex.adapter.base

interface Types {
    val size: Int

    fun <T : Any> register(type: Type<T>)

    /**
     * Removes every Type of the class; true when one was removed.
     */
    fun unregister(clazz: Class<*>): Boolean

    fun getType(index: Int): Type<*>

    /**
     * The index of the first Type of the class, -1 when none.
     */
    fun firstIndexOf(clazz: Class<*>): Int
}
