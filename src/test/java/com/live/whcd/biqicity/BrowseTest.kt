/*
 * Robolectric tests for the home feed, the live tab's lists by class, and search, run against the
 * in-process Backend.server. setUp resets the store, clears the server's request log and clears
 * App's stored class and first tab, so each test starts from the same state. Tests read the
 * request log through requested() to check which endpoints were called and with which parameters.
 * They poll with Backend.waitUntil for asynchronous answers and call idle() to run posted
 * main-thread work. row() lays a list out before reading a row, and it needs the position to be
 * laid out on screen.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import backend.Store
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.ui.activity.CelebrateActiveActivity
import com.live.whcd.biqicity.ui.activity.Chat2Activity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.SearchLiveActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.WebActivity
import com.live.whcd.biqicity.ui.fragment.Home2Fragment
import com.live.whcd.biqicity.ui.fragment.HomeLiveFragment
import com.live.whcd.biqicity.ui.fragment.LiveListFragment
import com.live.whcd.biqicity.ui.fragment.SearchLiveAllFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Home feed (D1), live list by class (E1) and search (E2). */
@RunWith(RobolectricTestRunner::class)
class BrowseTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        // App keeps these values statically across tests in the same process, so they are cleared
        // here.
        App.setClassfiy(null)
        App.setFristTab(null)
    }

    /**
     * Advances the main looper's clock and runs the tasks that come due, 300 ms by default.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Matches by substring, so a test can check a path together with its query parameters.
     */
    private fun requested(path: String) = Backend.server.requests().filter { it.contains(path) }

    /**
     * The cast throws unless the list uses a BaseQuickAdapter, whose data and itemCount the tests
     * read.
     */
    private fun adapterOf(rv: RecyclerView) = rv.adapter as BaseQuickAdapter<*, *>

    /** The row's view as the list lays it out. */
    private fun row(rv: RecyclerView, position: Int): View {
        // Runs pending layout first; the !! throws if the position is still not laid out, for
        // example when it is off screen.
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /**
     * Takes the first attached fragment of type T and throws if there is none.
     */
    private inline fun <reified T : Fragment> fragment(main: MainActivity): T =
        main.supportFragmentManager.fragments.first { it is T } as T

    @Test
    fun homeFeedShowsTheStandInsContentAndFollowsAnAnchor() {
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
        val main = main()
        // Waits for at least three live-list requests and the ranking, so the feed's sections have
        // data before they are read.
        Backend.waitUntil { requested("live/getLiveList").size >= 3 && requested("index/getRanking").isNotEmpty() }
        val home = fragment<Home2Fragment>(main).requireView()
        Backend.waitUntil { home.findViewById<ViewPager>(R.id.vp_chuanqi).adapter != null }

        assertEquals(3, home.findViewById<ViewPager>(R.id.vp_chuanqi).adapter!!.count) // 全部 + two recommended classes
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.layout_one_second).visibility)
        assertEquals(4, adapterOf(home.findViewById(R.id.rv_push_chuanqi)).itemCount)
        assertEquals(3, adapterOf(home.findViewById(R.id.rv_article)).itemCount)
        assertEquals(5, adapterOf(home.findViewById(R.id.rv_recommend_anchor)).itemCount)

        val anchors = home.findViewById<RecyclerView>(R.id.rv_recommend_anchor)
        // Finds the anchor by name in the adapter's data, so the follow button of the right row is
        // clicked.
        val i = adapterOf(anchors).data.indexOfFirst { (it as com.live.whcd.biqicity.bean.response.RecommendAnchorModel.AnchorListBean).userName == "甜甜圈" }
        val follow = row(anchors, i).findViewById<TextView>(R.id.layout_follow)
        follow.performClick()
        Backend.waitUntil { follow.text.toString() == "已关注" }
        // The follow must reach the store, not just change the button text.
        assertTrue(Backend.server.store().follows("1001").contains("1003"))

        // a banner opens by its type: 1 that anchor's room, 2 its url in the web page, 3 "celebrate" the event
        val banners = home.findViewById<ViewGroup>(R.id.cb).getChildAt(0) as RecyclerView
        row(banners, 0).performClick()
        // nextStartedActivity consumes the start, so each later check sees only the next banner's
        // start.
        val live = shadowOf(main).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        assertEquals("2001", live.getStringExtra("anchorId"))
        // Scrolls first, so that row() can find the banner at that position.
        banners.scrollToPosition(1)
        row(banners, 1).performClick()
        val web = shadowOf(main).nextStartedActivity
        assertEquals(WebActivity::class.java.name, web.component!!.className)
        assertEquals(Backend.server.baseUrl + "/api/static/activity.html", web.getStringExtra("params"))
        banners.scrollToPosition(3)
        row(banners, 3).performClick()
        assertEquals(CelebrateActiveActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun wealthRankCardsAskForLoginThenChatFollowAndOpenTheProfile() {
        val main = main()
        val rich = fragment<Home2Fragment>(main).requireView().findViewById<RecyclerView>(R.id.rv_rich)
        Backend.waitUntil { (rich.adapter?.itemCount ?: 0) > 0 }
        val card = row(rich, 1) // the first of the ranking stands in the middle
        assertEquals("土豪张三", card.findViewById<TextView>(R.id.tv_title).text.toString())
        // With no token, chat opens the login dialog and starts no activity.
        card.findViewById<View>(R.id.tv_chat).performClick()
        idle()
        assertTrue(LoginDialog.isAdded)
        assertNull(shadowOf(main).nextStartedActivity)
        // Closing the login dialog keeps it from covering the next steps.
        Screens.closeLogin()

        // After the token is set, the same card's chat opens the chat screen for user 1007.
        SPUtils.getInstance().putToken("token-user-1001")
        card.findViewById<View>(R.id.tv_chat).performClick()
        val chat = shadowOf(main).nextStartedActivity
        assertEquals(Chat2Activity::class.java.name, chat.component!!.className)
        assertEquals("1007", chat.getStringExtra("id"))
        val follow = card.findViewById<TextView>(R.id.tv_follow)
        follow.performClick()
        Backend.waitUntil { follow.text.toString() == "已关注" }
        assertTrue(Backend.server.store().follows("1001").contains("1007"))

        // Tapping the card opens the profile, which reflects the follow made just before.
        card.performClick()
        val profile = Screens.open(main, UserDetailActivity::class.java)
        Backend.waitUntil { profile.findViewById<TextView>(R.id.tvName).text.toString() == "土豪张三" }
        assertEquals("已关注", profile.findViewById<TextView>(R.id.btnFollow).text.toString())
    }

    @Test
    fun liveTabListsRoomsByClassAndSubClassAndOpensARoom() {
        val main = main()
        main.findViewById<View>(R.id.layout_tab_live).performClick()
        val liveTab = fragment<HomeLiveFragment>(main)
        Backend.waitUntil { liveTab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter != null }
        assertEquals(listOf("全部", "颜值", "手游", "传奇", "娱乐"), liveTab.tabs)
        // the home feed's top row sends 颜值 to its own tab
        EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "颜值"))
        // The event selects the 颜值 tab, index 1 of the tab list above.
        assertEquals(1, liveTab.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem)

        // A class with a sub-class selects the 传奇 tab, and its list is then asked for with that
        // sub-class's id.
        EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇,热血传奇"))
        assertEquals(3, liveTab.view!!.findViewById<ViewPager>(R.id.viewPager).currentItem)
        val chuanqi = liveTab.fragments[3] as LiveListFragment
        val list = chuanqi.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The list is filtered to the one room that matches the sub-class.
        Backend.waitUntil { requested("towClzId=32").isNotEmpty() && adapterOf(list).itemCount == 1 }
        assertEquals("热血传奇怀旧服 新区开荒", row(list, 0).findViewById<TextView>(R.id.title).text.toString())
        // the tab's recommended rooms are asked for within its class
        assertTrue(requested("recomLive/RecomLiveList").any { it.contains("firstClzId=3") })

        row(list, 0).performClick()
        val live = shadowOf(main).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        // Opening a room passes its anchor id to the live screen.
        assertEquals("2004", live.getStringExtra("anchorId"))
    }

    @Test
    fun aLoadMoreThatFailsIsAskedForAgainAndItsRoomsShow() {
        val store = Backend.server.store()
        val model = store.rooms()[0]
        // Adds six rooms that copy the first room's anchor and user ids, so that the list no
        // longer fits its first page.
        repeat(6) { i ->
            store.rooms().add(Store.Room().apply { liveId = "39$i"; anchorId = model.anchorId; userId = model.userId; liveTitle = "新房间$i" })
        }
        val main = main()
        main.findViewById<View>(R.id.layout_tab_live).performClick()
        val liveTab = fragment<HomeLiveFragment>(main)
        Backend.waitUntil { liveTab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter != null }
        val all = liveTab.fragments[0] as LiveListFragment
        val list = all.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        val refresh = all.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // The first page shows 10 rooms and the refresh layout goes idle before the failure is
        // armed.
        Backend.waitUntil { adapterOf(list).itemCount == 10 && refresh.state == RefreshState.None }
        // While failing holds the path, the server fails every live-list request, so this
        // load-more must end with no new rows.
        Backend.server.failing.add("live/getLiveList")
        try {
            refresh.autoLoadMore()
            Backend.waitUntil { refresh.state == RefreshState.None }
        } finally {
            Backend.server.failing.clear()
        }
        // Retrying the same load-more now succeeds and adds the missing room, taking the count
        // from 10 to 11.
        refresh.autoLoadMore()
        Backend.waitUntil { adapterOf(list).itemCount == 11 }
    }

    @Test
    fun searchFindsAnchorsAndRoomsAndRefusesAnEmptyKeyword() {
        val search = Robolectric.buildActivity(SearchLiveActivity::class.java).setup().get()
        val button = search.findViewById<Button>(R.id.btnSearch)
        // An empty keyword is refused with a toast and sends no search request.
        button.performClick()
        assertEquals("请输入主播昵称或房间号", ShadowToast.getTextOfLatestToast())
        assertTrue(requested("index/searchKeyword").isEmpty())

        search.findViewById<EditText>(R.id.etSearch).setText("传奇")
        Thread.sleep(700) // onClickDelay drops a second click on the same view within 600ms
        button.performClick()
        val pager = search.findViewById<ViewPager>(R.id.viewPager)
        Backend.waitUntil { pager.adapter != null }
        idle()
        // Three pages: all results, anchors and rooms.
        assertEquals(3, pager.adapter!!.count)
        val all = search.supportFragmentManager.fragments.first { it is SearchLiveAllFragment }.requireView()
        assertEquals(1, adapterOf(all.findViewById(R.id.rvAnchor)).itemCount)   // 传奇老王
        assertEquals(3, adapterOf(all.findViewById(R.id.rvLive)).itemCount)     // rooms of the 传奇 class
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.tabLayout).visibility)
        // "more" turns to the anchors' and the rooms' tab
        all.findViewById<View>(R.id.btnAnchorMore).performClick()
        Backend.waitUntil { pager.currentItem == 1 }
        all.findViewById<View>(R.id.btnLiveMore).performClick()
        Backend.waitUntil { pager.currentItem == 2 }
        // a second search shows its own answer, not the first one's pages
        val first = pager.adapter
        search.findViewById<EditText>(R.id.etSearch).setText("没有这个主播")
        Thread.sleep(700)
        button.performClick()
        Backend.waitUntil { pager.adapter !== first }
        idle()
        // The new adapter's first page must be attached and show its empty state for a keyword
        // with no matches.
        val again = (pager.adapter as FragmentPagerAdapter).getItem(0)
        assertTrue(again.isAdded)
        assertEquals(View.VISIBLE, again.requireView().findViewById<View>(R.id.llEmpty).visibility)
    }

    @Test
    fun aSearchThatFindsNothingShowsTheEmptyStateWithRecommendedRooms() {
        val search = Robolectric.buildActivity(SearchLiveActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.etSearch).setText("没有这个主播")
        search.findViewById<Button>(R.id.btnSearch).performClick()
        val pager = search.findViewById<ViewPager>(R.id.viewPager)
        Backend.waitUntil { pager.adapter != null }
        idle()
        val all = search.supportFragmentManager.fragments.first { it is SearchLiveAllFragment }.requireView()
        // With no results, the data section is hidden and the empty state is shown.
        assertEquals(View.GONE, all.findViewById<View>(R.id.llData).visibility)
        assertEquals(View.VISIBLE, all.findViewById<View>(R.id.llEmpty).visibility)
        // The empty state loads recommended rooms from live/pushLive, which fill the push list
        // with two rows.
        Backend.waitUntil { requested("live/pushLive").isNotEmpty() && adapterOf(all.findViewById(R.id.rvPush)).itemCount == 2 }
    }
}
