/*
 * Provides a read-only Long property delegate over the owner's SharedPreferences under key. The
 * fallback is defValue, or 0L when defValue is null. Every read is reported to onReadValue with
 * the owner before getValue returns it.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

open class LongSPReadDelegate(
    val key: String,
    private val defValue: Long? = null,
    private val onReadValue: (ref: Any, value: Long) -> Unit = {_,_->}
) {
    // Reads the stored value, or defValue while nothing is stored under key.
    fun internalGetValue(thisRef: HasSharedPreference, property: KProperty<*>): Long {
        return thisRef.preference.getLong(key, defValue ?: 0L)
    }

    operator fun getValue(thisRef: HasSharedPreference, property: KProperty<*>): Long {
        val value = internalGetValue(thisRef, property)
        onReadValue(thisRef, value)
        return value
    }
}
