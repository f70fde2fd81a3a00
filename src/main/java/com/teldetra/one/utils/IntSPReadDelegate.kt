/*
 * Provides a read-only Int property delegate over the owner's SharedPreferences under key. The
 * fallback is defValue, or 0 when defValue is null. Every read is reported to onReadValue with the
 * owner before the value is returned.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

open class IntSPReadDelegate(
    val key: String,
    private val defValue: Int? = null,
    private val onReadValue: (ref: Any, value: Int) -> Unit = {_,_->}
) {
    // Reads the stored value, or defValue while nothing is stored under key.
    fun internalGetValue(thisRef: HasSharedPreference, property: KProperty<*>): Int {
        return thisRef.preference.getInt(key, defValue ?: 0)
    }

    operator fun getValue(thisRef: HasSharedPreference, property: KProperty<*>): Int {
        val value = internalGetValue(thisRef, property)
        onReadValue(thisRef, value)
        return value
    }
}
