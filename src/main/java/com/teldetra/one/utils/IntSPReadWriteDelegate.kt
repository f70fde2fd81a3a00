/*
 * Property delegate for an Int preference; reads come from IntSPReadDelegate, and writes go
 * through the owning HasSharedPreference.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

class IntSPReadWriteDelegate(
    key: String,
    defValue: Int? = null,
    onReadValue: (ref: Any, value: Int) -> Unit = {_,_->},
    private val onWriteValue: (ref: Any, oldValue: Int, newValue: Int) -> Unit = {_,_,_->}
) : IntSPReadDelegate(key, defValue, onReadValue) {
    operator fun setValue(thisRef: HasSharedPreference, property: KProperty<*>, value: Int) {
        val oldValue = internalGetValue(thisRef, property)
        // An equal value skips both the store and onWriteValue, so the callback fires only on real
        // changes.
        if (oldValue == value) return
        thisRef.set(key, value)
        onWriteValue(thisRef, oldValue, value)
    }
}
