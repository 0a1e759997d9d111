package com.live.whcd.biqicity

import android.os.Looper
import backend.BackendServer
import io.reactivex.plugins.RxJavaPlugins
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Points the app at the backend stand-in and runs the main looper until a condition holds. */
object Backend {
    val server: BackendServer by lazy {
        BackendServer.shared().also { System.setProperty("biqicity.api.host", it.baseUrl) }
    }

    fun waitUntil(timeoutMs: Long = 30_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            // The app's clock moves with the wait, so delayed work (a refresh header opening) runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in ${timeoutMs}ms" }
            Thread.sleep(20)
        }
    }

    /** What RxJava hands to the thread's uncaught handler while [block] runs: on a phone, each stops the app. */
    fun unhandledErrors(block: () -> Unit): List<Throwable> {
        val errors = java.util.concurrent.CopyOnWriteArrayList<Throwable>()
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        try { block() } finally { RxJavaPlugins.setErrorHandler(null) }
        return errors
    }
}
