/*
 * Long version of the Int delegate; setValue reads the stored value first so it can skip unchanged
 * writes and hand old and new values to onWriteValue.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

class LongSPReadWriteDelegate(
    key: String,
    defValue: Long? = null,
    onReadValue: (ref: Any, value: Long) -> Unit = {_,_->},
    private val onWriteValue: (ref: Any, oldValue: Long, newValue: Long) -> Unit = {_,_,_->}
) : LongSPReadDelegate(key, defValue, onReadValue) {
    operator fun setValue(thisRef: HasSharedPreference, property: KProperty<*>, value: Long) {
        val oldValue = internalGetValue(thisRef, property)
        if (oldValue == value) return
        thisRef.set(key, value)
        onWriteValue(thisRef, oldValue, value)
    }
}
