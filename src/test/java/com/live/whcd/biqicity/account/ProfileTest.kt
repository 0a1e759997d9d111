/*
 * Edits the logged-in user's own profile through the screens reached from the "me" tab. Each
 * change is checked on screen and in the Store.User record held by Backend.server. Most tests
 * begin with profile: it creates a user through Screens.newUser, which saves the token, then opens
 * UserInfoActivity from the header. Sub-screens are built by Screens.open from the intent the
 * tapped screen started. A form that was refused is resubmitted only after a 700 ms sleep, because
 * the submit button ignores a tap within 600 ms. reopen checks that a change shows after a fresh
 * load. Each test creates its own account with a distinct phone number.
 */
package com.live.whcd.biqicity.account

import android.app.Activity
import android.content.Intent
import com.live.whcd.biqicity.utils.Constants
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.CheckPhoneActivity
import com.live.whcd.biqicity.ui.activity.MyFansBrandActivity
import com.live.whcd.biqicity.ui.activity.UpdateNameActivity
import com.live.whcd.biqicity.ui.activity.UpdatePasswordActivity
import com.live.whcd.biqicity.ui.activity.UpdatePayPasswordActivity
import com.live.whcd.biqicity.ui.activity.UpdatePhoneActivity
import com.live.whcd.biqicity.ui.activity.UpdateSignNameActivity
import com.live.whcd.biqicity.ui.activity.UserInfoActivity
import com.live.whcd.biqicity.ui.activity.VideoUrlManageActivity
import com.tencent.qcloud.tim.uikit.TUIKit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** C1–C7, C10: the own profile screens, reached from the "me" tab. */
@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    /**
     * The helpers below fix the view type through findViewById's type parameter. A wrong id fails
     * at the call.
     */
    private fun Activity.type(id: Int, text: String?) = findViewById<EditText>(id).setText(text)

    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Asks for an SMS code and waits until the screen has the answer. */
    private fun sendCode(screen: Activity) {
        // The toast count is taken before the tap, so the wait needs a new toast. An identical
        // success toast from an earlier sendCode cannot end it early.
        val shown = ShadowToast.shownToastCount()
        screen.tap(R.id.mVerifyCodeBtn)
        Backend.waitUntil { ShadowToast.shownToastCount() > shown && Screens.lastToast() == "验证码发送成功" }
    }

    /**
     * Returns the Store record itself, so later assertions read the backend's current values.
     */
    private fun profile(phone: String): Pair<Store.User, UserInfoActivity> {
        val u = Screens.newUser(phone)
        return u to Screens.fromMeTab(R.id.layout_user, UserInfoActivity::class.java)
    }

    /** Back on the "me" tab, once it has loaded the changed user, then [entry] of 个人资料 opened anew. */
    private fun <T : Activity> reopen(loaded: () -> Boolean, entry: Int, cls: Class<T>): T {
        // Pauses and resumes the last main screen built, then waits until loaded reports that the
        // reloaded user holds the change.
        Screens.mainScreen.pause().resume()
        Backend.waitUntil(condition = loaded)
        val main = Screens.mainScreen.get()
        Screens.me(main).findViewById<View>(R.id.layout_user).performClick()
        val info = Screens.open(main, UserInfoActivity::class.java)
        // An entry of 0 stops at UserInfoActivity itself. The cast is unchecked, so cls must then
        // be UserInfoActivity.
        if (entry == 0) return info as T
        info.tap(entry)
        return Screens.open(info, cls)
    }

    @Test
    fun sexAndQqAreSavedAndShown() {
        val (u, info) = profile("13700000001")
        assertEquals(u.userName, info.text(R.id.tv_name))
        info.tap(R.id.layout_userinfo_sex)
        // Sex is chosen in a dialog. Picking female is shown as its label and stored as 1 on the
        // record, as the next lines check.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_sex_female).performClick()
        Backend.waitUntil { info.text(R.id.tv_userinfo_sex) == "女" }
        assertEquals(1, u.sex)

        info.tap(R.id.layout_userinfo_qq)
        val qq = ShadowDialog.getLatestDialog()
        qq.findViewById<EditText>(R.id.et_text).setText("12345678")
        qq.findViewById<View>(R.id.btn_ok).performClick()
        Backend.waitUntil { info.text(R.id.tv_userinfo_qq) == "12345678" }
        assertEquals("12345678", u.qq)
        // 个人资料 opened again from the "me" tab shows the new sex
        val again = reopen({ UserHelper.getUserInfo()?.qq == "12345678" }, 0, UserInfoActivity::class.java)
        assertEquals("女", again.text(R.id.tv_userinfo_sex))
    }

    @Test
    fun avatarFromTheAlbumIsUploadedToOssAndSaved() {
        val (u, info) = profile("13700000009")
        info.tap(R.id.layout_avatar)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
        // The album picker is started for a result. The test answers it with a LocalMedia pointing
        // at a three-byte file, in the form the picker returns.
        val pick = shadowOf(info).nextStartedActivityForResult
        val file = File(info.cacheDir, "avatar.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        val result = Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media))
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, result)
        // Allows up to 20 s, since the upload must finish before userIcon takes the bucket prefix.
        Backend.waitUntil(20_000) { u.userIcon.startsWith(Constants.OSS.BUCKET_PREFIX) }
        // Removing baseUrl plus "/" leaves the object key. Backend.server must hold exactly the
        // bytes 1, 2, 3 under that key.
        val path = u.userIcon.removePrefix(Backend.server.baseUrl + "/")
        assertArrayEquals(byteArrayOf(1, 2, 3), Backend.server.objects()[path])
    }

    @Test
    fun nicknameChangeReachesTheBackendAndAnEmptyOneIsRefused() {
        val (u, info) = profile("13700000002")
        info.tap(R.id.layout_nickname)
        val name = Screens.open(info, UpdateNameActivity::class.java)
        // A new account's balance is shown on the rename screen with its starting text.
        assertEquals("0银票", name.text(R.id.tv_money))
        name.type(R.id.et_content, "")
        // An empty nickname is refused before any request, so the toast is checked at once.
        name.tap(R.id.tv_title_right)
        assertEquals("请填写昵称", Screens.lastToast())
        name.type(R.id.et_content, "新昵称")
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        name.tap(R.id.tv_title_right)
        // The screen finishing marks a successful save.
        Backend.waitUntil { name.isFinishing }
        assertEquals("新昵称", u.userName)
    }

    @Test
    fun signatureWithASensitiveWordIsRefused() {
        val (u, info) = profile("13700000003")
        // The sensitive-word list loads asynchronously. Without this wait the word could get
        // through.
        Backend.waitUntil { TUIKit.sensitives.isNotEmpty() }
        info.tap(R.id.layout_userinfo_sign)
        val sign = Screens.open(info, UpdateSignNameActivity::class.java)
        sign.type(R.id.extSignName, "一起来赌博")
        sign.tap(R.id.tvRight)
        // The refusal happens on the device, so the toast is read immediately.
        assertEquals("内容包含关键字", Screens.lastToast())
        sign.type(R.id.extSignName, "热爱传奇")
        Thread.sleep(700)
        sign.tap(R.id.tvRight)
        Backend.waitUntil { sign.isFinishing }
        assertEquals("热爱传奇", u.personality)
    }

    @Test
    fun changeTheBoundPhoneAfterCheckingTheOldOne() {
        val (u, info) = profile("13700000004")
        info.tap(R.id.layout_modify_bindphone)
        val check = Screens.open(info, CheckPhoneActivity::class.java)
        // The check screen is prefilled with the currently bound phone.
        assertEquals("13700000004", check.text(R.id.etPhone))
        sendCode(check)
        check.type(R.id.etCode, Backend.server.store().verifyCode("13700000004"))
        check.tap(R.id.btnBand)
        // peekNextStartedActivity leaves the intent in place, so Screens.open can still take it.
        Backend.waitUntil { shadowOf(check).peekNextStartedActivity() != null }

        val update = Screens.open(check, UpdatePhoneActivity::class.java)
        update.type(R.id.etPhone, "13700000014")
        sendCode(update)
        // Types 000000 unless that happens to be the real code, and 111111 otherwise.
        update.type(R.id.etCode, "000000".takeIf { it != Backend.server.store().verifyCode("13700000014") } ?: "111111")
        update.tap(R.id.btnBand)
        Backend.waitUntil { Screens.lastToast() == "验证码错误或已失效" }
        // A wrong code keeps the screen open for another try.
        assertFalse(update.isFinishing)
        update.type(R.id.etCode, Backend.server.store().verifyCode("13700000014"))
        Thread.sleep(700)
        update.tap(R.id.btnBand)
        Backend.waitUntil { Screens.lastToast() == "修改绑定成功" }
        assertEquals("13700000014", u.phone)
        // 修改绑定手机 opened again checks the new phone
        val next = reopen({ UserHelper.getUserInfo()?.phone == "13700000014" }, R.id.layout_modify_bindphone, CheckPhoneActivity::class.java)
        // Opened again after the reload, the check screen is prefilled with the new phone.
        assertEquals("13700000014", next.text(R.id.etPhone))
    }

    @Test
    fun changeTheLoginPassword() {
        val (u, info) = profile("13700000005")
        info.tap(R.id.layout_modify_pwd)
        val pwd = Screens.open(info, UpdatePasswordActivity::class.java)
        pwd.type(R.id.etPhone, "13700000005")
        sendCode(pwd)
        pwd.type(R.id.etCode, Backend.server.store().verifyCode("13700000005"))
        pwd.type(R.id.etPassword, "pass1234")
        pwd.type(R.id.etSurePassword, "pass4321")
        // A mismatched confirmation is refused on the device, before any request.
        pwd.tap(R.id.btnUpdatePassword)
        assertEquals("两次密码输入不一致", Screens.lastToast())
        pwd.type(R.id.etSurePassword, "pass1234")
        Thread.sleep(700)
        pwd.tap(R.id.btnUpdatePassword)
        Backend.waitUntil { pwd.isFinishing }
        assertEquals("pass1234", u.password)
    }

    @Test
    fun setThePayPasswordOfSixDigits() {
        val (u, info) = profile("13700000006")
        info.tap(R.id.layout_pay_pwd)
        val pay = Screens.open(info, UpdatePayPasswordActivity::class.java)
        pay.type(R.id.etPhone, "13700000006")
        sendCode(pay)
        pay.type(R.id.etCode, Backend.server.store().verifyCode("13700000006"))
        pay.type(R.id.etPassword, "12ab")
        pay.type(R.id.etSurePassword, "12ab")
        // "12ab" is not six digits, so it is refused on the device.
        pay.tap(R.id.btnPayPassword)
        assertEquals("请输入6位数字密码", Screens.lastToast())
        pay.type(R.id.etPassword, "135790")
        pay.type(R.id.etSurePassword, "135790")
        Thread.sleep(700)
        pay.tap(R.id.btnPayPassword)
        Backend.waitUntil { pay.isFinishing }
        assertEquals("135790", u.payPassword)
    }

    @Test
    fun wearAFanBadge() {
        val u = Screens.newUser("13700000007")
        // The badge is added to the record before the main screen loads, so the badge list
        // includes it.
        u.fanBadges.add(Store.FanBadge().apply { roomId = "3001"; grade = 5; fansBrandGradeName = "老王团"; fansExp = 640 })
        val info = Screens.fromMeTab(R.id.layout_user, UserInfoActivity::class.java)
        info.tap(R.id.layout_fans_brand)
        val brand = Screens.open(info, MyFansBrandActivity::class.java)
        val rv = brand.findViewById<RecyclerView>(R.id.rv)
        // With one badge the list holds two items, and the badge sits at position 1. The wait also
        // needs that row to be bound.
        Backend.waitUntil { rv.adapter!!.itemCount == 2 && rv.findViewHolderForAdapterPosition(1) != null }
        assertEquals("传奇老王", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_user).text.toString())
        assertEquals("经验值:640", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_exp).text.toString())
        // Selecting the row and then confirming must set fansGradeRoomId to the badge's room.
        rv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        brand.tap(R.id.tv_title_right)
        Backend.waitUntil { u.fansGradeRoomId == "3001" }
    }

    @Test
    fun videoLinkNeedsTheAgreementThenIsSaved() {
        val u = Screens.newUser("13700000008")
        val url = Screens.fromMeTab(R.id.layout_video_url, VideoUrlManageActivity::class.java)
        url.type(R.id.et_content, "https://shop.example/item/1")
        // The agreement box is unchecked, so the save is refused with a toast and no request.
        url.tap(R.id.tv_title_right)
        assertEquals("请同意网址上传协议后上传", Screens.lastToast())
        url.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        url.tap(R.id.tv_title_right)
        Backend.waitUntil { url.isFinishing }
        assertEquals("https://shop.example/item/1", u.advertisementUrl)
    }
}
