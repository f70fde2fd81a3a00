/*
 * Provides a read-only Boolean property delegate over the owner's SharedPreferences under key. The
 * fallback is defValue, or false when defValue is null. Every read value is passed to onReadValue
 * before getValue returns it.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

open class BooleanSPReadDelegate(
    val key: String,
    private val defValue: Boolean? = null,
    private val onReadValue: (ref: Any, value: Boolean) -> Unit = {_,_->}
) {
    // Reads the stored value, or defValue while nothing is stored under key.
    fun internalGetValue(thisRef: HasSharedPreference, property: KProperty<*>): Boolean {
        return thisRef.preference.getBoolean(key, defValue ?: false)
    }

    operator fun getValue(thisRef: HasSharedPreference, property: KProperty<*>): Boolean {
        val value = internalGetValue(thisRef, property)
        onReadValue(thisRef, value)
        return value
    }
}
