/*
 * Holds the delegates named for one class until the linker is given, then registers each as a
 * Type of that class with that linker, in order, so they stand in consecutive slots.
 */
package com.zenverex.adapter.base

class OneToManyBuilder<T : Any>(
    private val adapter: IAdapter<*>,
    private val clazz: Class<T>
) : OneToManyFlow<T> {
    private var delegates: Array<out ItemViewDelegate<T, *>> = emptyArray()

    override fun to(vararg delegates: ItemViewDelegate<T, *>): OneToManyBuilder<T> {
        this.delegates = delegates
        return this
    }

    fun withLinker(linker: Linker<T>) {
        delegates.forEach { adapter.register(Type(clazz, it, linker)) }
    }
}
