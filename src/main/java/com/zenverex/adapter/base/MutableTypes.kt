/*
 * A list-backed Types: registrations keep the order they were added in.
 */
package com.zenverex.adapter.base

class MutableTypes : Types {
    private val types = mutableListOf<Type<*>>()

    override val size: Int
        get() = types.size

    override fun <T : Any> register(type: Type<T>) {
        types.add(type)
    }

    override fun unregister(clazz: Class<*>): Boolean = types.removeAll { it.clazz == clazz }

    override fun getType(index: Int): Type<*> = types[index]

    override fun firstIndexOf(clazz: Class<*>): Int = types.indexOfFirst { it.clazz == clazz }
}
