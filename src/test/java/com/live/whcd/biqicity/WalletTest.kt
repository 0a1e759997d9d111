/*
 * Drives the wallet screens as different seeded users and checks each screen's text against what
 * Backend.server's store records. The store holds recharge orders and their paid flags, purchase
 * orders, balances and room recommendation flags. PayTask plays the cashier, counting the orders
 * it is handed and paying one only after userPaysNextOrder, so a test can leave an order unpaid
 * and then pay. Tests seed rows straight into store before opening a screen, and setUp resets the
 * store, request log and IM state each time. The publish, choose and halfPriceKnown helpers bring
 * the hot-slot publish screen to a state ready to send.
 */
package com.live.whcd.biqicity

import android.app.Activity
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.chad.library.adapter.base.BaseQuickAdapter
import com.alipay.sdk.app.PayTask
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.SearchAnchorModel
import com.live.whcd.biqicity.ui.activity.DaojuStoreActivity
import com.live.whcd.biqicity.ui.activity.GuardRecordActivity
import com.live.whcd.biqicity.ui.activity.MyAccountActivity
import com.live.whcd.biqicity.ui.activity.MyDaojuActivity
import com.live.whcd.biqicity.ui.activity.MyGuard2Activity
import com.live.whcd.biqicity.ui.activity.PublishTaohuangActivity
import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.activity.RechargeRecordActivity
import com.live.whcd.biqicity.ui.activity.SendGiftRecordActivity
import com.live.whcd.biqicity.ui.activity.TaohuangManageActivity
import com.live.whcd.biqicity.ui.fragment.LiveTaohuangFragment
import com.live.whcd.biqicity.ui.fragment.ShortTaohuangFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Wallet and purchases: recharge (J1), account records (J2), props (J4), my guards (J5), hot slots (J6). */
@RunWith(RobolectricTestRunner::class)
class WalletTest {

    /**
     * A getter, so each use asks Backend.server for its store afresh instead of holding one from
     * construction.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        store.reset()
        Backend.server.clearRequests()
        ImServer.reset()
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /**
     * The holder at position i must already exist, so callers run waitRows first.
     */
    private fun row(rv: RecyclerView, i: Int, id: Int) =
        rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id).text.toString()

    private fun click(v: View) {
        // onClickDelay drops a second click on the same view within 600 ms (of System.currentTimeMillis)
        Thread.sleep(650)
        v.performClick()
    }

    /** Waits until the list holds n rows (not the empty view) and shows the first. */
    private fun waitRows(rv: RecyclerView, n: Int) = Backend.waitUntil {
        (rv.adapter as BaseQuickAdapter<*, *>).data.size == n && rv.findViewHolderForAdapterPosition(0) != null
    }

    /**
     * Waiting on equality lets a test check several toasts in turn, each new one replacing the
     * last.
     */
    private fun waitToast(text: String) = Backend.waitUntil { Screens.lastToast() == text }

    @Test
    fun aPackagePaidThroughAlipayRaisesTheBalanceOnTheAccountScreen() {
        SPUtils.getInstance().putToken("token-user-1001")
        val account = Screens.fromMeTab(R.id.layout_account, MyAccountActivity::class.java)
        // User 1001 starts at 5200.
        Backend.waitUntil { text(account, R.id.txtBalance) == "5200" }
        account.findViewById<View>(R.id.btnRecharge).performClick()
        val recharge = Screens.open(account, RechargeActivity::class.java)
        val rv = recharge.findViewById<RecyclerView>(R.id.rvGoldCoin)
        // There are six packages; package 0 is 60 银票 for 6.0元.
        waitRows(rv, 6)
        assertEquals("60银票", row(rv, 0, R.id.tv_yinpiao))
        assertEquals("6.0元", row(rv, 0, R.id.tv_pay_money))
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        recharge.findViewById<View>(R.id.layout_pay_ali).performClick()

        // the cashier is left without paying: the order stays unpaid, the screen stays open
        val taken = PayTask.ordersTaken()
        recharge.findViewById<View>(R.id.layout_recharge).performClick()
        Backend.waitUntil { PayTask.ordersTaken() == taken + 1 }
        // A second of looper time gives any pay result a chance to close the screen, so the
        // isFinishing check below means something.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Recharge 0 exists but is unpaid, and the screen is still open.
        assertFalse(store.recharges()[0].paid || recharge.isFinishing)

        // the user picks the package again (the focus coming back may have cleared it) and pays:
        // Alipay's notice credits the order, the screen closes, the balance shows it
        rv.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        PayTask.userPaysNextOrder()
        // click rather than performClick, because layout_recharge was clicked just before and a
        // second click within 600 ms would be dropped.
        click(recharge.findViewById(R.id.layout_recharge))
        Backend.waitUntil { recharge.isFinishing }
        // 5200 + 60 = 5260, the paid package's 60 银票.
        Backend.waitUntil { text(account, R.id.txtBalance) == "5260" }
        // Two recharge orders exist: the abandoned one, still unpaid, then the paid one.
        assertEquals(listOf(false, true), store.recharges().map { it.paid })
    }

    @Test
    fun theRechargeScreenRefusesAMissingAmountOrPayTypeABadCustomAmountAndWechatWithoutTheApp() {
        SPUtils.getInstance().putToken("token-user-1001")
        val recharge = Robolectric.buildActivity(RechargeActivity::class.java).setup().get()
        val pay = recharge.findViewById<View>(R.id.layout_recharge)
        pay.performClick()
        // With nothing chosen, the amount is checked first.
        waitToast("请选择充值金额")
        // A custom amount of 0 counts as an amount, but the pay type is checked before the
        // amount's value, so the next refusal is about the pay type.
        recharge.findViewById<EditText>(R.id.et_custom).setText("0")
        click(pay)
        waitToast("请选择支付方式")
        recharge.findViewById<View>(R.id.layout_pay_ali).performClick()
        click(pay)
        // With Alipay chosen, 0 is finally rejected as an amount.
        waitToast("请输入正确的充值数量")

        recharge.findViewById<EditText>(R.id.et_custom).setText("25")
        // 25 gives 2.5元, the same ten 银票 per yuan as the 60 for 6.0元 package.
        assertEquals("2.5元", text(recharge, R.id.tv_pay_money))
        recharge.findViewById<View>(R.id.layout_pay_wechat).performClick()
        click(pay)
        waitToast("未安装微信")
        // The WeChat refusal comes after the order is made: exactly one recharge of 2.5 is stored,
        // and the balance stays 5200.
        assertEquals(2.5, store.recharges().single().money, 0.0)
        assertEquals(5200L, store.findUserById("1001")!!.myMoney)
    }

    /**
     * Adds a paid order for user 1001 to store.orders() and returns it, so a caller can change it
     * afterwards. orderNo joins type and item, for example NO-4-郡王1个月, and time differs per type.
     */
    private fun paidOrder(type: Int, anchor: String, item: String, num: Int, gold: Long) =
        Store.Order().apply {
            orderNo = "NO-$type-$item"; this.type = type; userId = "1001"; anchorUserId = anchor
            itemName = item; this.num = num; this.gold = gold; paid = true; time = "2026-12-1$type 10:00:00"
        }.also { store.orders().add(it) }

    @Test
    fun theAccountListsRechargesGiftsAndGuardsFromWhatTheStandInRecorded() {
        store.recharges().add(Store.Recharge().apply {
            rechargeNo = "CZ1"; userId = "1001"; goldNum = 300; money = 30.0; payType = 1; paid = true; time = "2026-12-15 09:00:00"
        })
        paidOrder(1, "1002", "玫瑰花", 3, 30)
        paidOrder(4, "1005", "郡王1个月", 1, 8800)
        // Type 1 orders are gifts and type 4 orders are guards, as the lists below show. The car
        // order is turned unpaid, so the rose is the only gift row.
        paidOrder(1, "1003", "跑车", 1, 500).paid = false
        SPUtils.getInstance().putToken("token-user-1001")
        val account = Screens.fromMeTab(R.id.layout_account, MyAccountActivity::class.java)

        // Opens one record screen from the account screen and waits for exactly one row.
        fun list(button: Int, cls: Class<out Activity>): RecyclerView {
            click(account.findViewById(button))
            val rv = Screens.open(account, cls).findViewById<RecyclerView>(R.id.recyclerView)
            waitRows(rv, 1)
            return rv
        }
        val recharges = list(R.id.btnRechargeRecord, RechargeRecordActivity::class.java)
        assertEquals("+300银票", row(recharges, 0, R.id.txtGoldCoinNum))
        assertEquals("充值￥30.0元", row(recharges, 0, R.id.txtRechargeMoney))
        // payType 1 is shown as 支付宝.
        assertEquals("支付宝", row(recharges, 0, R.id.txtPayMode))
        val gifts = list(R.id.btnSendGift, SendGiftRecordActivity::class.java)
        // The gift row names the receiving anchor, 1002, as 传奇老王; the guard row names 1005 as
        // 沙城霸主.
        assertEquals("传奇老王", row(gifts, 0, R.id.txtAnchorName))
        assertEquals("玫瑰花*3", row(gifts, 0, R.id.txtGift))
        assertEquals("-30银票", row(gifts, 0, R.id.txtGoldCoinNum))
        val guards = list(R.id.btnGuardRecord, GuardRecordActivity::class.java)
        assertEquals("沙城霸主", row(guards, 0, R.id.txtAnchorName))
        assertEquals("郡王1个月", row(guards, 0, R.id.txtDuration))
        assertEquals("-8800银票", row(guards, 0, R.id.txtGoldCoinNum))
    }

    @Test
    fun myGuardsShowTheAnchorsIGuardWithTheDaysLeft() {
        // The expected text is worked out from the seeded guard expiry of 1001's guard code 1, so
        // the test holds on whatever day it runs.
        val expire = store.roomContributions().first { it.userId == "1001" && it.guardCode == "1" }.guardExpire
        val end = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ROOT).parse(expire)!!.time
        // Days left round up: 1.2 days left shows as 2.
        val days = Math.ceil((end - System.currentTimeMillis()) / 86400000.0).toInt()
        SPUtils.getInstance().putToken("token-user-1001")
        val guards = Screens.fromMeTab(R.id.layout_guard, MyGuard2Activity::class.java)
        val rv = guards.findViewById<RecyclerView>(R.id.rv)
        waitRows(rv, 1)
        assertEquals("传奇老王", row(rv, 0, R.id.txt_nickname))
        assertEquals("郡王剩余：${days}天", row(rv, 0, R.id.tv_last_time))
    }

    @Test
    fun myPropsShowWhatTheStoreSoldMe() {
        // User 1007 buys here and in the hot-slot tests.
        SPUtils.getInstance().putToken("token-user-1007")
        val shop = Robolectric.buildActivity(DaojuStoreActivity::class.java).setup().get()
        val props = shop.findViewById<RecyclerView>(R.id.rv)
        waitRows(props, 3)
        // Buying item 0 opens a dialog that takes a count and the trade password.
        props.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.layout_buy).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<EditText>(R.id.et_num).setText("3")
        dialog.findViewById<EditText>(R.id.et_pwd).setText("666666")
        dialog.findViewById<View>(R.id.layout_buy).performClick()
        // The purchase is judged by its toast; the 'me' tab's props list must then show 3 of 分类喇叭.
        waitToast("购买成功")

        val mine = Screens.fromMeTab(R.id.layout_daoju, MyDaojuActivity::class.java)
        val rv = mine.findViewById<RecyclerView>(R.id.rv)
        waitRows(rv, 1)
        assertEquals("分类喇叭", row(rv, 0, R.id.text))
        assertEquals("3", row(rv, 0, R.id.tv_last_num))
    }

    /** The publish screen, opened from the live hot-slot tab of the "me" tab's 淘黄 manager. */
    private fun publish(): Pair<TaohuangManageActivity, PublishTaohuangActivity> {
        val manage = Screens.fromMeTab(R.id.layout_taohuang, TaohuangManageActivity::class.java)
        // The manager's live slot list must have been requested before layout_send is used.
        Backend.waitUntil { Backend.server.requests().any { it.contains("recomLive/getRecomLiveList") } }
        manage.findViewById<View>(R.id.layout_send).performClick()
        val publish = Screens.open(manage, PublishTaohuangActivity::class.java)
        // Three slot types must exist before choose picks one by index.
        Backend.waitUntil { publish.findViewById<RadioGroup>(R.id.rg_type).childCount == 3 }
        Backend.waitUntil { Backend.server.requests().any { it.contains("recomLive/halfPrice") } }
        // The extra 500 ms lets the half-price answer be handled; the test that depends on it also
        // checks halfPriceKnown.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        return manage to publish
    }

    /** Whether the publish screen has taken the stand-in's half-price answer (it shows nothing until a type is chosen). */
    private fun halfPriceKnown(publish: PublishTaohuangActivity) =
        PublishTaohuangActivity::class.java.getDeclaredField("mCanHalfPrice").apply { isAccessible = true }.getBoolean(publish)

    /**
     * Picks the type by radio index, opens the time selector and presses tv_finish without
     * changing anything, then types the trade password. The anchor field is left untouched.
     */
    private fun choose(publish: PublishTaohuangActivity, type: Int, password: String) {
        publish.findViewById<RadioGroup>(R.id.rg_type).getChildAt(type).performClick()
        publish.findViewById<View>(R.id.layout_select_time).performClick()
        publish.findViewById<View>(R.id.tv_finish).performClick()
        publish.findViewById<EditText>(R.id.et_pwd).setText(password)
    }

    @Test
    fun aHotSlotGivenToAnAnchorFoundByRoomNumberShowsInTheListAndRecommendsTheRoom() {
        SPUtils.getInstance().putToken("token-user-1007")
        val (manage, publish) = publish()
        choose(publish, 1, "666666")
        // For user 1007, type 1 costs 3000.
        assertEquals("3000", text(publish, R.id.tv_money))
        val anchor = publish.findViewById<AutoCompleteTextView>(R.id.tv_send_anchor)
        anchor.setText("100403")
        // Typing a room number drives the search, and exactly one suggestion must come back.
        Backend.waitUntil { anchor.adapter.count == 1 }
        // a tap on the first suggestion of the drop-down list
        anchor.onItemClickListener.onItemClick(ListView(publish).apply { adapter = anchor.adapter }, null, 0, 0)
        // The picked suggestion fills the field with the room title followed by the anchor's name
        // in parentheses.
        assertEquals("国服打野带上分(游戏阿杰)", anchor.text.toString())

        publish.findViewById<View>(R.id.tv_send).performClick()
        Backend.waitUntil { publish.isFinishing }
        // 888800 - 3000 = 885800 left, and room 3003 is now recommended.
        assertEquals(888800L - 3000, store.findUserById("1007")!!.myMoney)
        assertEquals(1, store.findRoomByLiveId("3003")!!.isRecommend)
        // Robolectric does not deliver activity results by itself, so RESULT_OK is handed to the
        // manager here before its list is checked.
        shadowOf(manage).receiveResult(shadowOf(manage).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        val list = manage.supportFragmentManager.fragments.first { it is LiveTaohuangFragment }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.rv)
        waitRows(rv, 1)
        // The slot row shows the type 通宵推荐, the anchor and the price.
        assertEquals("通宵推荐", row(rv, 0, R.id.tv_type))
        assertEquals("游戏阿杰", row(rv, 0, R.id.tv_buy_anchor))
        assertEquals("3000", row(rv, 0, R.id.tv_price))

        // the short-video tab lists the video slots bought (sv/buyRecommend's paid orders)
        store.orders().add(Store.Order().apply {
            // This order is seeded after the live tab has loaded, so it is picked up only when
            // page 1 loads.
            orderNo = "NO-8"; type = 8; userId = "1007"; itemId = "7004"; itemName = "热门推荐"; gold = 500
            paid = true; time = "2026-12-15 10:00:00"
        })
        manage.findViewById<ViewPager>(R.id.vp).currentItem = 1
        val videos = manage.supportFragmentManager.fragments.first { it is ShortTaohuangFragment }
        val vrv = videos.requireView().findViewById<RecyclerView>(R.id.rv)
        waitRows(vrv, 1)
        assertEquals("国服打野五杀集锦", row(vrv, 0, R.id.tv_video_title))
        assertEquals("热门推荐", row(vrv, 0, R.id.tv_buy_type))
    }

    @Test
    fun anAnchorPickedThenTypedOverIsAskedForAgainAndNothingIsBought() {
        SPUtils.getInstance().putToken("token-user-1007")
        val (_, publish) = publish()
        choose(publish, 1, "666666")
        val anchor = publish.findViewById<AutoCompleteTextView>(R.id.tv_send_anchor)
        anchor.setText("100403")
        Backend.waitUntil { anchor.adapter.count == 1 }
        anchor.onItemClickListener.onItemClick(ListView(publish).apply { adapter = anchor.adapter }, null, 0, 0)
        // the user types another room number over the picked anchor and sends without picking again
        anchor.setText("100605")
        // The test waits for the new suggestion for 1006, so the send comes after the typing has
        // replaced the picked anchor and the search has answered.
        Backend.waitUntil { (anchor.adapter.getItem(0) as SearchAnchorModel).userId == "1006" }

        publish.findViewById<View>(R.id.tv_send).performClick()
        // The wait ends on either outcome, so a wrongful purchase fails on the asserts below
        // instead of timing out.
        Backend.waitUntil { Screens.lastToast() == "请选择你要赠送的主播" || publish.isFinishing }
        assertEquals("请选择你要赠送的主播", Screens.lastToast())
        assertFalse(publish.isFinishing)
        // No money moved, neither the picked room 3003 nor 3005 is recommended, and no order was
        // made.
        assertEquals(888800L, store.findUserById("1007")!!.myMoney)
        assertEquals(0, store.findRoomByLiveId("3003")!!.isRecommend)
        assertEquals(0, store.findRoomByLiveId("3005")!!.isRecommend)
        assertEquals(0, store.orders().size)
    }

    @Test
    fun anAnchorsFirstOwnSlotIsHalfPriceAndWrongPasswordShortBalanceAndUnknownRoomAreRefused() {
        // User 1002 has a balance of 1200.
        SPUtils.getInstance().putToken("token-anchor-1002")
        val (_, publish) = publish()
        val send = publish.findViewById<View>(R.id.tv_send)
        // The half-price flag must be set before choose, because the price text depends on it.
        Backend.waitUntil { halfPriceKnown(publish) }
        choose(publish, 0, "123456")
        // Type 0 at half price is 500.
        assertEquals("500(半价)", text(publish, R.id.tv_money))
        send.performClick()
        waitToast("交易密码错误")
        // Type 1 costs 3000, more than the 1200 balance.
        choose(publish, 1, "888888")
        click(send)
        waitToast("余额不足")
        publish.findViewById<CheckBox>(R.id.cb_send).isChecked = true
        // With cb_send checked, room number 999 matches no anchor.
        publish.findViewById<EditText>(R.id.tv_send_anchor).setText("999")
        waitToast("没有该房间号的主播")
        publish.findViewById<CheckBox>(R.id.cb_send).isChecked = false

        // Back to type 0 at half price, with the right password.
        choose(publish, 0, "888888")
        click(send)
        Backend.waitUntil { publish.isFinishing }
        // 1200 - 500 = 700 left.
        assertEquals(1200L - 500, store.findUserById("1002")!!.myMoney)
        val half = Backend.server.store().orders().single()
        // The refused attempts left no orders; the single one is 单场淘黄 at 500.
        assertEquals("单场淘黄" to 500L, half.itemName to half.gold)
    }
}
