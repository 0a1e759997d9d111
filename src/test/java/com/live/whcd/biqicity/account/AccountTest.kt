/*
 * Covers registration, resetting a forgotten password and binding a phone, each started from the
 * login dialog or the user info screen. fromLoginDialog opens the dialog from the me tab and
 * returns the intent its link started, and start builds that activity from the intent. Fields are
 * filled through the type and tap extensions. Verification codes are read from the store with
 * verifyCode after the send button turns disabled, then the test waits for the screen to finish
 * and checks the stored user. tearDown closes the login dialog after every test so it does not
 * leak into the next.
 */
package com.live.whcd.biqicity.account

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.AgreementActivity
import com.live.whcd.biqicity.ui.activity.ForgetPwdActivity
import com.live.whcd.biqicity.ui.activity.RegisterActivity
import com.live.whcd.biqicity.ui.activity.ThreeBandPhoneActivity
import com.live.whcd.biqicity.ui.activity.UserInfoActivity
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** B4–B6: register, reset a forgotten password, bind a phone. */
@RunWith(RobolectricTestRunner::class)
class AccountTest {

    @After
    fun tearDown() {
        Screens.closeLogin()
    }

    /** Opens the login dialog from the "me" tab and taps one of its links. */
    private fun fromLoginDialog(link: Int): Intent {
        val main = Screens.meTab()
        Screens.me(main).findViewById<View>(R.id.layout_user).performClick()
        // The dialog appears asynchronously, so its links can only be clicked once isShowing is
        // true.
        Backend.waitUntil { LoginDialog.dialog?.isShowing == true }
        LoginDialog.dialog!!.findViewById<View>(link).performClick()
        // Returns the intent recorded by the shadow rather than a running activity; the test
        // builds the activity itself with start.
        return shadowOf(main).nextStartedActivity
    }

    /**
     * setClass points the intent's component at cls with the application as context, keeping its
     * extras.
     */
    private fun <T : Activity> start(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get()

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun registerWithTheSmsCodeAfterAgreeing() {
        val intent = fromLoginDialog(R.id.layout_regist)
        assertEquals(RegisterActivity::class.java.name, intent.component!!.className)
        val reg = start(RegisterActivity::class.java, intent)

        reg.tap(R.id.btnAgreement)
        val agreement = start(AgreementActivity::class.java, shadowOf(reg).nextStartedActivity)
        Backend.waitUntil { agreement.findViewById<TextView>(R.id.txtRic).text.contains("比奇城用户服务协议") }

        reg.type(R.id.etPhone, "13900000011")
        reg.tap(R.id.btnGetCode)
        // The get-code button turning disabled is taken as the sign that a code was issued, so
        // verifyCode can be read next.
        Backend.waitUntil { !reg.findViewById<View>(R.id.btnGetCode).isEnabled }
        reg.type(R.id.etCode, Backend.server.store().verifyCode("13900000011"))
        reg.type(R.id.etPassword, "abc123")
        reg.type(R.id.etSurePassword, "abc123")
        reg.tap(R.id.btnRegister)
        assertEquals("请同意用户协议", Screens.lastToast())

        reg.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        reg.tap(R.id.btnRegister)
        Backend.waitUntil { reg.isFinishing }
        assertEquals("abc123", Backend.server.store().findUserByPhone("13900000011").password)
    }

    @Test
    fun resetAForgottenPasswordRefusesAWrongCode() {
        val intent = fromLoginDialog(R.id.layout_forgot_pwd)
        val forget = start(ForgetPwdActivity::class.java, intent)
        forget.type(R.id.etPhone, "13800000005")
        forget.tap(R.id.btnGetCode)
        Backend.waitUntil { !forget.findViewById<View>(R.id.btnGetCode).isEnabled }
        val code = Backend.server.store().verifyCode("13800000005")
        // Picks a code that cannot match the real one: if the issued code is 000000 it types
        // 111111, otherwise 000000.
        forget.type(R.id.etCode, if (code == "000000") "111111" else "000000")
        forget.type(R.id.etPassword, "newpass1")
        forget.type(R.id.etSurePassword, "newpass1")
        forget.tap(R.id.btnSure)
        Backend.waitUntil { Screens.lastToast() == "验证码错误或已失效" }
        assertFalse(forget.isFinishing)

        forget.type(R.id.etCode, code)
        // Waits past the 600 ms window since the first tap on btnSure.
        Thread.sleep(700)
        forget.tap(R.id.btnSure)
        Backend.waitUntil { forget.isFinishing }
        assertEquals("newpass1", Backend.server.store().findUserByPhone("13800000005").password)
    }

    @Test
    fun aUserWithoutPhoneIsSentToBindOne() {
        // Only a token is stored; the user info is fetched afterwards, which is why the test waits
        // for UserHelper to report 1008.
        SPUtils.getInstance().putToken("token-user-1008")
        val main = Screens.meTab()
        Backend.waitUntil { UserHelper.getUserInfo()?.userId == "1008" }
        Screens.me(main).findViewById<View>(R.id.layout_user).performClick()
        val info = start(UserInfoActivity::class.java, shadowOf(main).nextStartedActivity)
        info.tap(R.id.layout_modify_pwd)
        val bandIntent = shadowOf(info).nextStartedActivity
        assertEquals(ThreeBandPhoneActivity::class.java.name, bandIntent.component!!.className)

        val band = start(ThreeBandPhoneActivity::class.java, bandIntent)
        // Tapping bind with the phone field empty only shows a toast.
        band.tap(R.id.btnBand)
        assertEquals("请输入手机号", Screens.lastToast())
        band.type(R.id.et_phone, "13900000012")
        band.tap(R.id.tv_get_vcode)
        Backend.waitUntil { !band.findViewById<View>(R.id.tv_get_vcode).isEnabled }
        band.type(R.id.et_code, Backend.server.store().verifyCode("13900000012"))
        band.tap(R.id.btnBand)
        Backend.waitUntil { band.isFinishing }
        assertEquals("13900000012", Backend.server.store().findUserById("1008").phone)
        // The local user info is updated asynchronously after the bind, so the test waits for the
        // new phone.
        Backend.waitUntil { UserHelper.getUserInfo()?.phone == "13900000012" }
        assertTrue(UserHelper.getUserToken().isNotEmpty())
    }
}
