/*
 * Provides a read-only String property delegate over the owner's SharedPreferences under key. The
 * fallback is defValue or "". A null from getString also becomes "", so reads never yield null.
 * onReadValue runs with the owner as its receiver.
 */
package com.teldetra.one.utils

import kotlin.reflect.KProperty

open class StringSPReadDelegate(
    val key: String,
    private val defValue: String? = null,
    private val onReadValue: Any.(String) -> Unit = {}
) {
    // Reads the stored value, or defValue while nothing is stored under key.
    fun internalGetValue(thisRef: HasSharedPreference, property: KProperty<*>): String {
        return thisRef.preference.getString(key, defValue ?: "") ?: ""
    }

    operator fun getValue(thisRef: HasSharedPreference, property: KProperty<*>): String {
        val value = internalGetValue(thisRef, property)
        thisRef.onReadValue(value)
        return value
    }
}
