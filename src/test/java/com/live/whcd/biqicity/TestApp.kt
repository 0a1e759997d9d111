package com.live.whcd.biqicity

/** The app as tests start it: the backend stand-in runs and the app is pointed at it first. */
class TestApp : App() {
    override fun onCreate() {
        Backend.server
        super.onCreate()
    }
}
