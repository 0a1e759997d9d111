/*
 * Covers how a session starts and ends. It checks the IM guest login without a token, automatic
 * login from a saved token, losing the session to a forced IM offline or an expired-token answer,
 * and logging out from SettingActivity. A logged-in session shows as TIMManager's loginUser equal
 * to the user id, a guest one by the "guest_" prefix. A cleared session shows as an empty
 * UserHelper token and a null App.mCurrentUser. setUp resets ImServer so IM state starts fresh in
 * each test. onEvent counts REFRESH_USERINFO events only while a test has registered.
 */
package com.live.whcd.biqicity.account

import android.os.Looper
import android.view.View
import java.time.Duration
import android.widget.EditText
import android.widget.TextView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.SettingActivity
import com.live.whcd.biqicity.ui.activity.UpdateSignNameActivity
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B7–B9: guest and automatic login at start, sent back to login, log out. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {

    @Before
    fun setUp() = ImServer.reset()

    /**
     * Counts user loads for the logout test. A new instance per test method starts it at 0.
     */
    private var userLoads = 0

    @Subscribe
    fun onEvent(event: MessageEvent) {
        if (event.type == MessageEvent.REFRESH_USERINFO) userLoads++
    }

    @After
    fun tearDown() {
        Screens.closeLogin()
    }

    @Test
    fun withoutATokenTheAppLogsInToImAsAGuest() {
        Screens.meTab()
        // Advances the main looper's clock by one second, so that work posted with a delay up to
        // then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        Backend.waitUntil { TIMManager.getInstance().loginUser.startsWith("guest_") }
        // The guest id must have been requested from basic/getIMUserId.
        assertTrue(Backend.server.requests().any { it.contains("basic/getIMUserId") })
    }

    @Test
    fun aSavedTokenLogsInAgainAtStart() {
        SPUtils.getInstance().putToken("token-user-1007")
        val main = Screens.meTab()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1007" }
        assertEquals("土豪张三", App.mCurrentUser!!.userName)
        assertEquals("土豪张三", Screens.me(main).findViewById<TextView>(R.id.tv_name).text.toString())
        // The device id registered under 1007 on the backend must equal App.mDeviceIdToken.
        Backend.waitUntil { Backend.server.store().deviceIds()["1007"] == App.mDeviceIdToken }
    }

    @Test
    fun imForcedOfflineClearsTheUserAndAsksForLogin() {
        SPUtils.getInstance().putToken("token-user-1007")
        Screens.meTab()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1007" }
        // The IM server drops user 1007. The app must clear the session, show the login dialog and
        // fall back to a guest IM login.
        ImServer.forceOffline("1007")
        Backend.waitUntil { LoginDialog.dialog?.isShowing == true }
        assertEquals("", UserHelper.getUserToken())
        assertNull(App.mCurrentUser)
        Backend.waitUntil { TIMManager.getInstance().loginUser.startsWith("guest_") }
    }

    @Test
    fun anExpiredSessionAnswerOpensTheLoginDialog() {
        // The activity is built directly, without the main screen. Saving sends a request with
        // this token, and the answer to it opens the login dialog and clears the token.
        SPUtils.getInstance().putToken("token-expired")
        val sign = Robolectric.buildActivity(UpdateSignNameActivity::class.java).setup().get()
        sign.findViewById<EditText>(R.id.extSignName).setText("新的签名")
        sign.findViewById<View>(R.id.tvRight).performClick()
        Backend.waitUntil { LoginDialog.dialog?.isShowing == true }
        assertEquals("", UserHelper.getUserToken())
    }

    @Test
    fun logoutFromSettingsClearsUserDeviceIdAndIm() {
        SPUtils.getInstance().putToken("token-user-1001")
        EventBus.getDefault().register(this)
        val main = Screens.meTab()
        // Both the IM login and the device id registration must be complete before logging out.
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" && Backend.server.store().deviceIds().containsKey("1001") }
        // the main screen's and the me tab's loads of the user are in, so neither stores it after the logout
        Backend.waitUntil { userLoads == 2 }
        EventBus.getDefault().unregister(this)
        Screens.me(main).findViewById<View>(R.id.layout_setting).performClick()
        // Settings is built from the intent the entry started.
        val setting = Robolectric.buildActivity(SettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        setting.findViewById<View>(R.id.btnLogout).performClick()
        Backend.waitUntil { UserHelper.getUserToken().isEmpty() }
        assertNull(App.mCurrentUser)
        // Logging out finishes SettingActivity and resets the tab header to its logged-out text.
        assertTrue(setting.isFinishing)
        assertEquals("点击登录", Screens.me(main).findViewById<TextView>(R.id.tv_name).text.toString())
        // The logout must also remove the device id from the backend and switch IM back to a
        // guest.
        Backend.waitUntil { !Backend.server.store().deviceIds().containsKey("1001") }
        Backend.waitUntil { TIMManager.getInstance().loginUser.startsWith("guest_") }
    }
}
