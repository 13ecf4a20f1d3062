/*
 * The linker of a class with a single delegate: always its first slot.
 */
package com.zenverex.adapter.base

class DefaultLinker<T> : Linker<T> {
    override fun index(position: Int, item: T): Int = 0
}
