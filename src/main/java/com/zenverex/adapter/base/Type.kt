/*
 * One registration: the item class, the delegate that draws it and the linker that picks among
 * the delegates registered for the same class.
 */
package com.zenverex.adapter.base

class Type<T : Any>(
    val clazz: Class<T>,
    val delegate: ItemViewDelegate<T, *>,
    val linker: Linker<T>
)
