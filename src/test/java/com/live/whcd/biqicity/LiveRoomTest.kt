package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.fragment.HomeLiveFragment
import com.live.whcd.biqicity.ui.fragment.LiveListFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Watching a live room (E3): details, stream, chat group, viewer count, follow, off-air path. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        ImServer.reset()
    }

    private fun text(live: LiveActivity, id: Int) = live.findViewById<TextView>(id).text.toString()

    @Test
    fun aRoomOpenedFromTheLiveListPlaysItsStreamJoinsItsGroupAndFollowsFromTheHeader() {
        SPUtils.getInstance().putToken("token-user-1001")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" && App.mCurrentUser != null }
        main.findViewById<View>(R.id.layout_tab_live).performClick()
        val liveTab = main.supportFragmentManager.fragments.first { it is HomeLiveFragment } as HomeLiveFragment
        Backend.waitUntil { liveTab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter != null }
        val list = (liveTab.fragments[0] as LiveListFragment).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals("2001", intent.getStringExtra("anchorId"))

        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        Backend.waitUntil { live.mLivePlayer.playUrl != null && text(live, R.id.tvFireNum) == "12.8万" }
        assertEquals("rtmp://127.0.0.1/live/room3001", live.mLivePlayer.playUrl)
        assertEquals("复古传奇 今晚八点攻沙", text(live, R.id.tvTitle))
        assertEquals("房间号:100201", text(live, R.id.tvRoomNum))
        assertEquals("传奇老王", live.anchorFragment!!.requireView().findViewById<TextView>(R.id.tvName).text.toString())
        Backend.waitUntil { ImServer.members("@TGS#room3001")?.contains("1001") == true }
        // the viewer count: the room's lookNum plus the members of its IM group, 5 s after opening
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals("357", text(live, R.id.tvLookNum))

        // 小鱼儿 follows 传奇老王 already: the header's button unfollows, in the store too
        assertEquals("已关注", text(live, R.id.tvFollow))
        val card = live.anchorFragment!!.userInfoView
        Backend.waitUntil { card.findViewById<TextView>(R.id.tvFans).text.toString() == "粉丝：3" }
        live.findViewById<View>(R.id.btnFollow1).performClick()
        Backend.waitUntil { text(live, R.id.tvFollow) == "关注" }
        assertFalse(Backend.server.store().follows("1001").contains("1002"))
        // the anchor tab reloads the card; the header keeps counting the anchor's fans
        Backend.waitUntil { card.findViewById<TextView>(R.id.tvFans).text.toString() == "粉丝：2" }
        Thread.sleep(700)
        live.findViewById<View>(R.id.btnFollow1).performClick()
        Backend.waitUntil { text(live, R.id.tvFollow) == "已关注" }
        assertEquals("3", text(live, R.id.tvFollowNum))
    }

    @Test
    fun aDanmakuSentInLandscapeReachesTheRoom() {
        SPUtils.getInstance().putToken("token-user-1001")
        Robolectric.buildActivity(MainActivity::class.java).setup()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" && App.mCurrentUser != null }
        val room = Robolectric.buildActivity(LiveActivity::class.java, Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")).setup()
        Backend.waitUntil { ImServer.members("@TGS#room3001")?.contains("1001") == true }
        // 全屏 turns the screen; the room handles the change itself and stays the same activity
        room.get().findViewById<View>(R.id.btnFull).performClick()
        RuntimeEnvironment.setQualifiers("+land")
        room.configurationChange()
        room.get().findViewById<EditText>(R.id.etDanmu).setText("攻沙啦")
        room.get().findViewById<View>(R.id.btnSend).performClick()
        val group = TIMManager.getInstance().getConversation(TIMConversationType.Group, "@TGS#room3001")
        Backend.waitUntil { (group.lastMsg?.getElement(0) as? TIMTextElem)?.text?.contains("攻沙啦") == true }
    }

    @Test
    fun anOffAirRoomPlaysNothingAndRecommendsLiveRooms() {
        val intent = Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2003")
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        Backend.waitUntil { live.findViewById<View>(R.id.btnLive1).visibility == View.VISIBLE }
        assertEquals("主播不在家", text(live, R.id.tvTitle))
        assertEquals("传奇老王", text(live, R.id.tvLiveName1))
        assertEquals("沙城霸主", text(live, R.id.tvLiveName2))
        assertNull(live.mLivePlayer.playUrl)
        live.findViewById<View>(R.id.btnLive1).performClick()
        shadowOf(Looper.getMainLooper()).idle() // the card's listener runs as a coroutine
        assertEquals("2001", shadowOf(live).nextStartedActivity.getStringExtra("anchorId"))
    }
}
