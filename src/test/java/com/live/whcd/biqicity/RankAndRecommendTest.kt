/*
 * Robolectric tests that build the ranking, recommended-anchor, recommended-传奇 and schedule
 * activities against the Backend server, then check what their lists show, which screens taps
 * start and which request paths were sent. Before every test, setUp resets the server's store and
 * request log. It also gives App a classification whose first class holds two sub-classes, so the
 * 传奇 tag list has known entries at positions 0 and 1. Each test waits on Backend for asynchronous
 * loads, then idles the main looper so adapters lay out their rows before any view holder is read.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.ui.activity.PushChuanqiActivity
import com.live.whcd.biqicity.ui.activity.RankActivity
import com.live.whcd.biqicity.ui.activity.RecommendAnchorActivity
import com.live.whcd.biqicity.ui.activity.RecommendChuanqiActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.fragment.RankFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Wealth rankings (D4), hot anchors (D5), hot 传奇 rooms (D6) and the server schedule (D7). */
@RunWith(RobolectricTestRunner::class)
class RankAndRecommendTest {

    @Before
    fun setUp() {
        // The store reset and request-log clear come first so each test sees the same seed data
        // and requested() matches only calls made during that test.
        Backend.server.store().reset()
        Backend.server.clearRequests()
        // loaded at start by AppStartActivity; the 传奇 screens read its sub-classes
        App.setClassfiy(Gson().fromJson("{\"clzList\":[{\"firstClzId\":\"3\",\"firstClzName\":\"传奇\",\"towClz\":" +
            "[{\"towClzId\":\"31\",\"towClzName\":\"复古传奇\"},{\"towClzId\":\"32\",\"towClzName\":\"热血传奇\"}]}]}",
            HomeLiveClassify::class.java))
    }

    /**
     * Returns every logged request that contains path as a substring, so a partial path such as
     * recomLive/RecomLiveList matches whatever prefix or query surrounds it; an empty list means
     * the endpoint was never called.
     */
    private fun requested(path: String) = Backend.server.requests().filter { it.contains(path) }

    @Test
    fun rankingsShowTheWealthRanksOfEachPeriod() {
        val rank = Robolectric.buildActivity(RankActivity::class.java).setup().get()
        val vp = rank.findViewById<ViewPager>(R.id.vp)
        // The pager's adapter appears only after the rank data returns; the extra 300 ms idle lets
        // the pager create its fragments before the count and the first RankFragment are read.
        Backend.waitUntil { vp.adapter != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        assertEquals(3, vp.adapter!!.count)
        val all = rank.supportFragmentManager.fragments.filterIsInstance<RankFragment>().first()
        // 土豪张三 spent the most of all
        val view = all.requireView()
        assertEquals("土豪张三", view.findViewById<TextView>(R.id.tv_name).text.toString())

        // the wealth ranks open profiles: the first from the header, the fourth from the list
        view.findViewById<View>(R.id.iv_avatar).performClick()
        // nextStartedActivity consumes the intent the avatar tap produced, so the row tap below
        // yields its own intent rather than this one.
        assertEquals("1007", shadowOf(rank).nextStartedActivity.getStringExtra("id"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Adapter position 0 holds the fourth rank, since the first three sit in the header; the
        // idle before it lets the RecyclerView bind holders, otherwise
        // findViewHolderForAdapterPosition returns null and the !! throws.
        val row = view.findViewById<RecyclerView>(R.id.rv).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("甜甜圈", row.findViewById<TextView>(R.id.tv_chat_name).text.toString())
        row.performClick()
        val profile = shadowOf(rank).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, profile.component!!.className)
        assertEquals("1003", profile.getStringExtra("id"))
    }

    @Test
    fun recommendationScreensListTheStandInsRooms() {
        val anchors = Robolectric.buildActivity(RecommendAnchorActivity::class.java).setup().get()
        val rv = anchors.findViewById<RecyclerView>(R.id.rv_recommend_anchor)
        // Five rows are expected from the seeded store, and the request check that follows
        // confirms they came from the recommended-live endpoint.
        Backend.waitUntil { (rv.adapter?.itemCount ?: 0) == 5 }
        assertTrue(requested("recomLive/RecomLiveList").isNotEmpty())

        val chuanqi = Robolectric.buildActivity(RecommendChuanqiActivity::class.java).setup().get()
        Backend.waitUntil { requested("recomLive/popularLiveList").isNotEmpty() }
        val list = chuanqi.findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { (list.adapter?.itemCount ?: 0) == 3 }
        // a sub-class tag turns the live tab to it and closes the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        // Position 1 is the second sub-class seeded in setUp, so its label must equal that entry's
        // name.
        val tag = chuanqi.findViewById<RecyclerView>(R.id.rv_tag).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("热血传奇", tag.findViewById<TextView>(R.id.tv).text.toString())
        tag.performClick()
        assertTrue(chuanqi.isFinishing)

        val schedule = Robolectric.buildActivity(PushChuanqiActivity::class.java).setup().get()
        // The schedule screen is checked only for a pager adapter and a clothe/list request;
        // nothing about their contents is asserted.
        Backend.waitUntil { schedule.findViewById<ViewPager>(R.id.vp).adapter != null }
        Backend.waitUntil { requested("clothe/list").isNotEmpty() }
    }
}
