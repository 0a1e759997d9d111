/*
 * Walks SettingActivity's entries and the feedback form for a newly created user. settings opens
 * SettingActivity from the "me" tab, and each sub-page is built from the intent its click started.
 * RecyclerView rows are read through row, which waits for the holder to be bound. The feedback
 * test adds one screenshot through the album dialog and answers the picker's result itself. It
 * then checks that the store's last feedback carries the user's id and a JSON array with one
 * uploaded picture.
 */
package com.live.whcd.biqicity.account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.activity.APPVersionActivity
import com.live.whcd.biqicity.ui.activity.AgreementListActivity
import com.live.whcd.biqicity.ui.activity.FeedbackActivity
import com.live.whcd.biqicity.ui.activity.HelpCenterActivity
import com.live.whcd.biqicity.ui.activity.RichTextActivity
import com.live.whcd.biqicity.ui.activity.SettingActivity
import com.live.whcd.biqicity.utils.Constants
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** C8–C9: settings (help centre, agreements, version, cache) and feedback with screenshots. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private fun settings(): SettingActivity = Screens.fromMeTab(R.id.layout_setting, SettingActivity::class.java)

    /**
     * Rows are bound asynchronously. After the wait, the second lookup finds the holder.
     */
    private fun RecyclerView.row(i: Int): View {
        Backend.waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    @Test
    fun helpCentreOpensAnAnswerAndAgreementsAreListed() {
        Screens.newUser("13700000021")
        val setting = settings()
        setting.findViewById<View>(R.id.btnHelpCenter).performClick()
        val help = Screens.open(setting, HelpCenterActivity::class.java)
        val rows = help.findViewById<RecyclerView>(R.id.rvHelp)
        // Only row 1 is checked, both for its title and for what it opens.
        assertEquals("忘记密码怎么办？", rows.row(1).findViewById<TextView>(R.id.txtName).text.toString())
        rows.row(1).performClick()
        val answer = Screens.open(help, RichTextActivity::class.java)
        // The answer text arrives asynchronously, so the test waits until it contains the expected
        // sentence.
        Backend.waitUntil { answer.findViewById<TextView>(R.id.txtRic).text.contains("通过手机验证码即可重置密码") }

        // Settings is still usable after opening pages. Each Screens.open takes the intent of the
        // click just made.
        setting.findViewById<View>(R.id.btnAgreement).performClick()
        val list = Screens.open(setting, AgreementListActivity::class.java)
        assertEquals("隐私政策", list.findViewById<RecyclerView>(R.id.rvHelp).row(1).findViewById<TextView>(R.id.txtName).text.toString())

        setting.findViewById<View>(R.id.btnVersion).performClick()
        // The version page is only checked to be started and built.
        Screens.open(setting, APPVersionActivity::class.java)

        setting.findViewById<View>(R.id.btnCleanCache).performClick()
        // After cleaning, the cache size text shows zero.
        assertEquals("0Byte", setting.findViewById<TextView>(R.id.txtCache).text.toString())
    }

    @Test
    fun feedbackWithAScreenshotReachesTheBackend() {
        // Grants camera and storage permissions up front, so permission checks on the picture path
        // pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val u = Screens.newUser("13700000022")
        val setting = settings()
        setting.findViewById<View>(R.id.btnFeedback).performClick()
        val feedback = Screens.open(setting, FeedbackActivity::class.java)
        // Submitting with no title is refused first.
        feedback.findViewById<View>(R.id.layout_commit).performClick()
        assertEquals("请输入反馈标题", Screens.lastToast())

        val rv = feedback.findViewById<RecyclerView>(R.id.rv)
        // Tapping row 0's image opens the source dialog, from which the album is chosen.
        rv.row(0).findViewById<View>(R.id.iv).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
        val pick = shadowOf(feedback).nextStartedActivityForResult
        val file = File(feedback.cacheDir, "shot.png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // Allows up to 20 s for the upload, until the list holds two items.
        Backend.waitUntil(20_000) { rv.adapter!!.itemCount == 2 }

        feedback.findViewById<EditText>(R.id.et_title).setText("直播卡顿")
        feedback.findViewById<EditText>(R.id.et_content).setText("晚上看直播经常卡")
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        feedback.findViewById<View>(R.id.layout_commit).performClick()
        Backend.waitUntil { feedback.isFinishing }
        // The newest feedback stored by Backend.server is the one just sent.
        val sent = Backend.server.store().feedbacks().last()
        assertEquals(u.userId, sent.userId)
        // pic holds a JSON array of strings. single() fails unless it has exactly one entry, which
        // must start with the bucket prefix.
        val pics = Gson().fromJson(sent.pic, Array<String>::class.java)
        assertTrue(pics.single().startsWith(Constants.OSS.BUCKET_PREFIX))
    }
}
