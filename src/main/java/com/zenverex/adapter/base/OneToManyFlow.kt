/*
 * The first step of registering several delegates for one class: name the delegates.
 */
package com.zenverex.adapter.base

interface OneToManyFlow<T : Any> {
    fun to(vararg delegates: ItemViewDelegate<T, *>): OneToManyBuilder<T>
}
