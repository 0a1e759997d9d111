package com.live.whcd.biqicity.utils

import android.util.SparseArray

/**
 * Emptiness checks for any kind of value.
 */
object EmptyUtils {

    /**
     * True for null, an empty or blank text, an empty collection, map, array or SparseArray.
     * Any other value is not empty.
     */
    fun isEmpty(obj: Any?): Boolean = when (obj) {
        null -> true
        is CharSequence -> obj.toString().isBlank()
        is Collection<*> -> obj.isEmpty()
        is Map<*, *> -> obj.isEmpty()
        is Array<*> -> obj.isEmpty()
        is SparseArray<*> -> obj.size() == 0
        else -> false
    }
}
