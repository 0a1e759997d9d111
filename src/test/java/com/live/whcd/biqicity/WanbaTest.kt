/*
 * Checks the 玩吧 tab's pager and feeds for a logged-in user and for a guest, including praising a
 * trend. Before each test the store and the request log are reset. list switches the pager page
 * and waits until that page's adapter has rows, and row scrolls to a position and runs the main
 * looper before reading the bound view. The tests then compare displayed text against values read
 * from Backend.server.store() and against the URLs it recorded.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.TopicListModel
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.WanbaListFragment
import com.live.whcd.biqicity.ui.fragment.HomeWanbaFragment
import com.live.whcd.biqicity.ui.fragment.TopicListFragment
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** 玩吧 tab: topics and the trend feeds (H1), praising a trend. */
@RunWith(RobolectricTestRunner::class)
class WanbaTest {

    /**
     * Resets shared server state so praise counts start at the seeded values (8001 at 15).
     */
    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
    }

    /**
     * Matches by substring anywhere in the recorded request, so a path or a query fragment both
     * work.
     */
    private fun requested(path: String) = Backend.server.requests().filter { it.contains(path) }

    private fun wanbaTab(): HomeWanbaFragment {
        // A new MainActivity is built on each call.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layout_tab_trend).performClick()
        return main.supportFragmentManager.fragments.first { it is HomeWanbaFragment } as HomeWanbaFragment
    }

    private fun pager(tab: HomeWanbaFragment) = tab.requireView().findViewById<ViewPager>(R.id.vp)

    /** The list of the pager's page, once the stand-in's rows have arrived. */
    private fun list(tab: HomeWanbaFragment, index: Int): RecyclerView {
        pager(tab).setCurrentItem(index, false)
        val page = (pager(tab).adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(index)
        // Safe calls let this poll before the page's view or adapter exists; it waits for at least
        // one row, not for a specific list.
        Backend.waitUntil { ((page.view?.findViewById<RecyclerView>(R.id.rv)?.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0) > 0 }
        return page.requireView().findViewById(R.id.rv)
    }

    private fun trends(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<*, *>).data.map { (it as WanbaTrendModel).id }

    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        // Idles 300 ms so the scrolled row gets bound; without it the view holder can be null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun topicsAndFeedsShowAndAPraiseIsCountedAndListedUnderLiked() {
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
        val tab = wanbaTab()
        assertEquals(4, pager(tab).adapter!!.count) // 话题 全部 关注 赞过
        assertEquals(1, pager(tab).currentItem)

        val all = list(tab, 1)
        assertEquals(listOf("8006", "8005", "8004", "8003", "8002", "8001"), trends(all))
        val first = row(all, 0)
        assertEquals("土豪张三", first.findViewById<TextView>(R.id.tv_user_name).text.toString())
        assertEquals("转发自传奇老王的动态", first.findViewById<TextView>(R.id.tv_forward_user).text.toString())
        assertEquals(View.VISIBLE, row(all, 4).findViewById<View>(R.id.fl_trend_image).visibility) // the video
        assertEquals(3, row(all, 2).findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)

        val oldest = row(all, 5)
        val praise = oldest.findViewById<TextView>(R.id.tv_praise_count)
        assertEquals("15", praise.text.toString())
        // Row 5 is 8001, the oldest trend; its count reads 15 before the tap.
        praise.performClick()
        Backend.waitUntil { praise.text.toString() == "16" }
        assertEquals(16, Backend.server.store().findTrend("8001").likeNum)

        val topics = list(tab, 0)
        assertEquals(listOf("#复古传奇#", "#热血传奇#", "#甜甜圈的歌#"),
            (topics.adapter as BaseQuickAdapter<*, *>).data.map { (it as TopicListModel).topicName })
        assertEquals("热", row(topics, 1).findViewById<TextView>(R.id.tv_default).text.toString()) // no cover

        assertEquals(listOf("8004", "8001"), trends(list(tab, 2)))  // 关注: 传奇老王 and 沙城霸主 only
        assertEquals(listOf("8001", "8004"), trends(list(tab, 3)))  // 赞过: the new praise first
        // The praise went out as a request containing code=like.
        assertTrue(requested("code=like").isNotEmpty())
    }

    @Test
    fun aGuestSeesTwoTabsAndIsAskedToLogInToPraise() {
        val tab = wanbaTab()
        assertEquals(2, pager(tab).adapter!!.count)
        val praise = row(list(tab, 1), 0).findViewById<TextView>(R.id.tv_praise_count)
        praise.performClick()
        // Lets the dialog be shown before isAdded is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertTrue(LoginDialog.isAdded)
        // LoginDialog state is read through the class rather than an instance, so it is closed
        // here before the next test.
        Screens.closeLogin()
        assertTrue(requested("dy/likes").isEmpty())
        // Still 15: no praise reached the store.
        assertEquals(15, Backend.server.store().findTrend("8001").likeNum)
    }
}
