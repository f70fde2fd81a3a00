package com.teldetra.one.utils

import android.content.SharedPreferences

/**
 * Owner of the preferences that the SP read-write delegates read and write.
 */
interface HasSharedPreference {
    var preference: SharedPreferences
    var preferenceEditor: SharedPreferences.Editor

    fun set(key: String, value: Any) {
        when (value) {
            is Int -> preferenceEditor.putInt(key, value)
            is Long -> preferenceEditor.putLong(key, value)
            is String -> preferenceEditor.putString(key, value)
            is Boolean -> preferenceEditor.putBoolean(key, value)
        }
        preferenceEditor.apply()
    }
}
