/*
 * Singleton factory; each call returns a new Handler bound to the calling thread's Looper.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Handler

object HandlerFactory: () -> Handler {
    override fun invoke(): Handler {
        return Handler()
    }
}
