/*
 * Adds a setter to the Boolean preference read delegate: a changed value is stored through the
 * owner's set, then old and new values go to onWriteValue.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

class BooleanSPReadWriteDelegate(
    key: String,
    defValue: Boolean? = null,
    onReadValue: (ref: Any, value: Boolean) -> Unit = {_,_->},
    private val onWriteValue: (ref: Any, oldValue: Boolean, newValue: Boolean) -> Unit = {_,_,_->}
) : BooleanSPReadDelegate(key, defValue, onReadValue) {
    operator fun setValue(thisRef: HasSharedPreference, property: KProperty<*>, value: Boolean) {
        val oldValue = internalGetValue(thisRef, property)
        // Setting the value it already has writes nothing and fires no callback.
        if (oldValue == value) return
        thisRef.set(key, value)
        onWriteValue(thisRef, oldValue, value)
    }
}
