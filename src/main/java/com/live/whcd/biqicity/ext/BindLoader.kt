/*
 * Property delegate provider that gives each delegated property an IntentDelegate reading the
 * value stored under key.
 */
package com.live.whcd.biqicity.ext

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

internal class BindLoader<U , T>(private val key: String) {

    operator fun provideDelegate(thisRef: U, prop: KProperty<*>): ReadOnlyProperty<U, T> {
        return IntentDelegate(key)
    }

}
