/*
 * Robolectric tests of LiveActivity with 小鱼儿 (1001) in anchor 2001's room, plus one test of the
 * anchor's OpenLiveActivity2. openRoom lets MainActivity log the user in, then builds the room and
 * waits until its chat input carries user 1001. Other room members are simulated by sending
 * LiveChatBean JSON to the room's group through ImServer.sendAs. Chat rows are read by binding
 * fresh adapter holders, so layout does not matter. Results are checked both on screen and in the
 * store's orders, points, follows and backpack. Every activity built is kept in opened and
 * destroyed in reverse order after each test, so no screen hears another test's events.
 */
package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.live.whcd.biqicity.ui.activity.Chat2Activity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.OpenLiveActivity2
import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.fragment.GiftBillboardFragment
import com.live.whcd.biqicity.ui.fragment.GiftDialogFragment
import com.live.whcd.biqicity.ui.fragment.LandGiftDialogFragment
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.fragment.LiveGiftItemFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.SpUtil
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import master.flame.danmaku.ui.widget.DanmakuView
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * A live room's chat (E4, E5), gifts in portrait and landscape with the backpack (E6-E8), follow
 * (E9), share (E17) and a viewer's card (E19), as 小鱼儿 (1001, 5200 银票) in 传奇老王's room.
 */
@RunWith(RobolectricTestRunner::class)
class LiveRoomChatGiftTest {

    private val store get() = Backend.server.store()

    /**
     * This holds every controller a test builds. tearDown destroys them, and the last test
     * recreates the newest one.
     */
    private val opened = ArrayList<ActivityController<*>>()

    @Before
    fun setUp() {
        store.reset()
        Backend.server.clearRequests()
        // ImServer is reset so the room's group starts without members or messages from earlier
        // tests.
        ImServer.reset()
    }

    /** The screens close, so they no longer hear later tests' events. */
    @After
    fun tearDown() = opened.reversed().forEach { it.pause().stop().destroy() }

    /** The main screen logs 小鱼儿 in (app user, IM, sensitive words), then the room opens. */
    private fun openRoom(): LiveActivity {
        SPUtils.getInstance().putToken("token-user-1001")
        opened += Robolectric.buildActivity(MainActivity::class.java).setup()
        // Three things are awaited: the IM login, the app's current user, and the sensitive-word
        // list. The first test's refusal of "来赌博吗" depends on that list.
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" && App.mCurrentUser != null && TUIKit.sensitives.isNotEmpty() }
        val intent = Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().also { opened += it }.get()
        // The room is treated as ready only once the chat fragment has a view and its input
        // carries user 1001.
        Backend.waitUntil { live.chatFragment?.view != null && live.chatFragment!!.chatLayout.inputLayout.chatBean?.userId == "1001" }
        return live
    }

    /**
     * Called with 0, only the tasks already due run. A larger value also advances the clock, so
     * delayed posts fire.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Depth first, this collects the text of every TextView under v in child order.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** What each chat row shows, bound as the list binds it. */
    private fun chatRows(chat: LiveChatFragment): List<String> {
        val list = chat.chatLayout.messageLayout
        val adapter = list.adapter as MessageListAdapter
        return (0 until adapter.itemCount).map {
            // A fresh holder is created and bound for each position, so rows off screen are read
            // too.
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(it))
            adapter.onBindViewHolder(holder, it)
            texts(holder.itemView).filter { t -> t.isNotEmpty() }.joinToString(" ")
        }
    }

    private fun banner(chat: LiveChatFragment) = texts(chat.requireView().findViewById<RewardLayout>(R.id.rewardLayout)).joinToString(" ")

    private fun say(sender: String, bean: LiveChatBean) = ImServer.sendAs(sender, TIMConversationType.Group, "@TGS#room3001",
            MessageInfoUtil.buildTextMessage(Gson().toJson(bean)).timMessage)

    /**
     * type selects the kind of message as the tests use it: 0 for a chat line with content, 1 for
     * an entry, 2 for a gift with its gift fields filled in.
     */
    private fun zhangSan(type: Int, content: String = "") = LiveChatBean().apply {
        this.type = type; userId = "1007"; userName = "土豪张三"; guardCode = "3"; level = 48; fansLv = 20
        fansName = "老王团"; this.content = content; personality = "攻沙不用愁"; fans = 9; follow = 3; chatId = "1007"
    }

    /** Picks the gift at position of a gift-dialog tab's first page (the tab's pager shows it first). */
    private fun pickGift(tab: Fragment, position: Int) {
        Backend.waitUntil { tab.view != null && tab.childFragmentManager.fragments.isNotEmpty() }
        val page = tab.childFragmentManager.fragments[0]
        val rv = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { rv.findViewHolderForAdapterPosition(position) != null }
        // The click goes to the R.id.item view inside the row, not to the row itself.
        rv.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.item).performClick()
    }

    private fun portraitGiftDialog(chat: LiveChatFragment, tab: Int): Fragment {
        chat.chatLayout.inputLayout.mMoreInputButton.performClick()
        Backend.waitUntil { chat.giftDialog?.view != null }
        // As the tests use them, tab 0 holds ordinary gifts, tab 2 holds 皇城之巅 and tab 3 is the
        // backpack.
        chat.giftDialog!!.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = tab
        // every tab has its pages (the backpack's come with the stand-in's answer) before a gift is
        // picked: a page made later is hidden at first, which clears the pick (Constants.LIVE.mGift)
        fun tabs() = chat.giftDialog!!.childFragmentManager.fragments.filterIsInstance<GiftDialogFragment>()
        Backend.waitUntil { tabs().size == 4 && tabs().all { it.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter != null } }
        // The pending posts run so the pages settle before the tab is returned.
        idle()
        return tabs()[tab]
    }

    /**
     * Only paid orders of type 1 placed by the given user count as paid gifts.
     */
    private fun paidGifts(userId: String) = store.orders().filter { it.type == 1 && it.paid && it.userId == userId }

    @Test
    fun theChatShowsEntriesLinesAndGiftsOfOthersAndSendsALineThatEarnsDanmakuPoints() {
        val live = openRoom()
        val chat = live.chatFragment!!
        // my own entry went to the room's group; 土豪张三, a 国王 guard, comes in, speaks and gives
        Backend.waitUntil { chatRows(chat).any { it.contains("小鱼儿") && it.contains("进入直播间") } }
        say("1007", zhangSan(1))
        say("1007", zhangSan(0, "今晚八点攻沙"))
        // The gift has giftNum 3 and comboNum 1, and the banner shows it as "x3".
        say("1007", zhangSan(2).apply { giftId = "502"; giftName = "比心"; giftNum = 3; comboNum = 1; giftType = 0 })
        Backend.waitUntil { chatRows(chat).any { it.contains("土豪张三") && it.contains("今晚八点攻沙") } }
        assertTrue(chatRows(chat).any { it.contains("土豪张三") && it.contains("进入直播间") })
        Backend.waitUntil { banner(chat).contains("送出 比心") }
        assertTrue(banner(chat), banner(chat).contains("土豪张三 进入了直播间"))
        assertTrue(banner(chat).contains("x3"))

        // a line typed in the chat goes to the group, and the danmaku earns its points
        val input = chat.chatLayout.inputLayout
        input.mTextInput.setText("老王威武")
        // find walks the input layout for the TextView whose text is "发送".
        find(input, "发送").performClick()
        Backend.waitUntil { chatRows(chat).any { it.contains("小鱼儿") && it.contains("老王威武") } }
        Backend.waitUntil { store.pointRecords().any { it.userId == "1001" && it.type == "room_bullet_chat" } }
        // (main screens left open by other test classes hear the line too; each earns the same)
        val points = store.pointRecords()
        assertTrue(points.all { it.reason == "直播间发弹幕" && it.points == 3L })
        // Each record adds 3 to the starting 860. With one record the balance is 863.
        assertEquals(860L + 3 * points.size, store.users().first { it.userId == "1001" }.balanceActivityIntegral)

        // a line with a sensitive word is refused and stays in the input
        input.mTextInput.setText("来赌博吗")
        find(input, "发送").performClick()
        // The refusal toast is posted, so 100 ms are idled before it is read.
        idle(100)
        assertEquals("发送内容中包含敏感词", ShadowToast.getTextOfLatestToast())
        assertFalse(chatRows(chat).any { it.contains("来赌博吗") })
        // The refused line earns no new point record.
        assertEquals(points.size, store.pointRecords().size)
    }

    private fun find(v: View, text: String): View = when {
        v is TextView && v.text.toString() == text -> v
        // A child that throws, meaning it has no match, is skipped by runCatching. If no child
        // matches, first() throws NoSuchElementException, so the search fails upward.
        v is ViewGroup -> (0 until v.childCount).mapNotNull { runCatching { find(v.getChildAt(it), text) }.getOrNull() }.first()
        else -> throw NoSuchElementException(text)
    }

    @Test
    fun inLandscapeADanmakuGoesOutInAColourTheFanLevelUnlocks() {
        // The qualifier is set before openRoom so the room is created in landscape.
        RuntimeEnvironment.setQualifiers("+land")
        val live = openRoom()
        val chat = live.chatFragment!!
        live.findViewById<View>(R.id.btnCaiDanmu).performClick()
        val colours = live.findViewById<RecyclerView>(R.id.rv_danmu_colors2)
        Backend.waitUntil { colours.findViewHolderForAdapterPosition(3) != null }
        // fan level 8: the third colour needs level 10, the second one (level 5) is taken and saved
        colours.findViewHolderForAdapterPosition(3)!!.itemView.performClick()
        // The refused colour leaves the current colour at black.
        assertEquals(android.graphics.Color.BLACK, chat.mCurrentDanmuColor)
        colours.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        assertEquals(android.graphics.Color.parseColor("#FF70B603"), chat.mCurrentDanmuColor)
        // The chosen colour is saved under "danmuColor". The danmaku sent below must carry this
        // exact string.
        val saved = SpUtil.getString("danmuColor")!!
        assertTrue(saved, saved.contains("70B603", ignoreCase = true))

        live.findViewById<EditText>(R.id.etDanmu).setText("攻沙冲冲冲")
        idle(700)
        live.findViewById<View>(R.id.btnSend).performClick()
        Backend.waitUntil { chatRows(chat).any { it.contains("攻沙冲冲冲") } }
        // single() makes sure exactly one danmaku was added.
        val danmaku = live.findViewById<DanmakuView>(R.id.mDanmakuView).danmakus.items.single()
        assertEquals("攻沙冲冲冲", danmaku.text.toString())
        // The last message in the adapter is the one just sent. Its first element holds the bean
        // as JSON.
        val line = (chat.chatLayout.messageLayout.adapter as MessageListAdapter).data.last().timMessage.getElement(0) as TIMTextElem
        val sent = Gson().fromJson(line.text, LiveChatBean::class.java)
        assertEquals("攻沙冲冲冲", sent.content)
        assertEquals(saved, sent.danmuColor)
        assertEquals(8, sent.fansLv)
    }

    @Test
    fun aPortraitGiftIsPaidWithGoldCountsItsComboAndShowsTheBanner() {
        val live = openRoom()
        val chat = live.chatFragment!!
        val normal = portraitGiftDialog(chat, 0)
        // The item count is taken before the give, to show that giving does not change the list.
        pickGift(normal, 1) // 比心, 10 银票
        val gifts = normal.childFragmentManager.fragments[0].requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter!!
        val shown = gifts.itemCount
        val give = chat.giftDialog!!.requireView().findViewById<View>(R.id.btnGive)
        give.performClick()
        Backend.waitUntil { banner(chat).contains("送出 比心") }
        assertEquals(shown, gifts.itemCount) // the shop's gifts stay in the open panel
        // 700 ms pass on the main looper between the two gives.
        idle(700)
        give.performClick()
        Backend.waitUntil { paidGifts("1001").size == 2 && banner(chat).contains("x2") }
        assertEquals(listOf("比心", "比心"), paidGifts("1001").map { it.itemName })
        assertEquals("1002", paidGifts("1001")[0].anchorUserId)
        // The balance is 5200 − 2 × 10 = 5180, in the store and in the room's own copy alike.
        assertEquals(5180L, store.users().first { it.userId == "1001" }.myMoney)
        assertEquals(5180L, chat.mLive!!.gold)
        // 2 s after the last give the combo goes to the room
        idle(2100)
        Backend.waitUntil { chatRows(chat).any { it.contains("比心") } }
        val last = (chat.chatLayout.messageLayout.adapter as MessageListAdapter).data.last().timMessage.getElement(0) as TIMTextElem
        // The message sent to the room holds the whole combo, comboNum 2.
        assertEquals(2, Gson().fromJson(last.text, LiveChatBean::class.java).comboNum)
    }

    @Test
    fun tooLittleGoldOffersRechargeAndOrdersNothing() {
        val live = openRoom()
        val chat = live.chatFragment!!
        // 13140 is more than the 5200 balance, so the recharge dialog appears instead of an order.
        pickGift(portraitGiftDialog(chat, 2), 1) // 皇城之巅, 13140 银票
        chat.giftDialog!!.requireView().findViewById<View>(R.id.btnGive).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(texts(dialog.window!!.decorView).contains("银票不够了，请先充值"))
        dialog.findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        assertEquals(RechargeActivity::class.java.name, shadowOf(live).nextStartedActivity.component!!.className)
        // Besides having no paid gift, the store has no order at all, so nothing was submitted.
        assertTrue(paidGifts("1001").isEmpty() && store.orders().isEmpty())
    }

    @Test
    fun aBackpackGiftIsGivenFromTheBackpackAndPlaysItsAnimation() {
        val live = openRoom()
        val chat = live.chatFragment!!
        val pack = portraitGiftDialog(chat, 3)
        pickGift(pack, 1) // 屠龙刀 ×1 in the backpack
        chat.giftDialog!!.requireView().findViewById<View>(R.id.btnGive).performClick()
        // b2 held one 屠龙刀, so giving it removes the entry.
        Backend.waitUntil { store.backpack().none { it.id == "b2" } }
        // The money stays at 5200, and the order records 0 gold.
        assertEquals(5200L, store.users().first { it.userId == "1001" }.myMoney)
        assertEquals(0L, paidGifts("1001").single().gold)
        // the 特效 gift plays its SVGA over the video and shows in the banner
        val frame = live.findViewById<ViewGroup>(R.id.frameVideo)
        Backend.waitUntil { (0 until frame.childCount).any { (frame.getChildAt(it) as? SVGAImageView)?.isAnimating == true } }
        Backend.waitUntil { banner(chat).contains("送出 屠龙刀") }
        // Giving from b2 leaves the other backpack entry, b1, at 5.
        assertEquals(5, store.backpack().single { it.id == "b1" }.num)
    }

    @Test
    fun inLandscapeAGiftIsOrderedForTheCountPicked() {
        RuntimeEnvironment.setQualifiers("+land")
        val live = openRoom()
        live.findViewById<View>(R.id.btnGift).performClick()
        Backend.waitUntil { live.giftDialog?.view != null }
        val dialog = live.giftDialog!!
        // Gift 啤酒 is picked only after all four landscape tabs exist.
        Backend.waitUntil { dialog.childFragmentManager.fragments.filterIsInstance<LandGiftDialogFragment>().size == 4 }
        val normal = dialog.childFragmentManager.fragments.filterIsInstance<LandGiftDialogFragment>()[0]
        Backend.waitUntil { normal.view != null }
        val rv = normal.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { rv.findViewHolderForAdapterPosition(3) != null }
        rv.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.item).performClick() // 啤酒, 50 银票
        // The plus button raises the count from 1 to 2.
        dialog.requireView().findViewById<View>(R.id.btnPlus).performClick()
        dialog.requireView().findViewById<View>(R.id.btnGive).performClick()
        Backend.waitUntil { paidGifts("1001").isNotEmpty() }
        assertEquals(2, paidGifts("1001").single().num)
        // The balance is 5200 − 2 × 50 = 5100. The room's mLiveDet then shows the same figure.
        assertEquals(5100L, store.users().first { it.userId == "1001" }.myMoney)
        Backend.waitUntil { live.mLiveDet!!.gold == 5100L }
    }

    @Test
    fun theAnchorTabsCardUnfollowsAndTheHeaderFollowsAgain() {
        val live = openRoom()
        // Tab 1 of the room is the anchor tab, with the anchor's head picture.
        live.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tabLayout).getTabAt(1)!!.select()
        val anchorTab = live.anchorFragment!!
        Backend.waitUntil { anchorTab.view != null }
        anchorTab.requireView().findViewById<View>(R.id.ivHead).performClick()
        idle()
        val follow = anchorTab.userInfoView.findViewById<TextView>(R.id.btnDialogFollow)
        // 小鱼儿 already follows anchor user 1002, so the card first shows 已关注.
        Backend.waitUntil { follow.text.toString() == "已关注" }
        follow.performClick()
        // Unfollowing on the card also resets the header's label, tvFollow.
        Backend.waitUntil { follow.text.toString() == "关注" && live.findViewById<TextView>(R.id.tvFollow).text.toString() == "关注" }
        assertFalse(store.follows("1001").contains("1002"))
        idle(700)
        // The header's follow button follows the anchor again.
        live.findViewById<View>(R.id.btnFollow1).performClick()
        Backend.waitUntil { live.findViewById<TextView>(R.id.tvFollow).text.toString() == "已关注" }
        assertTrue(store.follows("1001").contains("1002"))
    }

    @Test
    fun sharingTheRoomCountsTheDailyShareAndItsPointsThoughTheShareIsCancelled() {
        val live = openRoom()
        live.findViewById<View>(R.id.btnShare).performClick()
        idle()
        // The dialog is read through the ShareDialog object, which exposes the dialog it shows.
        val share = com.live.whcd.biqicity.ui.dialog.ShareDialog
        Backend.waitUntil { share.dialog?.isShowing == true }
        share.dialog!!.findViewById<View>(R.id.btnWeChat).performClick()
        Backend.waitUntil { store.pointRecords().any { it.type == "day_room_share" } }
        Backend.waitUntil { store.dailyProgress("1001").done["d2"] == 2 }
        // 865 is 5 more than the 860 that the danmaku test starts from.
        assertEquals(865L, store.users().first { it.userId == "1001" }.balanceActivityIntegral)
        // The share request carries the room's anchorId, 2001.
        assertTrue(Backend.server.requests().any { it.contains("dailytaskshare/share") && it.contains("anchorId=2001") })
    }

    @Test
    fun aViewersCardFromTheChatFollowsThemOpensTheirPageAndAPrivateChat() {
        val live = openRoom()
        val chat = live.chatFragment!!
        say("1007", zhangSan(0, "今晚八点攻沙"))
        val list = chat.chatLayout.messageLayout
        val adapter = list.adapter as MessageListAdapter
        Backend.waitUntil { chatRows(chat).any { it.contains("今晚八点攻沙") } }
        // indexOfLast picks the newest row whose text holds the line.
        val row = adapter.data.indexOfLast { (it.timMessage.getElement(0) as TIMTextElem).text.contains("今晚八点攻沙") }

        // card() binds the row again and taps the name before each of the three actions, then
        // checks that the dialog shows.
        fun card() {
            val holder = adapter.createViewHolder(list, adapter.getItemViewType(row))
            adapter.onBindViewHolder(holder, row)
            holder.itemView.findViewById<View>(R.id.tv_user_name).performClick()
            idle(700)
            assertTrue(chat.userInfoDialog.isShowing)
        }
        card()
        assertEquals("土豪张三", chat.tvName.text.toString())
        // The card shows the bean's level 48 as "Lv48", and its personality line.
        assertEquals("Lv48", chat.tvLevel.text.toString())
        assertEquals("攻沙不用愁", chat.tvPopularity.text.toString())
        assertEquals(listOf("关注", "私信", "主页"), listOf(chat.btnFollow, chat.btnChat, chat.btnHome).map { it.text.toString() })
        chat.btnFollow.performClick()
        Backend.waitUntil { store.follows("1001").contains("1007") }

        card()
        chat.btnHome.performClick()
        val home = shadowOf(live).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, home.component!!.className)
        card()
        chat.btnChat.performClick()
        val c2c = shadowOf(live).nextStartedActivity
        assertEquals(Chat2Activity::class.java.name, c2c.component!!.className)
        assertEquals("1007", c2c.getStringExtra("id"))
    }

    /** Another viewer gives a gift to 传奇老王's room from their own phone (submitOrder, then pay). */
    private fun giveAs(token: String, giftId: String, num: Int) {
        // The token is added with "&", so every path passed in must already hold a "?". The
        // request is a POST, and its reply is parsed as JSON.
        fun call(path: String) = (java.net.URL("${Backend.server.baseUrl}/beachCity/api/$path&token=$token")
                .openConnection() as java.net.HttpURLConnection).run {
            requestMethod = "POST"
            Gson().fromJson(inputStream.reader().readText(), com.google.gson.JsonObject::class.java)
        }
        val orderNo = call("basic/submitOrder?type=1&id=$giftId&num=$num&anchorId=2001")["data"].asJsonObject["orderNo"].asString
        // Status 0 in the pay reply means the gift order was paid.
        assertEquals(0, call("basic/pay?orderNo=$orderNo")["status"].asInt)
    }

    @Test
    fun theAnchorsGiftBillboardListsWhoGaveSinceTheBroadcastBegan() {
        // The anchor's token opens OpenLiveActivity2 as user 1002.
        SPUtils.getInstance().putToken("token-anchor-1002")
        val intent = Intent(App.context, OpenLiveActivity2::class.java).putExtra("id", "2001")
        val open = Robolectric.buildActivity(OpenLiveActivity2::class.java, intent).setup().also { opened += it }.get()
        // The room title appearing shows the room has loaded.
        Backend.waitUntil { open.findViewById<TextView>(R.id.tv_room_title).text.toString() == "复古传奇 今晚八点攻沙" }
        // the gifts come after the broadcast began (the app's clock runs apart from the stand-in's)
        val began = OpenLiveActivity2::class.java.getDeclaredField("mStartLiveTime").apply { isAccessible = true }.getLong(open)
        // This waits at most 50 × 100 ms, 5 s, until the store's clock string is later than the
        // start time. Strings in yyyy-MM-dd HH:mm:ss form sort in time order, so comparing them as
        // text works.
        repeat(50) { if (backend.Store.now() <= DateUtil.format(began, "yyyy-MM-dd HH:mm:ss")) Thread.sleep(100) }
        giveAs("token-user-1001", "502", 3)
        giveAs("token-user-1007", "521", 2)
        open.findViewById<View>(R.id.layout_rank).performClick()
        Backend.waitUntil { open.supportFragmentManager.fragments.isNotEmpty() }
        // The billboard sits two levels of child fragment managers below the activity's fragments.
        val board = { open.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
                .flatMap { it.childFragmentManager.fragments }.filterIsInstance<GiftBillboardFragment>().firstOrNull() }
        Backend.waitUntil { board()?.mList?.size == 2 }
        val adapter = board()!!.mAdpater
        val rows = (0..1).map {
            val row = adapter.createViewHolder(board()!!.requireView().findViewById(R.id.rv), adapter.getItemViewType(it))
            adapter.onBindViewHolder(row, it)
            texts(row.itemView.findViewById(R.id.tv_name)) + texts(row.itemView.findViewById(R.id.tv_gold))
        }
        // 土豪张三 comes first with 2 × 5200 = 10400. 小鱼儿 follows with 3 × 10 = 30 for 比心.
        assertEquals(listOf(listOf("土豪张三", "10400银票"), listOf("小鱼儿", "30银票")), rows)
    }

    @Test
    fun aRoomRebuiltWithTheGiftPanelOpenComesBack() {
        val live = openRoom()
        portraitGiftDialog(live.chatFragment!!, 0)
        // the system rebuilds the room (its process was ended) with the panel and its tabs' pages open
        val again = opened.last().recreate().get()
        idle(500)
        assertFalse(again.isFinishing)
    }
}
