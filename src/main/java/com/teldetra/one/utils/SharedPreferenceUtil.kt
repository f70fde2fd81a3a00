/*
 * Checks whether a reflected Kotlin type is a Set whose first type argument is String.
 */
@file:JvmName("SharedPreferenceUtilKt")

package com.teldetra.one.utils

import kotlin.reflect.KType

/**
 * A star-projected Set<*> gives false, because its argument's type is null.
 */
fun KType.isStringSet(): Boolean {
    return classifier == Set::class && (arguments.isNotEmpty() && arguments[0].type?.classifier == String::class)
}
