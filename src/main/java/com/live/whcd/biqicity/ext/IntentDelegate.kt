/*
 * Reads a delegated property's value under a fixed key from the owner's Fragment arguments or
 * Activity intent extras.
 */
package com.live.whcd.biqicity.ext

import android.app.Activity
import androidx.fragment.app.Fragment
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class IntentDelegate<U, T>(private val key: String) : ReadOnlyProperty<U, T> {

    /**
     * Looked up anew on every access, so later changes to the arguments or extras are seen.
     */
    override fun getValue(thisRef: U, property: KProperty<*>): T = when (thisRef) {
        is Fragment -> thisRef.arguments?.get(key)
        is android.app.Fragment -> thisRef.arguments?.get(key)
        else -> ((thisRef as Activity).intent)?.extras?.get(key)
    } as T

}
