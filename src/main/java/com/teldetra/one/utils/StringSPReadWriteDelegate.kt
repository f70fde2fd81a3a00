/*
 * Adds a setter to the string read delegate that stores the value through HasSharedPreference and
 * runs a write callback only when the value actually changes.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

class StringSPReadWriteDelegate(
    key: String,
    defValue: String? = null,
    onReadValue: Any.(String) -> Unit = {},
    private val onWriteValue: Any.(before: String, after: String) -> Unit = { _, _ -> }
) : StringSPReadDelegate(key, defValue, onReadValue) {
    operator fun setValue(thisRef: HasSharedPreference, property: KProperty<*>, value: String) {
        val beforeValue = internalGetValue(thisRef, property)
        // Comparing with the current value skips the write and the callback when the same string
        // is assigned again.
        if (beforeValue != value) {
            thisRef.set(key, value)
            onWriteValue.invoke(thisRef, beforeValue, value)
        }
    }
}
