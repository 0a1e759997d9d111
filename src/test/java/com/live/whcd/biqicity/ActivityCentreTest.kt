/*
 * Robolectric tests that drive the activity-centre, points, invitation and celebration screens
 * against the backend reached through Backend.server. They check both the text the screens show
 * and the records left in its store. Each test starts from a reset store with a cleared request
 * log and user 1001 signed in through SPUtils. Helpers find a page's list inside nested fragments,
 * wait for a row to be bound, tap it and fill the prize-address form. Results that arrive after a
 * request are awaited with Backend.waitUntil, while a toast asserted straight after a click is one
 * the screen shows without waiting.
 */
package com.live.whcd.biqicity

import android.app.Activity
import com.alipay.sdk.app.PayTask
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import backend.Store
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.UserInfo
import android.widget.CheckBox
import android.widget.Spinner
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.ui.activity.ActiveCenterActivity
import com.live.whcd.biqicity.ui.activity.AddBankActivity
import com.live.whcd.biqicity.ui.activity.CelebrateActiveActivity
import com.live.whcd.biqicity.ui.activity.InvitersActivity
import com.live.whcd.biqicity.ui.activity.JoinCelebrateActivity
import com.live.whcd.biqicity.ui.activity.MyInvitationActivity
import com.live.whcd.biqicity.ui.activity.MyPointActivity
import com.live.whcd.biqicity.ui.activity.PointAccountInfoActivity
import com.live.whcd.biqicity.ui.activity.PointDrawActivity
import com.live.whcd.biqicity.ui.activity.PointDrawRecordActivity
import com.live.whcd.biqicity.ui.activity.PointMissionActivity
import com.live.whcd.biqicity.ui.activity.PointRecordActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.tencent.imsdk.ImServer
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.util.concurrent.TimeUnit
import com.live.whcd.biqicity.ui.activity.ProfitDetailsActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.CelebrateJoinFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateLivesFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateLuckyFragment
import com.live.whcd.biqicity.ui.fragment.PointAccountAliFragment
import com.live.whcd.biqicity.ui.fragment.PointAccountBankFragment
import com.live.whcd.biqicity.ui.activity.DuijiangActivity
import com.live.whcd.biqicity.ui.activity.ExpressInfoActivity
import com.live.whcd.biqicity.ui.activity.SendPacketDetailActivity
import com.live.whcd.biqicity.ui.activity.WebActivity
import com.live.whcd.biqicity.ui.fragment.ActiveCenterCelebratetFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterPacketFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterSendPacketFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterSigntFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterTurntFragment
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The activity centre (K1-K3): celebration orders, red packets, sign-in and wheel prizes with the
 * prize address and delivery tracking; points payouts (K5), invitations (K7), the celebration (D8, D9).
 */
@RunWith(RobolectricTestRunner::class)
class ActivityCentreTest {

    /**
     * The store is fetched anew on each use, so it refers to the server's current store, not one
     * captured when the class was built.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        // The reset comes first, so the seeded data the assertions count on (order HD8104, 860
        // usable points, prize records) is back whatever an earlier test changed.
        store.reset()
        Backend.server.clearRequests()
        // Both are set because putUserInfo also writes the user id. Tests that need the anchor
        // account overwrite these before opening a screen.
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
    }

    /**
     * The tab index goes in the params extra. setup() takes the activity through create, start and
     * resume, so its pages exist when the call returns.
     */
    private fun centre(tab: Int) = Robolectric.buildActivity(ActiveCenterActivity::class.java,
        Intent(App.context, ActiveCenterActivity::class.java).putExtra("params", tab)).setup().get()

    /**
     * Depth-first, with each parent before its children, so a page nested inside another fragment
     * is found as well as a top-level one.
     */
    private fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The list of the page (a fragment of T, at any depth) that the activity shows. */
    private inline fun <reified T> FragmentActivity.list(): RecyclerView =
        fragments(supportFragmentManager).first { it is T }.requireView().findViewById(R.id.rv)

    /** The view of row i (scrolled to, laid out, a row of the list rather than its empty view). */
    private fun RecyclerView.cell(i: Int, id: Int): View {
        // Scrolling makes the list bind row i; without it, a row past the visible ones has no view
        // holder and the lookup stays null.
        scrollToPosition(i)
        Backend.waitUntil { findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(id) != null }
        return findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)
    }

    private fun RecyclerView.text(i: Int, id: Int) = (cell(i, id) as TextView).text.toString()

    private fun RecyclerView.click(i: Int, id: Int) = cell(i, id).performClick()

    /** The address form that the row's 去兑奖 opened, filled in and sent (the area from the picker). */
    private fun claim(from: Activity): DuijiangActivity {
        // The area comes from pressing the picker's 确定 without choosing, so the claim stores the
        // picker's starting area in front of the typed detail.
        val form = Screens.open(from, DuijiangActivity::class.java)
        form.findViewById<EditText>(R.id.et_name).setText("于小鱼")
        form.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        form.findViewById<EditText>(R.id.et_address_detail).setText("科技园1号")
        form.findViewById<View>(R.id.layout_area).performClick()
        // The search starts at the window's decor view, so it also covers views added to the
        // window outside the form's content, and it matches the button by its text.
        find(form.window.decorView) { it is TextView && it.text == "确定" }!!.performClick()
        form.findViewById<View>(R.id.layout_commit).performClick()
        return form
    }

    /** Taps the row's 去兑奖, sends the address form it opens and hands the form's result back. */
    private fun claimRow(screen: Activity, rv: RecyclerView, i: Int): Store.PrizeAddress {
        rv.click(i, R.id.tv_go)
        // This is read before the form is opened, because receiveResult needs the started intent
        // to match the request code that onActivityResult gets.
        val request = shadowOf(screen).peekNextStartedActivityForResult()
        val form = claim(screen)
        Backend.waitUntil { form.isFinishing }
        // Hands RESULT_OK back the way the finished form would, so the screen's onActivityResult
        // runs as after a real claim.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, null)
        // One claim is expected to append exactly one address, so the last record is the one this
        // form created.
        return store.prizeAddresses().last()
    }

    private fun find(v: View, p: (View) -> Boolean): View? {
        if (p(v)) return v
        // Returns the first match in pre-order; a view's children are searched only when the view
        // itself doesn't match.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), p)?.let { return it }
        return null
    }

    @Test
    fun aWonCelebrationPrizeIsClaimedWithAnAddressThenTracked() {
        val screen = centre(ActiveCenterActivity.SHOW_CELEBRATE)
        val rv = screen.list<ActiveCenterCelebratetFragment>()
        // Row 0 is an order still running and row 1 a won one; only the won row offers 去兑奖.
        assertEquals("HD8104", rv.text(0, R.id.tv_order_num))
        assertEquals("活动中", rv.text(0, R.id.tv_order_status))
        assertEquals("¥19.99", rv.text(0, R.id.tv_order_price))
        assertEquals("已中奖", rv.text(1, R.id.tv_order_status))
        assertEquals("去兑奖", rv.text(1, R.id.tv_go))

        val a = claimRow(screen, rv, 1)
        // The stored address is the picker's area followed directly by the typed detail: "广东省 深圳市
        // 南山区" + "科技园1号".
        assertEquals(listOf("C11", "广东省 深圳市 南山区科技园1号"), listOf(a.prizeProductId, a.userAddress))
        // Once the address exists, the same button switches to tracking; the wait covers the list
        // being refreshed after the result.
        Backend.waitUntil { rv.text(1, R.id.tv_go) == "查物流" }

        // not posted yet, then posted: the tracking page opens with the number
        rv.click(1, R.id.tv_go)
        // With no mail number on the record, the tap only shows a toast and starts no screen.
        Backend.waitUntil { Screens.lastToast() == "暂无物流信息" }
        // The number is set on the record the store returned, and the next tap already sees it
        // without another claim.
        a.fastMailNo = "YT99887766"
        rv.click(1, R.id.tv_go)
        Backend.waitUntil { shadowOf(screen).peekNextStartedActivity() != null }
        val web = shadowOf(screen).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        // The tracking address carries the mail number as its final nu parameter.
        assertTrue(web.getStringExtra("params")!!.endsWith("nu=YT99887766"))
    }

    @Test
    fun theExpressScreenLabelsItsValues() {
        val express = Robolectric.buildActivity(ExpressInfoActivity::class.java).setup().get()
        // Opened without extras, the screen shows the label and the value under one parent, in
        // that order.
        assertEquals(listOf("快递单号：", "ccc"), Screens.texts(express.findViewById<View>(R.id.tv_express_id).parent as View))
    }

    @Test
    fun theAddressFormRefusesMissingFieldsAndASecondClaim() {
        val screen = centre(ActiveCenterActivity.SHOW_CELEBRATE)
        val rv = screen.list<ActiveCenterCelebratetFragment>()
        assertEquals("去兑奖", rv.text(1, R.id.tv_go))
        rv.click(1, R.id.tv_go)
        val form = Screens.open(screen, DuijiangActivity::class.java)
        // An empty form fails on the name first.
        form.findViewById<View>(R.id.layout_commit).performClick()
        assertEquals("请填写名字", Screens.lastToast())
        form.findViewById<EditText>(R.id.et_name).setText("于小鱼")
        form.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        // With name and phone filled and no area picked, the commit stops at the area check.
        form.findViewById<View>(R.id.layout_commit).performClick()
        assertEquals("请选择地区", Screens.lastToast())

        // the wheel's T-shirt already has its address: the stand-in refuses a second one
        val again = Robolectric.buildActivity(DuijiangActivity::class.java, Intent(App.context, DuijiangActivity::class.java)
            .putExtra("type", "2").putExtra("id", "T8204")).setup().get()
        again.findViewById<EditText>(R.id.et_name).setText("于小鱼")
        again.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        again.findViewById<View>(R.id.layout_area).performClick()
        find(again.window.decorView) { it is TextView && it.text == "确定" }!!.performClick()
        again.findViewById<View>(R.id.layout_commit).performClick()
        Backend.waitUntil { Screens.lastToast() == "该奖品已兑奖" }
        // Still one address, the one already seeded, so the refused claim stored nothing.
        assertEquals(1, store.prizeAddresses().size)
    }

    @Test
    fun receivedAndSentRedPacketsAndASentPacketsClaims() {
        // The session switches to anchor 1002 before the screen opens, so every list below is
        // loaded for that user.
        SPUtils.getInstance().putToken("token-anchor-1002")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1002"; userName = "传奇老王"; isAnchor = 1 })
        // num counts grabbed shares plus unclaimed ones. For 8501 that is 10 gold with 5 and 3
        // grabbed and one share of 2 left, so num is 3 and the sent list's remaining shows 10 - 5
        // - 3 = 2.
        fun packet(id: String, from: String, gold: Long, left: List<Long>, vararg grabs: Pair<String, Long>) =
            store.redPackets().add(Store.RedPacket().also { p ->
                p.id = id; p.userId = from; p.liveId = "3001"; p.gold = gold; p.num = grabs.size + left.size
                p.time = "2026-12-15 20:00:00"; p.amounts.addAll(left)
                grabs.forEach { (u, g) -> p.grabs.add(Store.Grab().apply { userId = u; this.gold = g; time = "2026-12-15 20:01:00" }) }
            })
        packet("8501", "1002", 10, listOf(2L), "1001" to 5L, "1007" to 3L)
        // This packet from 1003, grabbed in full by 1002, is the only one this user received, so
        // it is row 0 of the received list.
        packet("8502", "1003", 6, emptyList(), "1002" to 6L)

        val screen = centre(ActiveCenterActivity.SHOW_PACKET)
        val got = screen.list<ActiveCenterPacketFragment>()
        assertEquals("甜甜圈", got.text(0, R.id.tv_from))
        assertEquals("6银票", got.text(0, R.id.tv_moeny))

        screen.findViewById<View>(R.id.tv_out).performClick()
        val sent = screen.list<ActiveCenterSendPacketFragment>()
        assertEquals("8501", sent.text(0, R.id.tv_order_num))
        assertEquals("2", sent.text(0, R.id.tv_remain))
        // A sent packet opens its claims on a tap of the whole row, not of a child view.
        sent.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = Screens.open(screen, SendPacketDetailActivity::class.java)
        val claims = detail.findViewById<RecyclerView>(R.id.rv)
        assertEquals("小鱼儿", claims.text(0, R.id.tv_username))
        // Claims are listed in grab order: 1001's 5 first, then 1007's 3.
        assertEquals("3银票", claims.text(1, R.id.tv_money))
    }

    @Test
    fun signInAndWheelPrizeRecordsWithTheirClaims() {
        // Days 1, 2 and 4 are both finished and received. The first three rows then show a claimed
        // reward, no prize, and a physical prize still without an address.
        store.signProgress("1001").apply { finished.addAll(listOf(1, 2, 4)); received.addAll(listOf(1, 2, 4)) }
        val screen = centre(ActiveCenterActivity.SHOW_SIGN)
        val signs = screen.list<ActiveCenterSigntFragment>()
        assertEquals("已领取", signs.text(0, R.id.tv_order_status))
        assertEquals("未中奖", signs.text(1, R.id.tv_order_status))
        assertEquals("实物", signs.text(2, R.id.tv_product_names))
        assertEquals("去兑奖", signs.text(2, R.id.tv_go))
        assertEquals("sign4", claimRow(screen, signs, 2).prizeProductId)
        // After the claim, the row's status changes to 已兑奖.
        Backend.waitUntil { signs.text(2, R.id.tv_order_status) == "已兑奖" }

        // the wheel: the posted T-shirt is tracked, the mouse pad still to claim, no prize no button
        val wheel = centre(3)
        val turns = wheel.list<ActiveCenterTurntFragment>()
        assertEquals("查物流", turns.text(0, R.id.tv_go))
        assertEquals("谢谢惠顾", turns.text(1, R.id.tv_product_type))
        // A row with no prize hides its button instead of showing it empty.
        assertEquals(View.GONE, turns.cell(1, R.id.tv_go).visibility)
        assertEquals("去兑奖", turns.text(2, R.id.tv_go))
        turns.click(0, R.id.tv_go)
        Backend.waitUntil { shadowOf(wheel).peekNextStartedActivity() != null }
        assertTrue(shadowOf(wheel).nextStartedActivity.getStringExtra("params")!!.endsWith("nu=SF1234567890"))
        // Tracking works for this prize although no prize-address record has its id, so the number
        // shown doesn't depend on a claimed address.
        assertNull(store.prizeAddresses().firstOrNull { it.prizeProductId == "T8202" })
    }

    // ------------------------------------------------------------------ points (K5)

    private fun myPoints(): MyPointActivity {
        // Reaches the points screens from the Me tab, then waits for the seeded 860 usable points,
        // so later amounts start from a known balance.
        val mission = Screens.fromMeTab(R.id.layout_point, PointMissionActivity::class.java)
        mission.findViewById<View>(R.id.layout_detail).performClick()
        val mine = Screens.open(mission, MyPointActivity::class.java)
        Backend.waitUntil { mine.findViewById<TextView>(R.id.tv_point_canuse).text.toString() == "860" }
        return mine
    }

    @Test
    fun aBankCardIsAddedThenPointsAreWithdrawnToItAndListed() {
        val mine = myPoints()
        mine.findViewById<View>(R.id.layout_accounts).performClick()
        val accounts = Screens.open(mine, PointAccountInfoActivity::class.java)
        val bank = accounts.supportFragmentManager.fragments.first { it is PointAccountBankFragment } as PointAccountBankFragment
        val cards = bank.requireView().findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { bank.mHasLoaded && cards.findViewHolderForAdapterPosition(0) != null }
        (cards.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).getChildAt(0).performClick() // + 添加银行卡
        val request = shadowOf(accounts).peekNextStartedActivityForResult()
        val add = Screens.open(accounts, AddBankActivity::class.java)
        listOf(R.id.et_bank_num to "6222020000005678", R.id.et_bank_name to "招商银行", R.id.et_bank_open to "深圳南山支行",
            R.id.et_user_name to "于小鱼", R.id.et_phone to "13800000001").forEach { (id, v) -> add.findViewById<EditText>(id).setText(v) }
        add.findViewById<View>(R.id.layout_confirm).performClick()
        Backend.waitUntil { add.isFinishing }
        shadowOf(accounts).receiveResult(request.intent, Activity.RESULT_OK, null)
        // Waits on the fragment's own list, so the new card is loaded before its row is read.
        Backend.waitUntil { bank.mList.size == 1 }
        assertEquals("招商银行", cards.text(0, R.id.tv_bank_name))

        mine.findViewById<View>(R.id.tv_title_right).performClick()
        val draw = Screens.open(mine, PointDrawActivity::class.java)
        // Picking the bank-card type loads this user's cards into the account spinner.
        draw.findViewById<Spinner>(R.id.sp_type).setSelection(1) // 银行卡
        Backend.waitUntil { draw.findViewById<Spinner>(R.id.sp_accounts).selectedItem == "招商银行(尾号0001)" }
        // 900 is more than the 860 available, so the withdrawal is refused with 积分不足 and nothing
        // is frozen.
        draw.findViewById<EditText>(R.id.et_draw_money).setText("900")
        draw.findViewById<View>(R.id.layout_confirm).performClick()
        Backend.waitUntil { Screens.lastToast() == "积分不足" }
        draw.findViewById<EditText>(R.id.et_draw_money).setText("500")
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        draw.findViewById<View>(R.id.layout_confirm).performClick()
        Backend.waitUntil { draw.isFinishing }
        val me = store.findUserById("1001")!!
        // The 500 moves from usable to frozen: 860 - 500 leaves 360, and 500 is held until the
        // payout is handled.
        assertEquals(listOf(360L, 500L), listOf(me.balanceActivityIntegral, me.frozenActivityIntegral))

        mine.findViewById<View>(R.id.layout_point_draw_record).performClick()
        val records = Screens.open(mine, PointDrawRecordActivity::class.java).findViewById<RecyclerView>(R.id.rv)
        // 500 points show as 5.00元, 100 points per yuan, with the record still 处理中.
        assertEquals("5.00元", records.text(0, R.id.tv_price))
        assertEquals("处理中", records.text(0, R.id.tv_status))
        assertEquals("招商银行(尾号0001)", records.text(0, R.id.tv_account))
    }

    @Test
    fun switchingFromTheBankCardToAlipayWithNoAccountWithdrawsNothing() {
        // A seeded bank card (type 1) gives the bank page an account to preselect.
        store.cashTypes().add(Store.CashType().apply {
            id = store.newId(); userId = "1001"; type = 1; bankName = "招商银行"
            accountNumber = "6222020000005678"; phoneNumber = "13800000001"
        })
        val mine = myPoints()
        mine.findViewById<View>(R.id.tv_title_right).performClick()
        val draw = Screens.open(mine, PointDrawActivity::class.java)
        val types = draw.findViewById<Spinner>(R.id.sp_type)
        types.setSelection(1) // 银行卡
        Backend.waitUntil { draw.findViewById<Spinner>(R.id.sp_accounts).selectedItem == "招商银行(尾号0001)" }
        // Alipay has no saved account for this user, so the bank card chosen before is not kept as
        // the target.
        types.setSelection(2) // 支付宝, where the user has no account
        Backend.waitUntil { Screens.lastToast() == "未添加提现账户" }
        draw.findViewById<EditText>(R.id.et_draw_money).setText("500")
        draw.findViewById<View>(R.id.layout_confirm).performClick()
        assertEquals("选择提现账户", Screens.lastToast())
        assertTrue(!draw.isFinishing)
        // The withdrawal was refused before any request, so no payout record exists.
        assertEquals(0, store.cashOuts().size)
    }

    @Test
    fun payoutFormsRefuseEmptyFieldsAndTheAlipayAccountIsSaved() {
        val mine = myPoints()
        mine.findViewById<View>(R.id.tv_title_right).performClick()
        val draw = Screens.open(mine, PointDrawActivity::class.java)
        // With nothing typed, the amount is checked first; once an amount exists, the missing
        // account is reported.
        draw.findViewById<View>(R.id.layout_confirm).performClick()
        assertEquals("请输入提现积分", Screens.lastToast())
        draw.findViewById<EditText>(R.id.et_draw_money).setText("100")
        Thread.sleep(700)
        draw.findViewById<View>(R.id.layout_confirm).performClick()
        assertEquals("选择提现账户", Screens.lastToast())

        val accounts = Robolectric.buildActivity(PointAccountInfoActivity::class.java).setup().get()
        // Page 1 of the pager holds the Alipay account form.
        accounts.findViewById<ViewPager>(R.id.vp).currentItem = 1
        val ali = accounts.supportFragmentManager.fragments.first { it is PointAccountAliFragment }.requireView()
        ali.findViewById<View>(R.id.layout_confirm).performClick()
        assertEquals("请输入支付宝账号", Screens.lastToast())
        ali.findViewById<EditText>(R.id.et_account).setText("13800000001")
        ali.findViewById<EditText>(R.id.et_phone).setText("13800000001")
        Thread.sleep(700)
        ali.findViewById<View>(R.id.layout_confirm).performClick()
        Backend.waitUntil { Screens.lastToast() == "成功" }
        // A saved Alipay account has type 0, while the bank card seeded earlier has type 1.
        assertEquals(0, store.cashTypes().single { it.userId == "1001" }.type)
    }

    @Test
    fun aQuarterHourInALiveRoomEarnsPointsSeenInTheTasksAndTheStream() {
        // Clears IM state left by earlier tests, so the room is joined fresh.
        ImServer.reset()
        val clock = TestScheduler()
        // Computation-scheduler timers now run on this test clock, so the 15 minutes pass through
        // advanceTimeBy with no real waiting.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        try {
            Robolectric.buildActivity(LiveActivity::class.java,
                Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")).setup()
            clock.advanceTimeBy(15, TimeUnit.MINUTES)
            Backend.waitUntil { store.pointRecords().any { it.userId == "1001" && it.type == "room_look" } }
        } finally {
            // Restores the default scheduler even if the wait fails, so later tests get real
            // timers.
            RxJavaPlugins.setComputationSchedulerHandler(null)
        }
        val mission = Screens.fromMeTab(R.id.layout_point, PointMissionActivity::class.java)
        val live = mission.findViewById<RecyclerView>(R.id.rv_live)
        assertEquals("观看直播", live.text(0, R.id.tv_title))
        // One quarter hour counts as one of the ten watch steps.
        assertEquals("1/10", live.text(0, R.id.tv_progress_num))
        mission.findViewById<View>(R.id.layout_detail).performClick()
        val mine = Screens.open(mission, MyPointActivity::class.java)
        // 860 plus the 3 points earned for watching.
        Backend.waitUntil { mine.findViewById<TextView>(R.id.tv_point_canuse).text.toString() == "863" }
        mine.findViewById<View>(R.id.layout_point_record).performClick()
        val stream = Screens.open(mine, PointRecordActivity::class.java).findViewById<RecyclerView>(R.id.rv)
        assertEquals("观看直播", stream.text(0, R.id.tv_description))
        assertEquals("+3分", stream.text(0, R.id.tv_amount))
    }

    // ------------------------------------------------------------------ invitations (K7)

    @Test
    fun invitationEarningsAndInvitedUsersAndTheInviteLinkShared() {
        val invite = Screens.fromMeTab(R.id.layout_invitation, MyInvitationActivity::class.java)
        // These are the seeded invitation earnings. The invited count is read only after this
        // value appears.
        Backend.waitUntil { invite.findViewById<TextView>(R.id.txtProfitGoldCoin).text.toString() == "2200" }
        assertEquals("2", invite.findViewById<TextView>(R.id.txtInvitationNum).text.toString())

        invite.findViewById<View>(R.id.btnProfitDetails).performClick()
        val profits = Screens.open(invite, ProfitDetailsActivity::class.java).findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals("土豪张三", profits.text(0, R.id.txtNickName))
        assertEquals("+200银票", profits.text(0, R.id.txtGoldCoinNum))

        invite.findViewById<View>(R.id.btnInvitationPeople).performClick()
        val users = Screens.open(invite, InvitersActivity::class.java)
        Backend.waitUntil { users.findViewById<TextView>(R.id.txtName).text.toString() == "传奇老王" }
        assertEquals("微信用户8", users.findViewById<RecyclerView>(R.id.rvInviters).text(0, R.id.txtName))

        // the share stand-in answers cancelled
        invite.findViewById<View>(R.id.btnShare).performClick()
        // Waits until the share dialog is added, so requireDialog has a dialog to return.
        Backend.waitUntil { ShareDialog.isAdded }
        ShareDialog.requireDialog().findViewById<View>(R.id.btnWeChat).performClick()
        // The WeChat share reports a cancel, which the screen shows as 分享取消.
        Backend.waitUntil { Screens.lastToast() == "分享取消" }
    }

    // ------------------------------------------------------------------ the celebration (D8, D9)

    @Test
    fun theCelebrationShowsItsPeriodAndAJoinByAlipayStaysUnpaid() {
        val screen = Robolectric.buildActivity(CelebrateActiveActivity::class.java).setup().get()
        // mProductId is set once the current celebration has loaded; its product is C12.
        Backend.waitUntil { screen.mProductId == "C12" }
        fun text(id: Int) = screen.findViewById<TextView>(id).text.toString()
        assertEquals(listOf("华为平板电脑", "2人已参与", "19.99金豆 立即参与"),
            listOf(text(R.id.tv_celebrate_productname), text(R.id.tv_celebrate_already_user), text(R.id.tv_celebrate_join)))
        val pages = screen.supportFragmentManager.fragments
        val lucky = (pages.first { it is CelebrateLuckyFragment } as CelebrateLuckyFragment).requireView().findViewById<RecyclerView>(R.id.rv)
        assertEquals("12月14日 第11期活动中奖榜单", lucky.text(0, R.id.tv_product_name))
        val vp = screen.findViewById<ViewPager>(R.id.vp)
        vp.currentItem = 1
        val lives = pages.first { it is CelebrateLivesFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        // The lives page is selected before its rows are read, and its count of 2 is waited on
        // rather than read at once.
        Backend.waitUntil { lives.adapter!!.itemCount == 2 }
        vp.currentItem = 2
        val joined = pages.first { it is CelebrateJoinFragment }.requireView().findViewById<RecyclerView>(R.id.rv)
        assertEquals("土豪张三", joined.text(0, R.id.tv))
        screen.findViewById<View>(R.id.layout_celebrate_share).performClick()
        // Sharing raises the second celebration's shareNum from 0 to 1.
        Backend.waitUntil { store.celebrations()[1].shareNum == 1 }

        screen.findViewById<View>(R.id.ll_celebrate_join).performClick()
        val join = Screens.open(screen, JoinCelebrateActivity::class.java)
        assertEquals("19.99", join.findViewById<TextView>(R.id.txtPayMoney).text.toString())
        join.findViewById<View>(R.id.layout_pay).performClick()
        // With no payment method chosen, the tap is refused before any order is made.
        assertEquals("请选择支付方式", Screens.lastToast())
        join.findViewById<CheckBox>(R.id.btnAlipay).isChecked = true
        join.findViewById<View>(R.id.layout_pay).performClick()
        // The unfinished payment takes AliPayReq's failure branch and shows 支付失败. The order was
        // created first and stays unpaid.
        Backend.waitUntil { Screens.lastToast() == "支付失败" }
        val order = store.orders().last()
        assertEquals(listOf("C12", "1001", "false"), listOf(order.itemId, order.userId, order.paid.toString()))

        // polled while unpaid, the order is refused and the screen stays; the centre lists paid places only
        join.checkPayStatus(order.orderNo)
        Backend.waitUntil { Screens.lastToast() == "订单未支付" }
        assertTrue(!join.isFinishing)
        val rv = centre(ActiveCenterActivity.SHOW_CELEBRATE).list<ActiveCenterCelebratetFragment>()
        // Only the two seeded rows are listed, so the unpaid C12 order is left out.
        Backend.waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("HD8104", rv.text(0, R.id.tv_order_num))

        // paid at the cashier: Alipay's notice settles the order, and the screen closes
        PayTask.userPaysNextOrder()
        join.findViewById<View>(R.id.layout_pay).performClick()
        // The screen closes once the order is settled as paid.
        Backend.waitUntil { join.isFinishing }
        assertTrue(store.orders().last().paid)
    }
}
