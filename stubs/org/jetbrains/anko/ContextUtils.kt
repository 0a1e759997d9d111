// Stand-in for Anko (org.jetbrains.anko:anko-commons 0.10.8, not served): find<T>(id) and
// Context.runOnUiThread.
@file:JvmName("ContextUtils")
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View

inline fun <reified T : View> View.find(id: Int): T = findViewById(id) as T

inline fun <reified T : View> Activity.find(id: Int): T = findViewById(id) as T

/** Runs [f] at once on the main thread, or posts it to the main looper from any other thread. */
fun Context.runOnUiThread(f: Context.() -> Unit) {
    if (Looper.getMainLooper() === Looper.myLooper()) f() else Handler(Looper.getMainLooper()).post { f() }
}
