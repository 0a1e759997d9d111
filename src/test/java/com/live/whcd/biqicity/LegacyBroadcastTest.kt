/*
 * Robolectric tests for the older broadcast screen (OpenLiveActivity) and the replay player
 * (LivePlayBackActivity), run against the store behind Backend.server and the IM server ImServer.
 * setUp resets both, and also calls Screens.closeLogin, so that no test sees rooms, members or
 * records left by another. goLive puts the anchor's token in place and builds MainActivity so that
 * it logs him in; only after that does the broadcast screen start. Every check that depends on a
 * network or IM reply waits with Backend.waitUntil. Tests then read the result from the widgets,
 * the pusher and the store's room, red-packet and replay records.
 */
package com.live.whcd.biqicity

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.Video
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.LiveEndActivity
import com.live.whcd.biqicity.ui.activity.LivePlayBackActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.OpenLiveActivity
import com.live.whcd.biqicity.ui.fragment.OpenLiveRankDialog
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMManager
import com.tencent.liteav.demo.play.SuperPlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The older version's broadcast screen and replay player (L5), each started by its own intent. */
@RunWith(RobolectricTestRunner::class)
class LegacyBroadcastTest {

    /**
     * This is a getter rather than a stored value, so each use calls Backend.server.store() at
     * that moment instead of keeping the object seen when the test instance was made.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        // Resetting here matters: the first test's last check expects the room's IM group to be
        // empty, which only holds if ImServer starts without members from earlier tests.
        store.reset()
        ImServer.reset()
        Screens.closeLogin()
    }

    /** The anchor 老王 (1002) logged in as the app's start leaves him, then his v1 broadcast screen. */
    private fun goLive(): ActivityController<OpenLiveActivity> {
        // The token decides who logs in. MainActivity signs in user 1002, and the wait below needs
        // both the IM login and UserHelper's user info before the broadcast screen may be built.
        SPUtils.getInstance().putToken("token-anchor-1002")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1002" && UserHelper.getUserInfo() != null }
        // The room number extra is what the screen shows as "房间号:100201" in the first test.
        val intent = Intent(App.context, OpenLiveActivity::class.java).putExtra("anchorId", "2001").putExtra("roomNum", "100201")
        return Robolectric.buildActivity(OpenLiveActivity::class.java, intent).setup()
    }

    /** What the chat row at [i] says: nickname, content, gift or notice label. */
    private fun row(rv: RecyclerView, i: Int): String {
        // Scrolling first lets the row at i be laid out. Until then
        // findViewHolderForAdapterPosition returns null, which is why the next line waits.
        rv.scrollToPosition(i)
        Backend.waitUntil { rv.findViewHolderForAdapterPosition(i) != null }
        val v = rv.findViewHolderForAdapterPosition(i)!!.itemView
        // The three texts are joined with single spaces and empty ones are dropped. An entry row,
        // for example, reads "土豪张三 进入直播间".
        return listOf(R.id.txtNickName, R.id.tvContent, R.id.tv_red_msg).map { v.findViewById<TextView>(it).text }.filter { it.isNotEmpty() }.joinToString(" ")
    }

    @Test
    fun theAnchorGoesLiveHearsAViewersChatAndGiftUsesTheCameraMenuAndEndsWithTheSummary() {
        val screen = goLive()
        val live = screen.get()
        val pusher = live.mLivePusher
        // The room of live 3001 is the record this broadcast changes. Its push URL ends in
        // room3001, and its liveStatus goes from 1 while live to 0 after the end.
        val room = store.findRoomByLiveId("3001")!!
        Backend.waitUntil { pusher.isPushing && live.findViewById<View>(R.id.btnRank).visibility == View.VISIBLE }
        // The three values are packed into one string so that a failure shows all of them
        // together.
        assertEquals("rtmp://127.0.0.1/live/room3001 1 房间号:100201", "${pusher.pushUrl} ${room.liveStatus} ${live.text(R.id.tvRoomNum)}")
        Backend.waitUntil { room.lookNum == 3 && live.text(R.id.tvFireNum) == "12.8万" } // 1 member + 2, as the screen reports it

        // The messages are of types 1 (entry), 0 (a chat line) and 3 (the animated gift). The rows
        // are checked in exactly this order at positions 0 to 2.
        toRoom("1007", zhangSan(1))
        toRoom("1007", zhangSan(0, "老王威武"))
        toRoom("1007", zhangSan(3))
        val msgs = live.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { msgs.adapter!!.itemCount == 3 }
        assertEquals(listOf("土豪张三 进入直播间", "土豪张三 老王威武", "土豪张三 赠送了  屠龙刀 x 2"), (0..2).map { row(msgs, it) })
        assertEquals("土豪张三 送出屠龙刀 x 1", listOf(R.id.tvGiftUserName, R.id.tvGiftName, R.id.tvGiftComb).joinToString(" ") { live.text(it) })
        // The check accepts either a running animation or one that has already finished a loop, so
        // a short animation that ends before the check still passes.
        Backend.waitUntil { live.animationView.isAnimating || live.animationView.loopsPlayed > 0 }

        // the camera menu: flip to the back camera, its flash, beauty on; then mute
        for (id in listOf(R.id.btnReversal, R.id.btnLight, R.id.btnBeauty)) {
            // The camera menu is opened again on each pass because every choice closes it. The
            // popup read is always the latest one shown.
            live.tap(R.id.btnCamera)
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
            // The button tapped again on every pass is btnCamera. Without this pause, the second
            // and third menu openings would be dropped.
            Thread.sleep(650) // a second tap on the same button within 600 ms is dropped
        }
        live.tap(R.id.btnVoice)
        // Expected results: the back camera (isFrontCamera is false), the flash on, beauty levels
        // [0, 5, 5, 5], and the sound muted.
        assertEquals("false true [0, 5, 5, 5] true", "${pusher.isFrontCamera} ${pusher.isFlashOn} ${pusher.beautyFilter.toList()} ${pusher.isMute}")

        live.tap(R.id.btnRank)
        // The rank dialog counts as shown once the fragment with tag "OpenLiveDialogFragment" has
        // a view.
        Backend.waitUntil { (live.supportFragmentManager.findFragmentByTag("OpenLiveDialogFragment") as? OpenLiveRankDialog)?.view != null }

        // Back does not end the broadcast straight away. It opens a confirm dialog, and the
        // broadcast ends only through its OK button.
        live.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { live.isFinishing }
        // Finishing does not run the rest of the lifecycle under Robolectric, so it is driven to
        // destroy before the end-state checks below.
        screen.pause().stop().destroy()
        assertEquals("1", Screens.open(live, LiveEndActivity::class.java).text(R.id.tv_person))
        // After the end the room is back to status 0, the pusher has stopped, and the room's IM
        // group "@TGS#room3001" has no members.
        assertEquals("0 false []", "${room.liveStatus} ${pusher.isPushing} ${ImServer.members("@TGS#room3001")}")
    }

    @Test
    fun twoAnimatedGiftsInARowAreBothListedAndTheAnimationPlays() {
        val live = goLive().get()
        Backend.waitUntil { live.mLivePusher.isPushing && live.findViewById<View>(R.id.btnRank).visibility == View.VISIBLE }
        // a viewer sends the big-animation gift twice
        toRoom("1007", zhangSan(3))
        toRoom("1007", zhangSan(3))
        val msgs = live.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { live.animationView.isAnimating || live.animationView.loopsPlayed > 0 }
        // Reading every row up to itemCount makes an extra row or a missing one fail the check.
        assertEquals(listOf("土豪张三 赠送了  屠龙刀 x 2", "土豪张三 赠送了  屠龙刀 x 2"), (0 until msgs.adapter!!.itemCount).map { row(msgs, it) })
    }

    @Test
    fun aRedPacketNeedsAnAmountAndACountAndIsPaidFromTheAnchorsBalance() {
        val live = goLive().get()
        live.tap(R.id.layout_send_packet)
        val dialog = ShadowDialog.getLatestDialog()
        // Each call overwrites both fields and taps send. The remark field et_desc is never
        // touched here, so a remark set once stays for later calls.
        val send = { money: String, count: String -> dialog.findViewById<EditText>(R.id.et_total_money).setText(money)
            dialog.findViewById<EditText>(R.id.et_total_count).setText(count)
            dialog.findViewById<View>(R.id.tv_send_packet).performClick() }
        // The two empty-field checks give their toasts at once, with no wait. The "余额不足" refusal
        // comes back from the server, so that check has to wait.
        send("", "5")
        assertEquals("请填写金额", Screens.lastToast())
        send("100", "")
        assertEquals("请填写数量", Screens.lastToast())
        // 5000 is more than the anchor's balance. That balance is 1200, because the 100 sent later
        // leaves 1100.
        send("5000", "5")
        Backend.waitUntil { Screens.lastToast() == "余额不足" }
        dialog.findViewById<EditText>(R.id.et_desc).setText("攻沙辛苦")
        send("100", "5")
        Backend.waitUntil { Screens.lastToast() == "红包已发出" && !dialog.isShowing }
        // single() fails if any refused attempt also left a red-packet record.
        val p = store.redPackets().single()
        // The 100 is split into five shares of 20 each, and the anchor's money drops from 1200 to
        // 1100.
        assertEquals("3001 100 [20, 20, 20, 20, 20] 攻沙辛苦 1100", "${p.liveId} ${p.gold} ${p.amounts} ${p.remark} ${store.findUserById("1002")!!.myMoney}")
    }

    @Test
    fun aReplayPlaysCountsTheViewShowsTheAnchorsHeatAndLeavesFullScreenBeforeClosing() {
        val v = store.replays().first { it.id == "8101" }
        // The fields are taken from the store's replay 8101, so the labels on screen can be
        // compared with the store.
        val item = Video(v.createTime, v.pic, v.playNum, v.id, v.videoName) // a row of live/getReturnVideo
        // The row travels as JSON under "data". The live and anchor ids are passed as separate
        // extras.
        val intent = Intent(App.context, LivePlayBackActivity::class.java).putExtra("data", Gson().toJson(item))
            .putExtra("liveId", "3001").putExtra("anchorId", "2001")
        val screen = Robolectric.buildActivity(LivePlayBackActivity::class.java, intent).setup()
        val replay = screen.get()
        val player = replay.findViewById<SuperPlayerView>(R.id.videoPlayer)
        assertEquals("沙巴克攻城战 全程回放 2026-12-10 20:00:00 321", listOf(R.id.tvName, R.id.tvDate, R.id.tvPlayNum).joinToString(" ") { replay.text(it) })
        // The player's URL is expected to be the replay id "8101". If the state is not PLAYING,
        // its raw value is printed instead so the failure is readable.
        assertEquals("8101 PLAYING", "${player.playerModel!!.url} ${if (player.playState == SuperPlayerView.PLAYSTATE_PLAYING) "PLAYING" else player.playState}")
        // This waits for the store's play count to reach 321, the figure the screen already shows.
        Backend.waitUntil { v.playNum == 321 }
        val anchor = replay.supportFragmentManager.findFragmentByTag("LiveAnchorFragment")!!.requireView()
        Backend.waitUntil { anchor.findViewById<TextView>(R.id.tvPopu).text == "12.8万" } // its fire 128000

        val info = replay.findViewById<View>(R.id.llBottom)
        player.requestPlayMode(SuperPlayerView.PLAYMODE_FULLSCREEN) // the player's full-screen button
        assertEquals(View.GONE, info.visibility)
        // The same key event is used twice. The first back leaves full screen and brings llBottom
        // back without finishing; only the second closes the screen.
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)
        replay.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertEquals("${View.VISIBLE} false", "${info.visibility} ${replay.isFinishing}")
        replay.onKeyDown(KeyEvent.KEYCODE_BACK, back)
        assertTrue(replay.isFinishing)
        screen.pause().stop().destroy()
        // Destroying the screen leaves the player idle.
        assertEquals(SuperPlayerView.PLAYSTATE_IDLE, player.playState)
    }
}
