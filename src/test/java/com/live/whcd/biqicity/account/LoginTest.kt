/*
 * Drives the login dialog of MainActivity's "me" tab under Robolectric against Backend.server, and
 * checks what a login leaves behind: the saved token, App.mCurrentUser, the IM login and the
 * header texts. Every test first calls openDialog, which asserts the logged-out header, clicks it,
 * waits for LoginDialog.dialog to show and registers the test on the default EventBus. Each test's
 * last step unregisters it, and tearDown dismisses any dialog still added. onEvent records the
 * type of every MessageEvent received in between. Backend answers arrive asynchronously, so the
 * tests wait through Backend.waitUntil.
 */
package com.live.whcd.biqicity.account

import android.view.View
import android.widget.TextView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.tencent.imsdk.TIMManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** B1–B3: the login dialog, opened from the header of the "me" tab. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    /**
     * MessageEvent types in arrival order. JUnit builds a new instance for every test method, so
     * each test starts with an empty list.
     */
    private val events = ArrayList<Any?>()

    @Subscribe
    fun onEvent(event: MessageEvent) {
        events.add(event.type)
    }

    @After
    fun tearDown() {
        // Runs even after a failed assertion. LoginDialog is reached without an instance, so a
        // dialog left attached would otherwise carry over into the next test.
        Screens.closeLogin()
    }

    private fun openDialog(): MainActivity {
        val main = Screens.meTab()
        // Precondition: the header shows the logged-out text, so no user is loaded when the dialog
        // opens.
        assertEquals("点击登录", Screens.me(main).findViewById<TextView>(R.id.tv_name).text.toString())
        Screens.me(main).findViewById<View>(R.id.layout_user).performClick()
        // The dialog appears asynchronously after the click. Registering only after it shows means
        // events posted while the tab opened are not recorded.
        Backend.waitUntil { LoginDialog.dialog?.isShowing == true }
        EventBus.getDefault().register(this)
        return main
    }

    /**
     * Clicks a view inside the showing dialog. It throws a NullPointerException if
     * LoginDialog.dialog is null.
     */
    private fun tap(id: Int) = LoginDialog.dialog!!.findViewById<View>(id).performClick()

    @Test
    fun passwordLoginSavesTokenLoadsUserLogsInToImAndShowsTheUser() {
        val main = openDialog()
        LoginDialog.mEtPhone.setText("13800000001")
        LoginDialog.mEtPwd.setText("123456")
        tap(R.id.layout_login)
        // The IM login as 1001 is the step waited for. The assertions below expect the token, the
        // user and the header to be set by then.
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" }

        assertEquals("token-user-1001", UserHelper.getUserToken())
        assertEquals("小鱼儿", App.mCurrentUser!!.userName)
        assertTrue(MessageEvent.LOGIN in events)
        // A successful login detaches the dialog.
        assertFalse(LoginDialog.isAdded)
        assertEquals("小鱼儿", Screens.me(main).findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals("ID：1001", Screens.me(main).findViewById<TextView>(R.id.tv_id).text.toString())
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun smsCodeLoginUsesTheCodeTheBackendSent() {
        openDialog()
        // Switching to code login hides the password field.
        tap(R.id.tv_login_by_code)
        assertEquals(View.GONE, LoginDialog.mEtPwd.visibility)
        LoginDialog.mEtPhone.setText("13800000003")
        tap(R.id.tv_getCode)
        // The get-code button turning disabled marks that the send step ran. Only then is the code
        // stored for this phone read from Backend.server.
        Backend.waitUntil { !LoginDialog.mTvGetCode.isEnabled }
        val code = Backend.server.store().verifyCode("13800000003")

        // Types a code certain to be wrong: 111111 if the stored code is 000000, otherwise 000000.
        LoginDialog.mEtCode.setText(if (code == "000000") "111111" else "000000")
        tap(R.id.layout_login)
        Backend.waitUntil { Screens.lastToast() == "验证码错误或已失效" }
        // A refused code leaves the saved token empty.
        assertEquals("", UserHelper.getUserToken())

        // The same dialog is retried with the real code, which logs in user 1003.
        LoginDialog.mEtCode.setText(code)
        tap(R.id.layout_login)
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1003" }
        assertEquals("token-anchor-1003", UserHelper.getUserToken())
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun emptyFieldsAndAWrongPasswordAreRefused() {
        openDialog()
        LoginDialog.mEtPhone.setText("")
        // Empty fields are refused before any request, so the toast is read right after the tap
        // without waiting.
        tap(R.id.layout_login)
        assertEquals("请输入手机号", Screens.lastToast())
        LoginDialog.mEtPhone.setText("13800000001")
        tap(R.id.layout_login)
        assertEquals("请输入密码", Screens.lastToast())
        LoginDialog.mEtPwd.setText("654321")
        tap(R.id.layout_login)
        // Only the backend can refuse a wrong password, so this check waits for the toast.
        Backend.waitUntil { Screens.lastToast() == "密码错误" }
        assertEquals("", UserHelper.getUserToken())
        assertTrue(LoginDialog.dialog!!.isShowing)
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun thirdPartyLoginIsRefusedAndTheDialogStays() {
        openDialog()
        // Each of the three third-party buttons must end in the same toast and leave the dialog
        // open.
        for (id in listOf(R.id.layout_login_by_wechat, R.id.layout_login_by_qq, R.id.layout_login_by_weibo)) {
            tap(id)
            assertEquals("取消授权", Screens.lastToast())
        }
        assertTrue(LoginDialog.dialog!!.isShowing)
        assertEquals("", UserHelper.getUserToken())
        EventBus.getDefault().unregister(this)
    }
}
