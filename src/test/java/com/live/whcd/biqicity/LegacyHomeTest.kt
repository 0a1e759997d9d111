/*
 * Robolectric tests for the older main screen, Main2Activity, and its HomeFragment, seen by user
 * 1001. setUp gives that user a saved token and user info, so the screen starts already logged in.
 * home() builds the screen and waits until the price list has loaded. rows(), pages() and name()
 * then read the recycler rows that are laid out, the pager pages, and the names those pages show.
 * The tests cover the index with its billboards and game tabs, then a price slot that opens a room
 * and adds a click. They also cover a slot whose release status is changed to 2 after loading: it
 * is refused, and it is gone after a refresh.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.Main2Activity
import com.live.whcd.biqicity.ui.activity.Rank2Activity
import com.live.whcd.biqicity.ui.fragment.HomeFragment
import com.live.whcd.biqicity.ui.fragment.HomeLiveItemFragment
import com.live.whcd.biqicity.ui.fragment.HomeRichRankItemFragment
import com.live.whcd.biqicity.ui.fragment.RankFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The older version's main screen and its home page (L1): nothing starts it, so it starts by its own intent. */
@RunWith(RobolectricTestRunner::class)
class LegacyHomeTest {

    /**
     * This getter calls Backend.server.store() again on every use.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        store.reset()
        // The server's log of requests is emptied, so it holds only this test's calls.
        Backend.server.clearRequests()
        SPUtils.getInstance().putToken("token-user-1001")
        // Saving the user info next to the token lets the screen start as 小鱼儿 without the login
        // that MainActivity runs.
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
    }

    private fun home(): HomeFragment {
        val main = Robolectric.buildActivity(Main2Activity::class.java).setup().get()
        val home = main.supportFragmentManager.fragments.filterIsInstance<HomeFragment>().first()
        // A non-empty mPriceList shows the first load has finished. The tests need its rvPrice
        // rows.
        Backend.waitUntil { home.mPriceList.isNotEmpty() }
        return home
    }

    private fun rows(rv: RecyclerView): List<View> {
        // Idling the main looper for 300 ms runs the posted layout work. After that only the
        // children attached to the list are returned, so rows off screen are not included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    private fun <T> pages(home: HomeFragment, vp: Int, type: Class<T>): List<T> {
        val adapter = home.requireView().findViewById<ViewPager>(vp).adapter!!
        // The pager's adapter must be a FragmentPagerAdapter and each page must be of the given
        // type. Otherwise the cast throws.
        return (0 until adapter.count).map { type.cast((adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(it)) }
    }

    private fun name(f: androidx.fragment.app.Fragment) = f.requireView().findViewById<TextView>(R.id.tv_name).text.toString()

    @Test
    fun homeShowsTheIndexAndAPriceSlotOpensItsRoomCountingTheClick() {
        // The first article class is renamed in the store before the screen loads, so the home
        // reads the new name.
        store.articleClasses()[0].firstClzName = "官方公告"
        val home = home()
        val v = home.requireView()
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.dataView).visibility)
        Backend.waitUntil { rows(v.findViewById(R.id.rvArticle)).size == 2 }

        // the billboards: recommended anchors and all anchors by fire, and the reward ranks
        val anchors = pages(home, R.id.vp_anchor_rank, HomeRichRankItemFragment::class.java)
        // Both anchor billboard pages, the recommended one and the one by fire, are headed by
        // 传奇老王.
        assertEquals(listOf("传奇老王", "传奇老王"), anchors.map { name(it) })
        assertEquals("甜甜圈", anchors[0].requireView().findViewById<TextView>(R.id.tv_name3).text.toString())
        Backend.waitUntil { home.requireView().findViewById<ViewPager>(R.id.vp_rich_rank).adapter?.count == 3 }

        // the 传奇 tabs, the nostalgic games (传奇) and 颜值 with their first rooms; other tabs ask live/getLiveList
        Backend.waitUntil { v.findViewById<View>(R.id.layout_chuanqi).visibility == View.VISIBLE }
        val games = pages(home, R.id.viewPager4, HomeLiveItemFragment::class.java)
        assertEquals(listOf("3001", "3004"), games[0].mDatas.map { it.liveId })
        // The second game tab fills in after the first, so its single room 3001 is waited for.
        Backend.waitUntil { games[1].mDatas.map { it.liveId } == listOf("3001") }
        assertEquals(listOf("3002"), pages(home, R.id.viewPager5, HomeLiveItemFragment::class.java)[0].mDatas.map { it.liveId })

        // the price slot of 传奇老王's promotion opens his room and counts a click
        rows(v.findViewById(R.id.rvPrice))[0].performClick()
        // Tapping the slot starts LiveActivity for anchor 2001. That intent is only inspected; the
        // room is never built.
        val room = shadowOf(home.requireActivity()).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, room.component!!.className)
        assertEquals("2001", room.getStringExtra("anchorId"))
        // The click count of the first release goes from 12 to 13. The second test shows it stays
        // at 12 when the slot is refused.
        Backend.waitUntil { store.releases()[0].clicks == 13 }

        // 更多 of the anchor billboard opens both lists on the tab shown
        Thread.sleep(700)
        v.findViewById<View>(R.id.btn_anchor_more).performClick()
        val intent = shadowOf(home.requireActivity()).nextStartedActivity
        // The intent started by 更多 is replayed into Rank2Activity so its tabs can be checked.
        val rank = Robolectric.buildActivity(Rank2Activity::class.java, intent).setup().get()
        val tabs = rank.supportFragmentManager.fragments.filterIsInstance<RankFragment>()
        Backend.waitUntil { tabs.isNotEmpty() && name(tabs[0]) == "传奇老王" }
        assertEquals("沙城霸主", tabs[0].requireView().findViewById<TextView>(R.id.tv_name2).text.toString())
    }

    @Test
    fun aSlotTakenDownMeanwhileIsRefusedAndLeavesTheHomeOnRefresh() {
        val home = home()
        // The status is changed only in the store, after the home has loaded. The list on screen
        // therefore still offers the slot.
        store.releases()[0].status = 2
        rows(home.requireView().findViewById(R.id.rvPrice))[0].performClick()
        Backend.waitUntil { Screens.lastToast() == "该推荐已下架" }
        // The refused click leaves the count at 12.
        assertEquals(12, store.releases()[0].clicks)

        // The refresh loads the price list again. The slot taken down is no longer returned, so
        // the list ends up empty.
        home.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        Backend.waitUntil { home.mPriceList.isEmpty() }
    }
}
