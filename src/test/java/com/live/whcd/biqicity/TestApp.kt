package com.live.whcd.biqicity

import com.tencent.imsdk.ImServer

/**
 * The app as tests start it: the backend stand-in runs and the app is pointed at it first, and
 * no IM login is left over from an earlier test.
 */
class TestApp : App() {
    override fun onCreate() {
        Backend.server
        ImServer.reset()
        super.onCreate()
    }
}
