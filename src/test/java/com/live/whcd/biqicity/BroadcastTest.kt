/*
 * Robolectric tests drive the anchor-side screens against the in-process Backend.server and check
 * both what each screen shows and what its store records. The top-level helpers are shared steps:
 * tap, type and text act on views by id; pickPicture answers the album picker; pay keys a password
 * into a pay dialog; anchorCentre logs in and opens the centre; paidOrder seeds income. setUp
 * resets the store and IM server before each test, so every test starts from the seed data. Each
 * test opens screens through Screens, acts, then polls with Backend.waitUntil because the backend
 * answers asynchronously. Fixed sleeps step past the app's window for dropping repeated clicks.
 */
package com.live.whcd.biqicity

import android.Manifest
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.ui.activity.CashRecordActivity
import com.live.whcd.biqicity.ui.activity.CashActivity
import com.live.whcd.biqicity.ui.activity.BandBankCardActivity
import com.live.whcd.biqicity.ui.activity.ProfitConvertActivity
import com.live.whcd.biqicity.ui.fragment.AnchorConsumptionFragment
import com.live.whcd.biqicity.ui.activity.AnchorConsumptionActivity
import com.live.whcd.biqicity.ui.fragment.ProfitGuardFragment
import com.live.whcd.biqicity.ui.fragment.ProfitGiftFragment
import com.live.whcd.biqicity.ui.activity.MyProfitActivity
import backend.Store
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ui.activity.AgreementActivity
import com.live.whcd.biqicity.ui.activity.AnchorCenterActivity
import com.live.whcd.biqicity.ui.activity.AnchorCertificationActivity
import com.live.whcd.biqicity.ui.activity.BuyFireActivity
import com.live.whcd.biqicity.ui.activity.BuyLiveCardActivity
import com.live.whcd.biqicity.ui.activity.LiveEndActivity
import com.live.whcd.biqicity.ui.activity.LiveSetting2Activity
import com.live.whcd.biqicity.ui.activity.LiveSettingNoticeActivity
import com.live.whcd.biqicity.ui.activity.OpenLiveActivity2
import com.live.whcd.biqicity.utils.SPUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.tencent.imsdk.ImServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Steps the anchor-side tests share. */
internal fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
/**
 * Returns performClick's Boolean, so a caller can tell whether the view had a click listener.
 */
internal fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
/**
 * Reads the view's current text as a String; the id must name a TextView or a subclass such as
 * EditText.
 */
internal fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

/** Picks a picture from the album for the picker [from] just started; the file holds [bytes]. */
internal fun pickPicture(from: Activity, vararg bytes: Byte) {
    Thread.sleep(900) // the picker ignores a second start within 800 ms
    // Only works if the tap just before the call opened the picker's chooser dialog, since it
    // takes the latest dialog and chooses the album entry.
    ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
    // Consumes the for-result start the album choice made, so that the result below is matched to
    // the same request intent.
    val pick = shadowOf(from).nextStartedActivityForResult
    // The file name comes from the first byte, so pictures with different first bytes get separate
    // files; bytes must not be empty, or bytes[0] throws.
    val file = File(from.cacheDir, "pic${bytes[0]}.jpg").apply { writeBytes(bytes) }
    // Both paths point at the same file, so whichever path the screen uploads, the server receives
    // exactly these bytes.
    val media = LocalMedia().apply { path = file.path; compressPath = file.path }
    // Delivers RESULT_OK with a one-item selection list under the picker's result key, which is
    // the form in which the screen reads the chosen media.
    shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK,
        Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
}

/** Types a pay password on the keyboard of a pay dialog, the latest unless [dialog] names one. */
internal fun pay(password: String, dialog: Dialog = ShadowDialog.getLatestDialog()) {
    // The dialog must have a window, or the !! throws; its decor view is the root that all of the
    // keyboard keys hang from.
    val root = dialog.window!!.decorView
    for (d in password) {
        // For each character, clicks the first touchable TextView whose text equals that
        // character; "888888" taps the 8 key six times, and a missing key throws
        // NoSuchElementException.
        root.touchables.first { it is TextView && it.text.toString() == d.toString() }.performClick()
    }
}

/**
 * The default token logs in as user 1002, who is the anchor of room 3001 in paidOrder.
 */
internal fun anchorCentre(token: String = "token-anchor-1002"): AnchorCenterActivity {
    // The token must be stored before the screen opens, because the centre loads its data as that
    // user.
    SPUtils.getInstance().putToken(token)
    val centre = Screens.fromMeTab(R.id.layout_anchor, AnchorCenterActivity::class.java)
    // Returns only after mInfos is set, so callers can read the centre's name and balances
    // straight away.
    Backend.waitUntil { centre.mInfos != null }
    return centre
}

/** A paid order of [type] from 土豪张三 to the anchor of room 3001, as gift ordering records it. */
internal fun paidOrder(store: Store, type: Int, item: String, num: Int, gold: Long) = store.orders().add(Store.Order().apply {
    // The order number comes from the item, for example "NO-骑士"; buyer 1007 pays anchor 1002 in
    // room 3001.
    orderNo = "NO-$item"; this.type = type; userId = "1007"; anchorUserId = "1002"; liveId = "3001"
    // paid is true and time is the store's current time, so income and consumption lists count
    // this order.
    itemId = item; itemName = item; this.num = num; this.gold = gold; paid = true; time = Store.now()
})

/** The anchor's side (F1-F9): certification, anchor centre, room set-up, going live, cards and fire. */
@RunWith(RobolectricTestRunner::class)
class BroadcastTest {

    // Uses a getter rather than a stored value, so every access reads the server's current store.
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        // Restores the seed data, so balances, rooms and orders changed by an earlier test never
        // leak into this one.
        store.reset()
        ImServer.reset()
        // Closes any login dialog left open, so the latest-dialog lookups in the tests cannot pick
        // it up.
        Screens.closeLogin()
    }

    @Test
    fun certificationWithThreePhotosIsSubmittedAndShowsUnderReviewOnTheNextVisit() {
        SPUtils.getInstance().putToken("token-user-1001")
        val form = Screens.fromMeTab(R.id.layout_anchor, AnchorCertificationActivity::class.java)
        // Submitting with an empty form must fail first; the expected toast is the name field's
        // own hint text.
        form.tap(R.id.btn_certification)
        form.tap(R.id.layout_commit)
        assertEquals(form.findViewById<EditText>(R.id.et_name).hint.toString(), Screens.lastToast())
        form.type(R.id.et_name, "李小鱼")
        form.type(R.id.et_id, "110101199202021234")
        form.type(R.id.et_qq, "5566")
        // Records the object count before uploading, so the wait below can detect exactly three
        // new uploads.
        val uploaded = Backend.server.objects().size
        // The three image slots get pictures holding the single bytes 1, 2 and 3, in that order.
        for ((i, id) in listOf(R.id.iv_sfzzm, R.id.iv_sfzbm, R.id.iv_scsfz).withIndex()) {
            form.tap(id)
            pickPicture(form, (i + 1).toByte())
        }
        // Uploads run in the background, so the wait allows up to 20 seconds.
        Backend.waitUntil(20_000) { Backend.server.objects().size == uploaded + 3 }
        // Waits past the repeated-click window before tapping commit a second time.
        Thread.sleep(700)
        form.tap(R.id.layout_commit)
        // The form finishes only after the server accepts the submission.
        Backend.waitUntil { form.isFinishing }
        val cert = store.certifications()["1001"]!!
        assertEquals("李小鱼", cert.userName)
        // cardHand is the third slot, so its object must hold byte 3; the key is the URL minus the
        // server's base URL and "/".
        assertEquals(byteArrayOf(3).toList(), Backend.server.objects()[cert.cardHand.removePrefix(Backend.server.baseUrl + "/")]!!.toList())

        // A second visit reads the stored certification back, showing its status and prefilling
        // the name.
        val again = Screens.fromMeTab(R.id.layout_anchor, AnchorCertificationActivity::class.java)
        Backend.waitUntil { again.text(R.id.tv_certification_status) == "【认证中】" }
        assertEquals("李小鱼", again.text(R.id.et_name))
    }

    @Test
    fun theAnchorCentreShowsBalancesAndExplanationsAndBuysFireAndLiveCards() {
        val centre = anchorCentre()
        assertEquals("传奇老王", centre.text(R.id.tvName))
        // The seeded gold of 1200 and zero live-card days are the starting point for the purchases
        // below.
        assertEquals("1200", centre.text(R.id.tvGoldNum))
        assertEquals("0天", centre.text(R.id.tvLiveNum))
        // a live card of one day, paid with the pay password
        centre.tap(R.id.btnBuyLive)
        val cards = Screens.open(centre, BuyLiveCardActivity::class.java)
        Backend.waitUntil { cards.mDatas.size == 2 }
        cards.tap(R.id.btnBuy)
        // A wrong password is refused with a toast, and no order is paid.
        pay("111111")
        Backend.waitUntil { Screens.lastToast() == "交易密码错误" }
        // The refused pay dialog is dismissed, so that the retry's pay() finds the new dialog as
        // the latest one.
        ShadowDialog.getLatestDialog().dismiss()
        Thread.sleep(700)
        cards.tap(R.id.btnBuy)
        pay("888888")
        Backend.waitUntil { cards.isFinishing }
        // A one-day card moves the balance from 1200 to 1100 and the days from 0 to 1.
        Backend.waitUntil { centre.text(R.id.tvLiveNum) == "1天" && centre.text(R.id.tvGoldNum) == "1100" }

        // fire for the room
        centre.tap(R.id.btnBuyFire)
        val fire = Screens.open(centre, BuyFireActivity::class.java)
        Backend.waitUntil { fire.mDatas.size == 3 }
        fire.tap(R.id.btnBuy)
        pay("888888")
        Backend.waitUntil { fire.isFinishing }
        // Only the two paid purchases count: the live card is recorded as type 3, then the fire as
        // type 2.
        assertEquals(listOf(3, 2), store.orders().filter { it.paid }.map { it.type })
        // The expected fire shown is the room's fireNum plus giftFire, read after the purchase.
        val fireNum = store.findRoomByLiveId("3001")!!.let { it.fireNum + it.giftFire }.toString()
        // The fire purchase takes gold from 1100 to 1000.
        Backend.waitUntil { centre.text(R.id.tvGoldNum) == "1000" && centre.text(R.id.tvFireNum) == fireNum }

        centre.tap(R.id.btnFire)
        // The fire button opens the explanation dialog, and its title must match.
        Backend.waitUntil { centre.explainDialog.isShowing }
        assertEquals("火力说明", centre.tvtTitle.text.toString())
        centre.explainDialog.dismiss()

        centre.tap(R.id.btnLiveCourse)
        val course = Screens.open(centre, AgreementActivity::class.java)
        // The course opens as an agreement page, and the test waits for its rich text to load.
        Backend.waitUntil { course.text(R.id.txtRic).contains("完成主播认证") }
    }

    @Test
    fun aRoomOfTheFaceClassGoesLiveWithoutALiveCard() {
        // Granting camera, storage and audio up front lets the go-live step pass its permission
        // check without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // Room 3002 belongs to user 1003, whose token is used next; no live-card days are given
        // here.
        store.findRoomByLiveId("3002")!!.liveStatus = 0 // 甜甜圈's 颜值 room, no live card bought
        val centre = anchorCentre("token-anchor-1003")
        centre.tap(R.id.btnLive)
        // Waits for any started activity, then checks that it is the going-live screen.
        Backend.waitUntil { shadowOf(centre).peekNextStartedActivity() != null }
        assertEquals(OpenLiveActivity2::class.java.name, shadowOf(centre).nextStartedActivity.component!!.className)
    }

    @Test
    fun roomSetUpChangesShowWhenTheScreenOpensAgain() {
        val centre = anchorCentre()
        centre.tap(R.id.btnLiveSetting)
        val setting = Screens.open(centre, LiveSetting2Activity::class.java)
        // The room id text shows once the settings have loaded.
        Backend.waitUntil { setting.text(R.id.tv_roomId) == "100201" }
        setting.tap(R.id.tv_edit)

        assertEquals("传奇-复古传奇", setting.text(R.id.tv_live_classify))

        setting.tap(R.id.layout_notice)
        val notice = Screens.open(setting, LiveSettingNoticeActivity::class.java)
        notice.type(R.id.etNotice, "今晚八点攻沙")
        notice.findViewById<TextView>(R.id.tvRight).performClick()
        // Robolectric does not pass results back by itself, so the notice screen's result code and
        // intent are handed to the settings screen.
        shadowOf(setting).receiveResult(Intent(setting, LiveSettingNoticeActivity::class.java),
            shadowOf(notice).resultCode, shadowOf(notice).resultIntent)
        assertEquals("今晚八点攻沙", setting.text(R.id.tv_room_gonggao))

        // the tag dialog: an empty tag is refused, a new one is added, picked and taken
        setting.tap(R.id.layout_tag)
        // Keeps the tag dialog, so the wait on commit can tell a newer dialog apart from it.
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<View>(R.id.tv_add).performClick()
        assertEquals("请填写自定义标签", Screens.lastToast())
        dialog.findViewById<EditText>(R.id.et_custom_tag).setText("夜战")
        dialog.findViewById<View>(R.id.tv_add).performClick()
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        // Returns the tag text at a position, or null while that row is not laid out.
        fun tag(i: Int) = rv.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.tv_tag)
        // Four items with "夜战" at index 3 means the new tag was appended after the existing three.
        Backend.waitUntil { rv.adapter!!.itemCount == 4 && tag(3)?.text?.toString() == "夜战" }
        (tag(3)!!.parent as? View ?: tag(3)!!).let { rv.findContainingItemView(it)!!.performClick() }
        dialog.findViewById<View>(R.id.btn_ok).performClick()
        Backend.waitUntil { setting.text(R.id.tv_room_tag) == "夜战" }

        val uploaded = Backend.server.objects().size
        setting.tap(R.id.iv_cover)
        pickPicture(setting, 7)
        Backend.waitUntil(20_000) { Backend.server.objects().size == uploaded + 1 }
        val end = System.currentTimeMillis() + 1000 // the upload's answer reaches the screen
        Backend.waitUntil { System.currentTimeMillis() > end }
        setting.tap(R.id.rb_use_custom_pic)
        setting.type(R.id.et_fans_name, "老王家")
        setting.tap(R.id.cb_agree)
        setting.tap(R.id.layout_commit)
        // The commit shows a new dialog; the wait needs it to differ from the tag dialog and to be
        // showing.
        Backend.waitUntil { ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog().isShowing }
        val room = store.findRoomByLiveId("3001")!!
        Backend.waitUntil { room.liveTag == "夜战" } // the commit's answer may follow its dialog
        // picStatus 1 follows from checking rb_use_custom_pic before the commit.
        assertEquals(1, room.picStatus) // the custom cover, not the stream picture

        // Setting two sub-class ids directly makes the reopened screen list both names, joined by
        // a comma.
        room.towClzId = "31,32" // two sub-classes, as the classify screen sends them
        // Taps the settings button on the centre first, so that Screens.open can pick up the start
        // it makes.
        val again = Screens.open(centre.also { it.tap(R.id.btnLiveSetting) }, LiveSetting2Activity::class.java)
        Backend.waitUntil { again.text(R.id.tv_room_tag) == "夜战" }
        assertEquals("今晚八点攻沙", again.text(R.id.tv_room_gonggao))
        assertEquals("老王家", again.text(R.id.et_fans_name))
        assertEquals("传奇-复古传奇,热血传奇", again.text(R.id.tv_live_classify))
        // The custom-picture choice must be restored, with the stream-picture choice left
        // unchecked.
        assertEquals(listOf(true, false), listOf(R.id.rb_use_custom_pic, R.id.rb_use_stream_pic).map { again.findViewById<CompoundButton>(it).isChecked })
        // The room's cover URL points at the uploaded object, which holds byte 7.
        assertEquals(listOf<Byte>(7), Backend.server.objects()[room.livePic.removePrefix(Backend.server.baseUrl + "/")]!!.toList())
    }

    @Test
    fun goingLivePushesTheRoomSendsARedPacketAndEndingShowsTheStatistics() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
        // The room starts off air, so the test can see liveStatus change to 1 and then back to 0.
        val room = store.findRoomByLiveId("3001")!!.apply { liveStatus = 0 }
        val centre = anchorCentre()
        centre.tap(R.id.btnLive)
        // With zero card days, going live is refused with a toast that asks to buy a live card.
        Backend.waitUntil { Screens.lastToast() == "请购买直播卡" }
        store.findUserById("1002")!!.liveCardDays = 3
        // The refresh event makes the centre reload, so the new three days show without reopening
        // the screen.
        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_ANCHOR_CENTER))
        Backend.waitUntil { centre.text(R.id.tvLiveNum) == "3天" }
        centre.tap(R.id.btnLive)
        Backend.waitUntil { shadowOf(centre).peekNextStartedActivity() != null }
        val live = Screens.open(centre, OpenLiveActivity2::class.java)
        // liveStatus is already 1 by the time the screen is open.
        assertEquals(1, room.liveStatus)
        // The streaming manager is a private field, so reflection is the way to reach it.
        val f = OpenLiveActivity2::class.java.getDeclaredField("mMediaStreamingManager").apply { isAccessible = true }
        val pusher = f.get(live) as MediaStreamingManager
        Backend.waitUntil { pusher.isStreaming }
        // The push URL is the room's own RTMP address.
        assertEquals("rtmp://127.0.0.1/live/room3001", pusher.streamedUrl)

        // a red packet of 100 银票 in 3 parts
        live.tap(R.id.layout_send_packet)
        val packet = ShadowDialog.getLatestDialog()
        packet.findViewById<View>(R.id.btnSendPacket).performClick()
        // Sending with no amount is refused with a toast before any request is made.
        assertEquals("请填写金额", Screens.lastToast())
        packet.findViewById<EditText>(R.id.et_total_money).setText("100")
        packet.findViewById<EditText>(R.id.et_total_count).setText("3")
        packet.findViewById<View>(R.id.btnSendPacket).performClick()
        Backend.waitUntil { !packet.isShowing }
        // 100 split into 3 gives 33 each, with the remainder of 1 going to the first part: 34, 33,
        // 33.
        assertEquals(listOf(34L, 33L, 33L), store.redPackets().single { it.liveId == "3001" }.amounts)
        // The anchor's money after the packet has been sent.
        assertEquals(1100L, store.findUserById("1002")!!.myMoney)

        live.onBackPressed()
        // Back asks for confirmation, and the dialog's OK button ends the broadcast.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { live.isFinishing }
        // Ending the broadcast sets the room back to not live.
        assertEquals(0, room.liveStatus)
        val end = Screens.open(live, LiveEndActivity::class.java)
        // No viewer joined during the test, so the end screen counts zero people.
        assertEquals("0", end.text(R.id.tv_person))
    }

    @Test
    fun incomeAndConsumptionListTheRecordedGiftsAndGuards() {
        // Type 1 is a gift order and type 4 a guard order; one of each gives one row on each
        // income tab.
        paidOrder(store, 1, "玫瑰花", 3, 30000)
        paidOrder(store, 4, "骑士", 1, 20000)
        val centre = anchorCentre()
        centre.tap(R.id.btnMyProfit)
        val profit = Screens.open(centre, MyProfitActivity::class.java)
        val gifts = profit.fragments[0] as ProfitGiftFragment
        val guards = profit.fragments[1] as ProfitGuardFragment
        Backend.waitUntil { gifts.mDatas.size == 1 }
        // Switches the pager to the second page before waiting on the guard list.
        profit.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        Backend.waitUntil { guards.mDatas.size == 1 }
        assertEquals("土豪张三 玫瑰花 3 30000", gifts.mDatas[0].let { "${it.sendName} ${it.giftName} ${it.giftNum} ${it.goldNum}" })
        assertEquals("土豪张三 骑士 20000", guards.mDatas[0].let { "${it.openUserName} ${it.nobilityName} ${it.goldNum}" })

        centre.tap(R.id.btnConsumeRecord)
        val cons = Screens.open(centre, AnchorConsumptionActivity::class.java)
        val list = cons.supportFragmentManager.findFragmentByTag("AnchorConsumptionFragment") as AnchorConsumptionFragment
        Backend.waitUntil { list.mDatas.size == 2 }
        // Each order's buyer and item with its count; here the guard order, which was added
        // second, is listed first.
        assertEquals(listOf("土豪张三 骑士×1", "土豪张三 玫瑰花×3"), list.mDatas.map { it.transactionType })
    }

    @Test
    fun incomeIsWithdrawnToABoundCardAndMoreThanTheBalanceIsRefused() {
        paidOrder(store, 1, "玫瑰花", 3, 30000)
        val centre = anchorCentre()
        centre.tap(R.id.btnProfitChange)
        val convert = Screens.open(centre, ProfitConvertActivity::class.java)
        // The income available is the 30000 of the seeded gift order.
        Backend.waitUntil { convert.text(R.id.tvGold) == "30000" }
        assertEquals("您的当前收益比例为70.0%", convert.text(R.id.tvRoyalty))

        convert.tap(R.id.btnBankCard)
        val card = Screens.open(convert, BandBankCardActivity::class.java)
        card.type(R.id.etBankNum, "6222020000001234")
        card.type(R.id.etBank, "工商银行北京支行")
        card.type(R.id.etName, "王大力")
        card.type(R.id.etPhone, "13800000002")
        card.tap(R.id.btnBand)
        // Binding a card needs the pay password.
        pay("888888")
        Backend.waitUntil { card.isFinishing }
        assertEquals("王大力", store.bankCards()["1002"]!!.userName)

        // Waits until the reloaded profit carries the new card number in bankName, because
        // withdrawing needs a bound card.
        Backend.waitUntil { convert.mProfit.bankName == "6222020000001234" }
        convert.tap(R.id.btnCash)
        val cash = Screens.open(convert, CashActivity::class.java)
        cash.type(R.id.etGold, "40000")
        assertEquals("", cash.text(R.id.etGold))   // more than can be withdrawn is not taken
        cash.type(R.id.etGold, "9000")
        cash.tap(R.id.btnApply)
        // 9000 is below the minimum of 10000 and is refused locally.
        assertEquals("最小提现豌豆为10000", Screens.lastToast())
        cash.type(R.id.etGold, "20000")
        // Waits past the repeated-click window before tapping apply again.
        Thread.sleep(700)
        cash.tap(R.id.btnApply)
        pay("888888")
        // A successful withdrawal closes both the cash screen and the convert screen.
        Backend.waitUntil { cash.isFinishing && convert.isFinishing }

        // The same click window applies to the centre's button, which was tapped earlier.
        Thread.sleep(700)
        centre.tap(R.id.btnProfitChange)
        val again = Screens.open(centre, ProfitConvertActivity::class.java)
        // Withdrawing 20000 of 30000 leaves 10000 available and moves 20000 into frozen.
        Backend.waitUntil { again.text(R.id.tvGold) == "10000" && again.text(R.id.tvFrozenGold) == "20000" }
        again.tap(R.id.btnCashRecord)
        val records = Screens.open(again, CashRecordActivity::class.java)
        val rv = records.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { rv.findViewHolderForAdapterPosition(0) != null }
        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The newest record is the pending 20000 withdrawal.
        assertEquals("20000 申请中", "${row.findViewById<TextView>(R.id.tvGoldNum).text} ${row.findViewById<TextView>(R.id.tvStatus).text}")
    }
}
