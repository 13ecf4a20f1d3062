/*
 * Picks which of a class's delegates draws an item: the offset from the class's first slot.
 */
package com.zenverex.adapter.base

fun interface Linker<T> {
    fun index(position: Int, item: T): Int
}
