// Stand-in for Anko (org.jetbrains.anko:anko-sdk27-coroutines 0.10.8, not served): listeners whose
// handler is a suspend block launched in [context] (Dispatchers.Main by default), so the handler
// runs when the main looper runs the posted coroutine.
@file:JvmName("ListenersWithCoroutines")
package org.jetbrains.anko.sdk27.coroutines

import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

fun View.onClick(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View?) -> Unit
) {
    setOnClickListener { v ->
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(context, CoroutineStart.DEFAULT) { handler(v) }
    }
}

fun View.onFocusChange(
    context: CoroutineContext = Dispatchers.Main,
    handler: suspend CoroutineScope.(v: View, hasFocus: Boolean) -> Unit
) {
    setOnFocusChangeListener { v, hasFocus ->
        @Suppress("OPT_IN_USAGE")
        GlobalScope.launch(context, CoroutineStart.DEFAULT) { handler(v, hasFocus) }
    }
}
