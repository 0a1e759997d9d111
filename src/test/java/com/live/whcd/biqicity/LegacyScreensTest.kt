/*
 * Robolectric tests for more of the older screens, all seen by user 1001: the v1 trends tab, the
 * v1 personal page and the timely recommendations. setUp resets the store and the request log and
 * saves the token and user info, so each screen starts logged in. trendsTab() places
 * HomeTrendsFragment on a plain AppCompatActivity. page() then waits for the child TrendsFragment
 * whose "type" argument matches. The tests act through rows, popups and dialogs, then check both
 * the lists on screen and the store's likes, trends and follows.
 */
package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.ui.activity.PersionalHomeActivity
import com.live.whcd.biqicity.ui.activity.PublishTrendActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.TimelyRecommendActivity
import com.live.whcd.biqicity.ui.fragment.HomeTrendsFragment
import com.live.whcd.biqicity.ui.fragment.PersionalHomeFragment
import com.live.whcd.biqicity.ui.fragment.TimelyRecommendFragment
import com.live.whcd.biqicity.ui.fragment.TrendsFragment
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The older version's screens: v1 trends (L3), the v1 personal page (L4), timely recommendations (L2), the v1 home (L1). */
@RunWith(RobolectricTestRunner::class)
class LegacyScreensTest {

    /**
     * This getter calls Backend.server.store() afresh on every use.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        store.reset()
        Backend.server.clearRequests()
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun rows(rv: RecyclerView): List<View> {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * The view with this id is found in the content of the latest popup window shown in the
     * application.
     */
    private fun popup(id: Int): View = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(id)

    /** The v1 动态 tab (nothing starts it any more), shown on a screen of its own. */
    private fun trendsTab(): HomeTrendsFragment {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The theme is set before setup creates the activity. AppCompat widgets need an AppCompat
        // theme when they are inflated.
        host.get().setTheme(R.style.AppTheme)
        host.setup()
        val tab = HomeTrendsFragment()
        // commitNow attaches the fragment straight away, so its view exists when the method
        // returns.
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, tab).commitNow()
        return tab
    }

    private fun page(tab: HomeTrendsFragment, type: Int): TrendsFragment {
        val pages = { tab.childFragmentManager.fragments }
        // The pager makes its pages as they are needed. The "type" argument is 0 for all trends, 1
        // for 我关注的 and 2 for 我发布的, as the tests below use them.
        Backend.waitUntil { pages().filterIsInstance<TrendsFragment>().any { it.arguments!!.getInt("type") == type } }
        return pages().filterIsInstance<TrendsFragment>().first { it.arguments!!.getInt("type") == type }
    }

    private fun list(f: androidx.fragment.app.Fragment): RecyclerView = f.requireView().findViewById(R.id.recyclerView)

    @Test
    fun v1TrendsListLikePublishAndDeleteMine() {
        val tab = trendsTab()
        val all = page(tab, 0)
        // All five trends are listed newest first, from 8005 down to 8001.
        Backend.waitUntil { all.mDatas.size == 5 }
        assertEquals(listOf("8005", "8004", "8003", "8002", "8001"), all.mDatas.map { it.dynamicsId })
        val first = rows(list(all))[0]
        assertEquals("游戏阿杰", text(first, R.id.tvName))
        first.findViewById<View>(R.id.btnbLike).performClick()
        // The like raises 8005 from 0 to 1. The count is read again from a fresh row, because the
        // list rebinds after the reply.
        Backend.waitUntil { text(rows(list(all))[0], R.id.likeNum) == "1" }
        assertTrue(store.trendLikes("1001").contains("8005"))
        assertEquals(1, store.findTrend("8005").likeNum)

        // 我关注的: the trends of 传奇老王 and 沙城霸主
        tab.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        val followed = page(tab, 1)
        Backend.waitUntil { followed.mDatas.size == 2 }
        assertEquals(listOf("8004", "8001"), followed.mDatas.map { it.dynamicsId })

        // publish: an empty text is refused, then the trend heads the list
        tab.requireView().findViewById<View>(R.id.btnSend).performClick()
        val screen = Screens.open(tab.requireActivity(), PublishTrendActivity::class.java)
        screen.findViewById<View>(R.id.layout_publish).performClick()
        // The empty text is refused only after the confirm dialog is accepted, and no request is
        // sent for it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        assertEquals("说点什么吧", Screens.lastToast())
        screen.findViewById<EditText>(R.id.et_content).setText("比奇城今晚开新区")
        screen.findViewById<View>(R.id.layout_publish).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()
        Backend.waitUntil { screen.isFinishing }
        // The new trend heads the 全部 list without a manual refresh.
        Backend.waitUntil { all.mDatas.firstOrNull()?.context == "比奇城今晚开新区" }
        // Exactly one publish request was sent, because the refused attempt never reached the
        // server.
        assertEquals(1, Backend.server.requests().count { it.contains("dynamics/hairDynamics") })

        // 我发布的: the menu of my own trend offers 删除, which takes it away
        tab.requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 2
        // Idling lets the pager attach page 2 before page() looks for it.
        shadowOf(Looper.getMainLooper()).idle()
        val mine = page(tab, 2)
        Backend.waitUntil { mine.mDatas.size == 1 && rows(list(mine)).size == 1 }
        rows(list(mine))[0].findViewById<View>(R.id.btn).performClick()
        // On 小鱼儿's own trend the menu hides 举报 and offers 删除.
        assertEquals(View.GONE, popup(R.id.btnReport).visibility)
        popup(R.id.btndelete).performClick()
        Backend.waitUntil { mine.mDatas.isEmpty() }
        assertFalse(store.trends().any { it.content == "比奇城今晚开新区" })
    }

    @Test
    fun othersTrendsOfferOnlyReportAndALikedOneTakesItsLikeBack() {
        val all = page(trendsTab(), 0)
        // The test waits for at least two rows so that row 1, a trend by someone else, is laid
        // out.
        Backend.waitUntil { all.mDatas.size == 5 && rows(list(all)).size >= 2 }
        rows(list(all))[1].findViewById<View>(R.id.btn).performClick()
        assertEquals(View.GONE, popup(R.id.btndelete).visibility)
        popup(R.id.btnReport).performClick()
        val report = shadowOf(all.requireActivity()).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        // The report screen is started with type 2.
        assertEquals(2, report.getIntExtra("type", 0))

        // 小鱼儿 already likes 8004: a tap takes the like back
        assertEquals("8004", all.mDatas[1].dynamicsId)
        rows(list(all))[1].findViewById<View>(R.id.btnbLike).performClick()
        // Taking the like back lowers 8004 from 22 to 21.
        Backend.waitUntil { text(rows(list(all))[1], R.id.likeNum) == "21" }
        assertEquals(21, store.findTrend("8004").likeNum)
        assertFalse(store.trendLikes("1001").contains("8004"))
    }

    @Test
    fun v1PersonalPageShowsTheUserAndTheirTrendsAndFollows() {
        // The page opens for user 1003, whose name shows as 甜甜圈.
        val intent = Intent(RuntimeEnvironment.getApplication(), PersionalHomeActivity::class.java).putExtra("userId", "1003")
        val screen = Robolectric.buildActivity(PersionalHomeActivity::class.java, intent).setup().get()
        val page = screen.supportFragmentManager.fragments.filterIsInstance<PersionalHomeFragment>().first().requireView()
        Backend.waitUntil { text(page, R.id.tvName) == "甜甜圈" }
        assertEquals("粉丝：1", text(page, R.id.tvFansNum))
        assertEquals("关注", text(page, R.id.txtFollow))
        val trends = page.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { rows(trends).size == 1 }
        assertEquals("甜甜圈", text(rows(trends)[0], R.id.tvName))

        page.findViewById<View>(R.id.btnFollow).performClick()
        // After the follow reply the button label changes from 关注 to 已关注.
        Backend.waitUntil { text(page, R.id.txtFollow) == "已关注" }
        assertTrue(store.isFollowing("1001", "1003"))
    }

    @Test
    fun timelyRecommendationsListTheServersOpeningNow() {
        val screen = Robolectric.buildActivity(TimelyRecommendActivity::class.java).setup().get()
        val f = screen.supportFragmentManager.fragments.filterIsInstance<TimelyRecommendFragment>().first()
        // Six entries are expected.
        Backend.waitUntil { f.mDatas.size == 6 }
        val first = rows(list(f))[0]
        assertEquals("微变传奇·月光区", text(first, R.id.name))
        assertEquals("微变传奇", text(first, R.id.version))
        first.performClick()
        // Tapping the first entry starts a screen carrying anchorId 2005.
        assertEquals("2005", shadowOf(screen).nextStartedActivity.getStringExtra("anchorId"))
    }
}
