/*
 * Thrown when an item reaches an adapter whose types hold no registration for the item's class.
 */
package com.zenverex.adapter.base

class BinderNotFoundException(clazz: Class<*>) : RuntimeException(
    "No delegate is registered for ${clazz.name}; register it on the adapter before submitting it."
)
