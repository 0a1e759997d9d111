/*
 * Runs the anchor side, user 1002, end to end against Backend.server and the IM server ImServer.
 * toRoom and zhangSan build messages that other users send into the room group, so the broadcast
 * screen reacts to viewers, gifts and platform notices. viewerPlays opens the same room as an
 * anonymous viewer and reports what its player plays; each viewer screen stays in viewers until
 * tearDown destroys it. setUp resets both servers and runs Screens.closeLogin before each test,
 * and the assertions check screens and store side by side.
 */
package com.live.whcd.biqicity

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.account.Screens
import com.google.gson.Gson
import com.live.whcd.biqicity.ui.activity.FireGoldMoreActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.LiveEndActivity
import com.live.whcd.biqicity.ui.activity.OpenLiveActivity2
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.OpenLiveRankDialog
import com.live.whcd.biqicity.utils.SPUtils
import com.opensource.svgaplayer.SVGAImageView
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.live.whcd.biqicity.ui.activity.ModifyPushActivity
import com.live.whcd.biqicity.ui.activity.MyPushActivity
import com.live.whcd.biqicity.ui.activity.MyPushDetailsActivity
import com.live.whcd.biqicity.ui.activity.PushDeductionRecordActivity
import com.live.whcd.biqicity.ui.activity.PushRecommendActivity
import com.live.whcd.biqicity.ui.fragment.MyPushFragment
import com.tencent.imsdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/** A message to the room's IM group from [sender], as a viewer's app or the platform sends it. */
internal fun toRoom(sender: String, elem: TIMElem) =
    ImServer.sendAs(sender, TIMConversationType.Group, "@TGS#room3001", TIMMessage().apply { addElement(elem) })

/**
 * Builds a text element whose text is a JSON LiveChatBean from user 1007 at level 48. Type 1 shows
 * as entering the room and type 0 as chat with the given content. Any type above 1 adds gift 511,
 * two of it in combo 1, so zhangSan(3) shows as a gift of 2. The gift's animation address comes
 * from the store with {base} replaced by the server's base URL, so the app fetches it from
 * Backend.server.
 */
internal fun zhangSan(type: Int, content: String = "") = TIMTextElem().apply {
    text = Gson().toJson(LiveChatBean().apply { this.type = type; userId = "1007"; userName = "土豪张三"; level = 48; this.content = content }
        .apply { if (type > 1) { giftId = "511"; giftName = "屠龙刀"; giftNum = 2; comboNum = 1; giftType = 1
            giftTxPic = Backend.server.store().gifts().first { it.giftId == "511" }.giftTxPic.replace("{base}", Backend.server.baseUrl) } })
}

/** The anchor's side, continued: bid promotion (F12) and running the broadcast (F5). */
@RunWith(RobolectricTestRunner::class)
class BroadcastRunTest {

    /**
     * A getter, so each use asks Backend.server for its store anew.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        store.reset()
        ImServer.reset()
        Screens.closeLogin()
    }

    /**
     * Filled by viewerPlays, one controller for each viewer screen it opens.
     */
    private val viewers = ArrayList<ActivityController<LiveActivity>>()

    /** The viewers' screens close, so they no longer hear later tests' events. */
    @After
    fun tearDown() = viewers.forEach { it.destroy() }

    /** The row at [i] of a list, once bound. */
    private fun row(rv: RecyclerView, i: Int): View {
        rv.scrollToPosition(i)
        // Waits up to 5 s for the row to bind. On timeout, the error reports the list's height,
        // child count, item count and whether it is shown, which tells a list never laid out apart
        // from a missing item.
        runCatching { Backend.waitUntil(5000) { rv.findViewHolderForAdapterPosition(i) != null } }
            .onFailure { throw AssertionError("row $i: h=${rv.height} children=${rv.childCount} items=${rv.adapter?.itemCount} shown=${rv.isShown}") }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun bidPromotionsArePublishedWithThePayPasswordTakenDownModifiedAndTheirDeductionsListed() {
        // Granted up front so the camera and picture steps meet no permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val centre = anchorCentre()
        centre.tap(R.id.btnMyPush)
        val push = Screens.open(centre, MyPushActivity::class.java)
        val list = push.supportFragmentManager.findFragmentByTag("MyPushFragment") as MyPushFragment
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The seed data holds one promotion for this anchor.
        Backend.waitUntil { list.mDatas.size == 1 }
        assertEquals("TG7401 上架中 20 200", row(rv, 0).let { "${it.text(R.id.tv_id)} ${it.text(R.id.status)} ${it.text(R.id.tvOneClick)} ${it.text(R.id.tvOnceBudget)}" })
        row(rv, 0).findViewById<View>(R.id.btnUnder).performClick()
        Backend.waitUntil { row(rv, 0).text(R.id.status) == "已下架" }
        // Status 2 in the store is what the list shows as 已下架.
        assertEquals(2, store.releases().single().status)

        // the rules, then a new promotion of the room: a wrong password and a budget beyond the balance are refused
        push.tap(R.id.rightTextView)
        val rules = Screens.open(push, FireGoldMoreActivity::class.java)
        Backend.waitUntil { rules.text(R.id.tvRich).contains("每次展示扣除出价") }
        push.tap(R.id.btnSubmit)
        val form = Screens.open(push, PushRecommendActivity::class.java)
        assertEquals("建议费用:21", form.text(R.id.tvProposalGold))
        form.tap(R.id.btnPush)
        assertEquals("请选择封面图", Screens.lastToast())
        // a cover whose upload fails closes 上传中 and says so; the next pick goes up
        Backend.server.failing.add("/biqicity/")
        form.tap(R.id.btnSelectPhoto)
        pickPicture(form, 9)
        Backend.waitUntil(20_000) { Screens.lastToast() == "上传失败" }
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        Backend.server.failing.clear()
        form.tap(R.id.btnSelectPhoto)
        pickPicture(form, 9)
        Backend.waitUntil(20_000) { form.picPath != null }
        form.type(R.id.etDefaultGold, "30")
        form.type(R.id.etDayGold, "5000")
        // Waits past the 600 ms window in which another tap on the same button is dropped, since
        // btnPush was already tapped before.
        Thread.sleep(700)
        form.tap(R.id.btnPush)
        val payDialog = ShadowDialog.getLatestDialog()
        // A wrong password comes first. The same dialog then takes the right one, which reaches
        // the 5000 budget that the balance cannot cover.
        pay("111111")
        Backend.waitUntil { Screens.lastToast() == "交易密码错误" }
        pay("888888", payDialog)
        Backend.waitUntil { Screens.lastToast() == "余额不足" }
        payDialog.dismiss()
        form.type(R.id.etDayGold, "100")
        Thread.sleep(700)
        form.tap(R.id.btnPush)
        pay("888888")
        Backend.waitUntil { form.isFinishing && list.mDatas.size == 2 }
        assertEquals(1100L, store.findUserById("1002")!!.myMoney)
        // The new promotion comes first in the list, under review, and the list's money and total
        // are updated with it.
        assertEquals("审核中 100 2", "${row(rv, 0).text(R.id.status)} ${list.requireView().text(R.id.tvMoney)} ${list.requireView().text(R.id.tvTotalNum)}")
        row(rv, 0).findViewById<View>(R.id.item).performClick()
        val details = Screens.open(push, MyPushDetailsActivity::class.java)
        Backend.waitUntil { details.text(R.id.tvState) == "审核中" }
        assertEquals("30", details.text(R.id.etDefaultGold))

        // the platform approves it; the old one gets a new bid, below the floor first
        store.releases().last().status = 1
        // Row 1 is the older promotion, taken down earlier.
        row(rv, 1).findViewById<View>(R.id.btnModifty).performClick()
        val modify = Screens.open(push, ModifyPushActivity::class.java)
        modify.type(R.id.etDefaultGold, "5")
        modify.tap(R.id.btnCommit)
        // A click bid of 5 is under the floor of 10 and is refused.
        Backend.waitUntil { Screens.lastToast() == "单次点击出价不能低于底价10" }
        modify.type(R.id.etDefaultGold, "25")
        Thread.sleep(700)
        modify.tap(R.id.btnCommit)
        // Once the modify screen finishes, the older row shows the new bid of 25.
        Backend.waitUntil { modify.isFinishing && row(rv, 1).text(R.id.tvOneClick) == "25" }
        assertEquals("上架中", row(rv, 0).text(R.id.status))

        row(rv, 0).findViewById<View>(R.id.item).performClick()
        // Opening the approved promotion lists its deductions: a single one of 100.
        val records = Screens.open(push, PushDeductionRecordActivity::class.java)
        val recordList = records.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { recordList.adapter?.itemCount == 1 }
        assertEquals("-100银票", row(recordList, 0).text(R.id.txtPushCoinNum))

        // Deleting the older promotion leaves only the approved one in the store.
        row(rv, 1).findViewById<View>(R.id.btnDel).performClick()
        Backend.waitUntil { list.mDatas.size == 1 }
        assertEquals(listOf("上架中"), store.releases().map { if (it.status == 1) "上架中" else "${it.status}" })
    }

    /** The room as an anonymous viewer opens it: what its player plays, then the screen goes to the background. */
    private fun viewerPlays(): String? {
        // The token is cleared so the viewer is anonymous; clearing the recorded requests makes
        // the wait below see only this screen's own detail request.
        val token = SPUtils.getInstance().token
        SPUtils.getInstance().putToken("")
        Backend.server.clearRequests()
        val viewer = Robolectric.buildActivity(LiveActivity::class.java, Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")).setup()
        Backend.waitUntil { Backend.server.requests().any { it.contains("live/getLiveDet") } }
        val answered = System.currentTimeMillis() + 1500
        // Gives the player 1.5 s of real time after the detail request; a room off air never
        // starts the player, so the deadline then ends the wait.
        Backend.waitUntil { viewer.get().mLivePlayer.isStarted || System.currentTimeMillis() > answered }
        viewers += viewer
        // The URL is read before the viewer is paused and stopped, and the anchor's token is put
        // back.
        return viewer.get().mLivePlayer.playUrl.also { viewer.pause().stop(); SPUtils.getInstance().putToken(token) }
    }

    @Test
    fun theBroadcastShowsViewersChatGiftsHeatRanksAndWarningsAndAViewerSeesItOnAirUntilItEnds() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        store.findUserById("1002")!!.liveCardDays = 3
        val centre = anchorCentre()
        // Going live starts only after the IM login as 1002 has finished.
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1002" }
        centre.tap(R.id.btnLive)
        Backend.waitUntil { shadowOf(centre).peekNextStartedActivity() != null }
        val live = Screens.open(centre, OpenLiveActivity2::class.java)
        // The streaming manager is a private field, so it is read by reflection to check
        // streaming, mute, camera and orientation state.
        val pusher = OpenLiveActivity2::class.java.getDeclaredField("mMediaStreamingManager").apply { isAccessible = true }.get(live) as MediaStreamingManager
        Backend.waitUntil { pusher.isStreaming }

        // heat: the room group's members reach the stand-in, the room's fire shows
        val room = store.findRoomByLiveId("3001")!!
        // The heat shown is the room's fireNum plus giftFire: 10 and 5 would show as 15.
        Backend.waitUntil { room.lookNum == 1 && live.text(R.id.tvFireNum) == "${room.fireNum + room.giftFire}" }

        // 土豪张三 comes in, speaks and gives 屠龙刀 (an SVGA gift): rows, the banner and the animation
        toRoom("1007", zhangSan(1))
        toRoom("1007", zhangSan(0, "老王威武"))
        toRoom("1007", zhangSan(3))
        val msgs = live.findViewById<RecyclerView>(R.id.rv_msgs)
        Backend.waitUntil { msgs.adapter!!.itemCount == 3 }
        // Each row's nickname, content and red text are joined, with empty ones dropped; the
        // double space in the gift row lies within a single view's text.
        assertEquals(listOf("土豪张三 进入直播间", "土豪张三 老王威武", "土豪张三 赠送了  屠龙刀 x 2"), (0..2).map {
            row(msgs, it).let { r -> listOf(r.text(R.id.txtNickName), r.text(R.id.tvContent), r.text(R.id.tv_red_msg)).filter { t -> t.isNotEmpty() }.joinToString(" ") } })
        Backend.waitUntil { Screens.texts(live.findViewById(R.id.rewardLayout)).any { it.contains("屠龙刀") } }
        val svga = live.findViewById<SVGAImageView>(R.id.svg_iv)
        // loopsPlayed above 0 also accepts an animation that finished before the check.
        Backend.waitUntil { svga.isAnimating || svga.loopsPlayed > 0 }

        // mute, the camera menu (flip to the back camera, its flash, beauty off), rotate and share
        live.tap(R.id.iv_mute)
        assertTrue(pusher.isMute)
        for (id in listOf(R.id.btnReversal, R.id.btnLight, R.id.btnBeauty)) {
            // The camera menu is a popup reopened for each button, and the click goes to the
            // latest popup.
            live.tap(R.id.layout_camera)
            shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
            Thread.sleep(650) // a second tap on the same button within 600 ms is dropped
        }
        // The state after flipping, the flash and turning beauty off: light on, camera id 0, no
        // filter.
        assertEquals("true 0 VIDEO_FILTER_NONE", "${pusher.isLightOn} ${pusher.cameraId} ${pusher.videoFilterType}")
        live.tap(R.id.iv_roll)
        Backend.waitUntil { pusher.orientationChangeCount == 1 && pusher.isStreaming }
        live.tap(R.id.layout_share)
        Backend.waitUntil { ShareDialog.isAdded }
        ShareDialog.dismissAllowingStateLoss()

        // the ranks: this broadcast's givers, the guards, the week and all time
        paidOrder(store, 1, "屠龙刀", 2, 1040)
        live.tap(R.id.layout_rank)
        Backend.waitUntil { live.mRankDialog?.view != null }
        // The rank dialog's single child fragment holds the four pages, taken apart in the order
        // gifts, guards, week and all time.
        val pages = live.mRankDialog!!.childFragmentManager.fragments.single().childFragmentManager
        Backend.waitUntil { pages.fragments.size == 4 && pages.fragments.all { it.view != null } }
        val (gifts, guards, week, all) = pages.fragments.map { it.requireView() }
        // The gift page shows the 1040 of the order paid just before.
        Backend.waitUntil { Screens.texts(gifts).contains("1040银票") }
        val tabs = live.mRankDialog!!.requireView()
        tabs.findViewById<View>(R.id.rbGuard).performClick()
        Backend.waitUntil { Screens.texts(guards).contains("土豪张三") }
        tabs.findViewById<View>(R.id.rbWeek).performClick()
        Backend.waitUntil { week.text(R.id.tvName1) == "土豪张三" }
        tabs.findViewById<View>(R.id.rbTotal).performClick()
        Backend.waitUntil { all.text(R.id.tvName2) == "小鱼儿" }
        assertEquals(Color.WHITE, all.findViewById<TextView>(R.id.tvGrade2).currentTextColor)
        live.mRankDialog!!.dismiss()

        // a violation warning from the platform
        toRoom("admin", TIMCustomElem().apply { data = "{\"type\":5}".toByteArray() })
        Backend.waitUntil { Screens.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("您的直播间涉嫌涉违规") }
        ShadowDialog.getLatestDialog().dismiss()

        // a viewer sees the room on air; it ends, and the viewer finds it off air
        assertEquals("rtmp://127.0.0.1/live/room3001", viewerPlays())
        live.onBackPressed()
        // Going back asks for confirmation, and the OK button ends the broadcast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { live.isFinishing }
        // The end screen counts the one viewer who looked in.
        assertEquals("1", Screens.open(live, LiveEndActivity::class.java).text(R.id.tv_person))
        // After the end, the viewer's player gets no URL.
        assertEquals(null, viewerPlays())
    }
}
