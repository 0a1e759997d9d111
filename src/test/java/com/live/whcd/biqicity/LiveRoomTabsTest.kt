package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.LiveWeekRankAdapter
import com.live.whcd.biqicity.ui.fragment.LiveWeekRankFragment
import com.tencent.imsdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A live room's 主播 tab (E10: card, week rank) and 排行 tab (E12: the week list of givers). */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTabsTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        ImServer.reset()
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    @Test
    @Config(qualifiers = "w360dp-h780dp")
    fun theAnchorTabShowsTheCardAndWeekRankAndTheRankTabTheRoomsWeekGivers() {
        val intent = Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        Backend.waitUntil { live.liveRankFragment != null }
        val tabs = live.findViewById<TabLayout>(R.id.tabLayout)

        // 主播: the card (fans from live/getUserInfo) and the billboard tag of week rank 1
        tabs.getTabAt(1)!!.select()
        val anchorTab = live.anchorFragment!!
        val tag = anchorTab.requireView().findViewById<ImageView>(R.id.iv_gift_billboard_tag)
        Backend.waitUntil { tag.drawable != null && text(anchorTab.userInfoView, R.id.tvFans) == "粉丝：3" }
        assertEquals(R.mipmap.ic_billboard_gift_no0, shadowOf(tag.drawable).createdFromResId)
        assertEquals("传奇老王", text(anchorTab.requireView(), R.id.tvName))
        anchorTab.requireView().findViewById<View>(R.id.ivHead).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(anchorTab.userInfoDialog.isShowing)
        assertEquals("传奇老王", text(anchorTab.userInfoView, R.id.tvName))
        assertEquals(listOf("私信", "主页"), listOf(R.id.btnDialogChat, R.id.btnHome).map { text(anchorTab.userInfoView, it) })

        // 排行 → 周榜: the three biggest givers of the week on the podium, the fourth in the list
        tabs.getTabAt(4)!!.select()
        val rankTab = live.liveRankFragment!!
        Backend.waitUntil { rankTab.view != null }
        rankTab.requireView().findViewById<View>(R.id.rb_week).performClick()
        val week = rankTab.childFragmentManager.fragments.first { it is LiveWeekRankFragment }.requireView()
        Backend.waitUntil { text(week, R.id.tvName1) == "土豪张三" }
        assertEquals("贡献值:3.0万", text(week, R.id.tv_gongxian1))
        assertEquals("小鱼儿", text(week, R.id.tvName2))
        assertEquals("沙城霸主", text(week, R.id.tvName3))
        val list = week.findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(listOf("微信用户8"), (list.adapter as LiveWeekRankAdapter).data.map { it.userName })
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.height > 0) // the list has room to draw it
        assertTrue(Backend.server.requests().any { it.contains("live/getRanking") && it.contains("type=0") })
    }
}
