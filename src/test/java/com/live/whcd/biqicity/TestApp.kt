package com.live.whcd.biqicity

import com.tencent.imsdk.ImServer
import com.alipay.sdk.app.PayTask
import org.greenrobot.eventbus.EventBus

/**
 * The app as tests start it: the backend stand-in runs and the app is pointed at it first, and
 * no IM login is left over from an earlier test, nor an EventBus subscriber (screens of earlier
 * tests that were never destroyed would otherwise still answer this test's events).
 */
class TestApp : App() {
    override fun onCreate() {
        Backend.server
        ImServer.reset()
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        // nor a payment that an earlier test asked for and its cashier never took
        PayTask::class.java.getDeclaredField("userPays").apply { isAccessible = true }.setBoolean(null, false)
        super.onCreate()
    }
}
