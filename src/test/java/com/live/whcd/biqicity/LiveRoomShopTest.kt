/*
 * Robolectric tests drive the live-room screens against Backend.server and check each outcome
 * twice: in the views, and in the server's Store (balances, orders, prop bags, red packets,
 * badges, reports). Most tests enter through room(), which logs a token in and opens LiveActivity.
 * They then click through tabs, dialogs and the activities those start. Backend.waitUntil follows
 * every step that loads data, because the screens change only after their requests complete.
 * Dialog controls are looked up on the most recently shown dialog, so each lookup has to come
 * after the click that opened that dialog.
 */
package com.live.whcd.biqicity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.DaojuStoreActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.LivePlayBack2Activity
import com.live.whcd.biqicity.ui.activity.OpenGuardActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.WebActivity
import com.live.whcd.biqicity.ui.fragment.LiveGuibinFragment
import com.live.whcd.biqicity.ui.fragment.PlayBackListFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.pili.pldroid.player.widget.PLVideoView
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * What a viewer buys or takes in a live room: guards (E11/J3), the fans club, horns and the prop
 * store (E13/J4), red packets (E14), the turntable task (E16), reporting the room (E18), replays (E20).
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomShopTest {

    /**
     * A getter rather than a stored field, so each use asks the server for its current store.
     */
    private val store: Store get() = Backend.server.store()

    @Before
    fun setUp() {
        // Every test starts from the same seeded data, so balances and list sizes asserted below
        // are the seed plus this test's own actions.
        store.reset()
        // Emptying the request log lets tests that search requests() see only the calls they
        // caused.
        Backend.server.clearRequests()
        ImServer.reset()
    }

    @After
    fun tearDown() = Screens.closeLogin()

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun RecyclerView.row(i: Int): View {
        // findViewHolderForAdapterPosition gives null until the row has been bound and laid out,
        // so the lookup waits first; the `!!` then cannot fail unless the wait timed out.
        Backend.waitUntil { findViewHolderForAdapterPosition(i) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** The room of anchorId opened by the user of token, with the user's info (and IM login) loaded. */
    private fun room(token: String, anchorId: String = "2001", im: Boolean = false): LiveActivity {
        // The token must be stored before refreshUserInfo, which loads the user for whatever token
        // is saved.
        SPUtils.getInstance().putToken(token)
        // Fails with a null-pointer error if the store knows no user for the token, before any
        // screen opens.
        val userId = store.findUserByToken(token)!!.userId
        UserHelper.refreshUserInfo()
        // Waiting on the user id, not just a non-null user, keeps a user left over from an earlier
        // token from passing the check.
        Backend.waitUntil { App.mCurrentUser?.userId == userId }
        if (im) {
            ImUserHelper.login()
            // Only tests that need the room's IM group pass im = true; the others skip the login
            // and its wait.
            Backend.waitUntil { TIMManager.getInstance().loginUser == userId }
        }
        val intent = Intent(App.context, LiveActivity::class.java).putExtra("anchorId", anchorId)
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        // liveRankFragment being set is the sign that the room has loaded far enough for the tabs
        // to be used.
        Backend.waitUntil { live.liveRankFragment != null }
        return live
    }

    /**
     * Tab indexes as the tests use them: 1 holds the anchor page, 3 the guards, 4 the rank page
     * that hosts LiveGuibinFragment.
     */
    private fun tab(live: LiveActivity, i: Int) = live.findViewById<TabLayout>(R.id.tabLayout).getTabAt(i)!!.select()

    /**
     * Always reads the newest dialog, so an older dialog still open is never searched.
     */
    private fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    @Test
    fun aGuardBoughtFromTheGuardTabShowsInTheRoomsGuardList() {
        val live = room("token-user-1001", anchorId = "2004")
        tab(live, 3)
        val guards = live.guardFragment!!
        // The seeded guard list for anchor 2004 holds only 土豪张三; the purchase below must add a
        // second entry.
        Backend.waitUntil { guards.mList.map { it.userName } == listOf("土豪张三") }
        guards.requireView().findViewById<View>(R.id.layout_open).performClick()
        val open = Screens.open(live, OpenGuardActivity::class.java)
        val titles = open.findViewById<ViewGroup>(R.id.ll_title_container)
        Backend.waitUntil { titles.childCount == 3 }
        // Three guard levels load, and the test picks the second.
        titles.getChildAt(1).performClick()
        open.findViewById<RecyclerView>(R.id.rv_time).row(0).performClick()
        assertEquals("1500银票", text(open, R.id.tv_gold))
        assertEquals(listOf("开通守护"), Screens.texts(open.findViewById(R.id.layout_open)))
        open.findViewById<View>(R.id.layout_open).performClick()
        dialogView(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { open.isFinishing }

        // the guard tab reloads on the purchase: 小鱼儿 guards the room now, paid with gold
        Backend.waitUntil { guards.mList.any { it.userName == "小鱼儿" && it.guardCode == "2" } }
        // 3700 is user 1001's seeded balance less the 1500 price shown above. The red-packet test
        // implies the same seed: 5239 − 30 − 9 = 5200, and 5200 − 1500 = 3700.
        assertEquals(3700L, store.findUserById("1001")!!.myMoney)
        // Room 3004 is the room of anchor 2004, the anchor whose guard was bought.
        assertEquals(10, store.findRoomByLiveId("3004")!!.guardNum)
        // The newest paid order is the one this purchase created, named by level and length.
        assertEquals("亲王1个月", store.orders().last { it.paid }.itemName)
    }

    @Test
    fun joiningTheFansClubListsTheNewMemberAndGivesTheRoomsBadge() {
        val live = room("token-user-1008")
        tab(live, 4)
        val rank = live.liveRankFragment!!
        // The rank tab builds its child fragments lazily, so this waits until a LiveGuibinFragment
        // exists and has a view before reading it.
        Backend.waitUntil { rank.childFragmentManager.fragments.any { it is LiveGuibinFragment && it.view != null } }
        val guibin = rank.childFragmentManager.fragments.first { it is LiveGuibinFragment } as LiveGuibinFragment
        Backend.waitUntil { guibin.mList.size == 2 }
        guibin.requireView().findViewById<View>(R.id.layout_open).performClick()
        dialogView(R.id.layout_buy).performClick()
        // 微信用户8 is the name the check expects for user 1008 once the join is listed.
        Backend.waitUntil { guibin.mList.any { it.userName == "微信用户8" } }
        // The room details are reloaded after joining, so the badge level and name come from the
        // server's reply.
        assertEquals(1, live.mLiveDet!!.fansInfo.grade)
        assertEquals("老王团", live.mLiveDet!!.fansInfo.fansBrandGradeName)
        assertEquals(50L, store.findUserById("1008")!!.myMoney)
    }

    @Test
    fun aClassHornReachesTheViewersOfTheRoomsOfThatClass() {
        val live = room("token-user-1001", im = true)
        // The horn arrives through the IM group of room 3001, so user 1001 must be a member before
        // sending, or the broadcast would miss this viewer.
        Backend.waitUntil { ImServer.members("@TGS#room3001")?.contains("1001") == true }
        live.chatFragment!!.chatLayout!!.inputLayout.mIvLaba.performClick()
        val horns = dialogView(R.id.rv_my_laba) as RecyclerView
        horns.row(0).performClick()
        (dialogView(R.id.et_content) as EditText).setText("今晚八点沙巴克见")
        dialogView(R.id.layout_send).performClick()

        // the stand-in sends the horn to the groups of the rooms of class 31: this room is one
        val shown = live.findViewById<RecyclerView>(R.id.rv_laba)
        // The horn strip is hidden until a horn arrives, so the check waits for both visibility
        // and exactly one entry.
        Backend.waitUntil { shown.visibility == View.VISIBLE && shown.adapter!!.itemCount == 1 }
        assertEquals("今晚八点沙巴克见", text(shown.row(0), R.id.tv_laba_content))
        assertEquals("发送了分类喇叭消息:", text(shown.row(0), R.id.tv_mid_info))
        // After sending, one p1 horn is still left in user 1001's bag.
        assertEquals(1, store.propBag("1001")["p1"])
        // The request log shows the horn was sent with class 31, the class this room belongs to.
        assertTrue(Backend.server.requests().any { it.contains("horn/sendHorn") && it.contains("sendClass=31") })
    }

    @Test
    fun withoutHornsTheStoreOpensAndABoughtHornIsReadyToSend() {
        val live = room("token-user-1007")
        live.chatFragment!!.chatLayout!!.inputLayout.mIvLaba.performClick()
        Backend.waitUntil { Screens.lastToast() == "尚未购买喇叭,请先购买" }
        val shop = Screens.open(live, DaojuStoreActivity::class.java)
        val rv = shop.findViewById<RecyclerView>(R.id.rv)
        // Row 2 of the store is 全站喇叭, the item bought here.
        assertEquals("全站喇叭", text(rv.row(2), R.id.tv_name))
        rv.row(2).findViewById<View>(R.id.layout_buy).performClick()
        (dialogView(R.id.et_num) as EditText).setText("2")
        assertEquals(listOf("购买"), Screens.texts(dialogView(R.id.layout_buy)))
        // Typing a quantity of 2 updates the shown total to 2000 before any purchase is made.
        assertEquals("2000", (dialogView(R.id.tv_money) as TextView).text.toString())
        (dialogView(R.id.et_pwd) as EditText).setText("666666")
        dialogView(R.id.layout_buy).performClick()
        Backend.waitUntil { Screens.lastToast() == "购买成功" }
        // 886800 is user 1007's balance after paying 2000, which means the seed was 888800.
        assertEquals(886800L, store.findUserById("1007")!!.myMoney)

        live.chatFragment!!.chatLayout!!.inputLayout.mIvLaba.performClick()
        // Reopening the horn picker now lists one entry, where before the store opened instead.
        Backend.waitUntil { (dialogView(R.id.rv_my_laba) as RecyclerView).adapter!!.itemCount == 1 }
        // Both bought horns land in the bag under p3.
        assertEquals(2, store.propBag("1007")["p3"])
    }

    @Test
    fun purchasesAreRefusedOnAWrongPayPasswordOrAShortBalance() {
        // the prop store checks the pay password
        SPUtils.getInstance().putToken("token-user-1007")
        val shop = Robolectric.buildActivity(DaojuStoreActivity::class.java).setup().get()
        val props = shop.findViewById<RecyclerView>(R.id.rv)
        // Waiting for all three props keeps row(0) from binding to a list still loading.
        Backend.waitUntil { props.adapter!!.itemCount == 3 }
        props.row(0).findViewById<View>(R.id.layout_buy).performClick()
        (dialogView(R.id.et_pwd) as EditText).setText("123456")
        dialogView(R.id.layout_buy).performClick()
        Backend.waitUntil { Screens.lastToast() == "交易密码错误" }
        // A rejected password must leave the bag empty, not just show the toast.
        assertTrue(store.propBag("1007").isEmpty())

        // a guard and the fans club cost more than 微信用户8 holds
        SPUtils.getInstance().putToken("token-user-1008")
        // The balance is lowered directly in the store, below the prices of both the guard and the
        // fans club, without going through any screen.
        store.findUserById("1008")!!.myMoney = 40
        val intent = Intent(App.context, OpenGuardActivity::class.java).putExtra("anchorId", "2004")
        val open = Robolectric.buildActivity(OpenGuardActivity::class.java, intent).setup().get()
        // Two durations must load before row 0 can be picked.
        Backend.waitUntil { open.mTimeList.size == 2 }
        open.findViewById<RecyclerView>(R.id.rv_time).row(0).performClick()
        open.findViewById<View>(R.id.layout_open).performClick()
        dialogView(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { Screens.lastToast() == "余额不足" }
        // A refused guard purchase keeps the page open, unlike the paid one, which finishes it.
        assertFalse(open.isFinishing)
        val live = room("token-user-1008")
        tab(live, 4)
        val rank = live.liveRankFragment!!
        Backend.waitUntil { rank.childFragmentManager.fragments.any { it is LiveGuibinFragment && it.view != null } }
        rank.childFragmentManager.fragments.first { it is LiveGuibinFragment }.requireView()
            .findViewById<View>(R.id.layout_open).performClick()
        // The "余额不足" toast from the guard attempt is still the latest one, so it is cleared first;
        // otherwise the next wait would pass without the fans-club refusal.
        ShadowToast.reset()
        dialogView(R.id.layout_buy).performClick()
        Backend.waitUntil { Screens.lastToast() == "余额不足" }
        assertTrue(store.findUserById("1008")!!.fanBadges.isEmpty())
        // Both refusals leave the balance at the 40 set above.
        assertEquals(40L, store.findUserById("1008")!!.myMoney)
    }

    private fun packet(id: String, type: Int, vararg amounts: Long, grabbedBy: String? = null) =
        Store.RedPacket().apply {
            this.id = id
            liveId = "3001"
            userId = "1002"
            this.type = type
            time = "2026-01-01 00:00:00"
            this.amounts.addAll(amounts.toList())
            num = amounts.size
            // A prefilled grab records only who has grabbed. It takes no amount, so a packet built
            // with one amount and grabbedBy still has that amount left to give.
            if (grabbedBy != null) grabs.add(Store.Grab().apply { userId = grabbedBy; gold = 1 })
        }.also { store.redPackets().add(it) }

    @Test
    fun aRoomsRedPacketIsGrabbedFromItsListAndASpecialOneFromItsButton() {
        // Type 0 packets are listed under the packet button, and type 1 appears as the special
        // packet with its own countdown button.
        packet("rp1", 0, 30, 20)
        packet("rp2", 1, 9)
        val live = room("token-user-1001")
        val chat = live.chatFragment!!.requireView()
        Backend.waitUntil { chat.findViewById<View>(R.id.layout_qiang_packet).visibility == View.VISIBLE }
        chat.findViewById<View>(R.id.layout_qiang).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<RecyclerView>(R.id.rv).row(0).performClick()
        Backend.waitUntil { dialog.findViewById<View>(R.id.layout_result).visibility == View.VISIBLE }
        assertEquals("30", dialog.findViewById<TextView>(R.id.tv_count).text.toString())
        // Grabbing hands out amounts from the front: (30, 20) gives this user 30 and leaves (20).
        assertEquals(listOf(20L), store.redPackets()[0].amounts)

        // the special packet's time has come: its button grabs it
        Backend.waitUntil { text(chat, R.id.tv_time_packet_countdow) == "领取" }
        chat.findViewById<View>(R.id.layout_qiang_special_packet).performClick()
        Backend.waitUntil { Screens.lastToast() == "抢到9银票" }
        // Both grabs are credited to the stored balance and to the app's cached user alike: 5200 +
        // 30 + 9 = 5239.
        assertEquals(5239L, store.findUserById("1001")!!.myMoney)
        assertEquals(5239L, App.mCurrentUser!!.myMoney)
    }

    @Test
    fun aPacketIsGrabbedOncePerUserUntilItRunsOut() {
        packet("rp1", 0, 7, grabbedBy = "1008")
        packet("rp2", 0, 5, grabbedBy = "1001")
        val live = room("token-user-1001")
        val chat = live.chatFragment!!.requireView()
        Backend.waitUntil { chat.findViewById<View>(R.id.layout_qiang_packet).visibility == View.VISIBLE }
        chat.findViewById<View>(R.id.layout_qiang).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val list = dialog.findViewById<RecyclerView>(R.id.rv)
        // Row 1 is rp2, which user 1001 has already grabbed, so the grab is refused with a toast.
        list.row(1).performClick()
        Backend.waitUntil { Screens.lastToast() == "您已经抢过这个红包了" }
        list.row(0).performClick()
        // rp1's only amount, 7, goes to user 1001, even though 1008 is recorded as an earlier
        // grabber.
        Backend.waitUntil { dialog.findViewById<TextView>(R.id.tv_count).text.toString() == "7" }
        // New grabs are appended after the earlier ones.
        assertEquals(listOf("1008", "1001"), store.redPackets()[0].grabs.map { it.userId })

        // rp1 ran out: only rp2, which others may still grab, is listed
        Thread.sleep(700) // the entry ignores a second tap within 600 ms
        chat.findViewById<View>(R.id.layout_qiang).performClick()
        val again = ShadowDialog.getLatestDialog()
        // rp1 is gone because its amounts are used up. rp2 stays listed, although this user has
        // already grabbed it.
        Backend.waitUntil { again.findViewById<RecyclerView>(R.id.rv).adapter?.itemCount == 1 }
    }

    @Test
    fun aFinishedTurntableTaskOpensTheWheelPageOnTheStandIn() {
        val live = room("token-user-1001")
        // The task starts once the room asks turn/receive, so the clock is advanced only after
        // that call.
        Backend.waitUntil { Backend.server.requests().any { it.contains("turn/receive") } }
        // Moves the main looper's clock five minutes ahead, so the task's timer runs out without
        // real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        Backend.waitUntil { store.turnDone()["1001"] == 1 && ShadowDialog.getLatestDialog()?.isShowing == true }
        dialogView(R.id.layout_go).performClick()
        val web = shadowOf(live).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The wheel page URL is the server base plus /bigwheel with the user's token as t.
        assertEquals(Backend.server.baseUrl + "/bigwheel?t=token-user-1001", web.getStringExtra("params"))
    }

    @Test
    fun theRoomIsReportedWithAnUploadedPicture() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val live = room("token-user-1001")
        // The report page reads the anchor from the room details, so these must be loaded before
        // reporting.
        Backend.waitUntil { live.mLiveDet != null }
        live.findViewById<View>(R.id.btnReport).performClick()
        val report = Screens.open(live, ReportActivity::class.java)
        assertEquals("传奇老王", text(report, R.id.tv_report_contnet1))
        (report.findViewById<RadioGroup>(R.id.rg).getChildAt(4) as RadioButton).isChecked = true
        report.findViewById<EditText>(R.id.et_content).setText("直播间一直黑屏")
        report.findViewById<EditText>(R.id.et_qq).setText("123456789")
        report.findViewById<View>(R.id.tv_title_right).performClick()
        // Submitting without a picture is refused at once, and no report reaches the store.
        assertEquals("请上传图片", Screens.lastToast())

        val rv = report.findViewById<RecyclerView>(R.id.rv_pic)
        rv.row(0).findViewById<View>(R.id.iv_pic).performClick()
        dialogView(R.id.tv_album).performClick()
        val pick = shadowOf(report).nextStartedActivityForResult
        // Writes a small file so that the picker result points at a real path the upload can read.
        val file = File(report.cacheDir, "black.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        // Hands the picker's result back to the report page as if an album selection had returned.
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
        // The upload can take longer than the default wait, so the limit is raised to 20 seconds;
        // the list grows from one row to two once the picture is in.
        Backend.waitUntil(20_000) { rv.adapter!!.itemCount == 2 }
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        report.findViewById<View>(R.id.tv_title_right).performClick()
        Backend.waitUntil { report.isFinishing }
        val sent = store.reports().last()
        // The report stores the anchor 1002 and the room's title as the target.
        assertEquals(listOf(0, "黑屏", "1002", "复古传奇 今晚八点攻沙"), listOf(sent.type, sent.violateType, sent.violateUserId, sent.violateTitle))
        val pic = Gson().fromJson(sent.pic, Array<String>::class.java).single()
        // The picture is stored as a one-item JSON array of the uploaded file's address, which
        // begins with the bucket prefix.
        assertTrue(pic.startsWith(Constants.OSS.BUCKET_PREFIX))
    }

    @Test
    @Config(qualifiers = "w360dp-h780dp") // a phone: the anchor tab scrolls, its replay list below the card
    fun aReplayFromTheAnchorTabPlaysOnTheReplayScreen() {
        val live = room("token-user-1001")
        tab(live, 1)
        val anchor = live.anchorFragment!!
        anchor.requireView().findViewById<View>(R.id.rb_playback).performClick()
        val replays = anchor.childFragmentManager.fragments.first { it is PlayBackListFragment }.requireView()
        val rv = replays.findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { rv.adapter!!.itemCount == 2 }
        // A positive height shows the list has room on this phone-sized screen, not just adapter
        // items.
        assertTrue(rv.height > 0)
        assertEquals("新区开荒第一天", text(rv.row(0), R.id.video_title_tv))
        assertEquals("沙巴克攻城战 全程回放", text(rv.row(1), R.id.video_title_tv))
        rv.row(1).performClick()
        val playBack = Screens.open(live, LivePlayBack2Activity::class.java)
        val player = playBack.findViewById<PLVideoView>(R.id.plvv)
        Backend.waitUntil { player.videoPath != null }
        // The player receives the address of the second replay, the one clicked.
        assertEquals("http://127.0.0.1/vod/replay8101.mp4", player.videoPath)
        assertEquals("沙巴克攻城战 全程回放", text(playBack, R.id.tv_title))
        assertEquals("321", text(playBack, R.id.tv_play_num))
        assertEquals(listOf("返回", "全屏"), listOf(R.id.layout_back, R.id.layout_full).flatMap { Screens.texts(playBack.findViewById(it)) })
        // The replay screen loads its own list of two replays.
        Backend.waitUntil { playBack.findViewById<RecyclerView>(R.id.rv).adapter!!.itemCount == 2 }
    }
}
