/*
 * Drives the social screens under Robolectric against Backend.server, checking both what the views
 * show and what the backend's store and request log record afterwards. Each test builds an
 * activity, clicks through it, and follows each screen change either through
 * shadowOf(...).nextStartedActivity or through Screens.open. Loading is asynchronous, so results
 * are polled with Backend.waitUntil rather than asserted straight away. setUp clears the store,
 * the request log, IM state and the three BaseConstant message flags before every test and signs
 * in as user 1002, so no test depends on what another left behind.
 */
package com.live.whcd.biqicity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.ui.activity.Chat2Activity
import com.live.whcd.biqicity.ui.activity.CommentTipsActivity
import com.live.whcd.biqicity.ui.activity.FansListActivity
import com.live.whcd.biqicity.ui.activity.FocusActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.MessageCenterActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.TrendDetailsActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.WanbaListFragment
import com.live.whcd.biqicity.ui.fragment.FocusFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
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
import java.time.Duration

/** Comment notices and the message centre's marks (I4), follow and unfollow (I5), follow lists (I6), fans (I7), a user's page (I8). */
@RunWith(RobolectricTestRunner::class)
class SocialTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        ImServer.reset()
        // These flags are static, so they are reset here. The first test depends on COM_MSG_SHOW
        // being turned off only because the comment list was viewed.
        BaseConstant.SYS_MSG_SHOW = false
        BaseConstant.COM_MSG_SHOW = false
        BaseConstant.IM_MSG_SHOW = false
        // Every test acts as user 1002 (传奇老王), whose trend 8001 receives the comments and whose
        // follow set is checked.
        SPUtils.getInstance().putToken("token-anchor-1002")
    }

    /**
     * findViewById's result is dereferenced at once, so a missing id fails the test with an
     * exception rather than yielding an empty string.
     */
    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun rows(rv: RecyclerView): List<View> {
        // Advancing the main looper by 300 ms lets posted adapter updates and layout run first.
        // Only the children currently attached are returned, so rows scrolled out of view are not
        // included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    @Test
    fun commentNoticesLightTheMarksListNewestFirstAndOpenTheirTrend() {
        // 传奇老王's trend holds three comments of others: the 消息 dot lights
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val tip = main.findViewById<View>(R.id.layout_message_tip)
        // The dot appears only after the unread check answers, so it is polled rather than
        // asserted straight after setup.
        Backend.waitUntil { tip.visibility == View.VISIBLE }
        main.findViewById<View>(R.id.layout_message).performClick()
        // The centre is built from the intent MainActivity actually started, so any extras it set
        // are kept.
        val center = Robolectric.buildActivity(MessageCenterActivity::class.java, shadowOf(main).nextStartedActivity).setup()
        assertEquals(View.VISIBLE, center.get().findViewById<View>(R.id.iv_comment_msg_tip).visibility)
        // The seed holds only comment notices, so the system-message dot must stay off.
        assertFalse(center.get().findViewById<View>(R.id.iv_sys_msg_tip).visibility == View.VISIBLE)

        center.get().findViewById<View>(R.id.layout_comment_msg).performClick()
        val tips = Screens.open(center.get(), CommentTipsActivity::class.java)
        // Three notices arriving and the flag clearing on view both happen asynchronously, so the
        // test waits for them together.
        Backend.waitUntil { tips.mDatas.size == 3 && !BaseConstant.COM_MSG_SHOW }
        val list = rows(tips.findViewById(R.id.recyclerView))
        // Index 0 is the newest notice: 沙城霸主's comment comes before 小鱼儿's.
        assertEquals("沙城霸主评论了你的动态", text(list[0], R.id.txtAboutPeople))
        assertEquals("小鱼儿评论了你的动态", text(list[1], R.id.txtAboutPeople))
        assertEquals("一起冲", text(list[1], R.id.txtComment))
        // The dot is checked after a pause and resume, so it reflects what the centre shows on
        // returning to the foreground.
        center.pause().resume()
        assertFalse(center.get().findViewById<View>(R.id.iv_comment_msg_tip).visibility == View.VISIBLE)

        // a notice opens its trend with the comments; a blank reply sends nothing, a reply is kept
        list[0].performClick()
        val trend = Screens.open(tips, TrendDetailsActivity::class.java)
        val comments = trend.findViewById<RecyclerView>(R.id.rvComment)
        // The adapter holds two comment rows while the count label reads 3, so the number shown is
        // not the count of rows loaded.
        Backend.waitUntil { text(trend, R.id.txtName) == "传奇老王" && (comments.adapter?.itemCount ?: 0) == 2 }
        assertEquals("3", text(trend, R.id.txtCommentNum))
        rows(comments)[0].findViewById<View>(R.id.imgHead).performClick()   // the newest comment's author
        // Tapping the newest comment's avatar starts a user page whose id extra is the commenter,
        // 1005.
        assertEquals("1005", shadowOf(trend).nextStartedActivity.getStringExtra("id"))
        val input = trend.findViewById<EditText>(R.id.extComment)
        // Sending an empty field must post nothing; the request count of exactly one, checked
        // below, proves this.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        input.setText("谢谢兄弟们捧场")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        val stored = Backend.server.store().findTrend("8001").comments
        Backend.waitUntil { stored.size == 4 }
        // The reply becomes the fourth comment of trend 8001, after the three seeded ones.
        assertEquals("谢谢兄弟们捧场", stored[3].content)
        assertEquals(1, Backend.server.requests().count { it.contains("dynamics/comment") })
    }

    @Test
    fun myFansCanBeFollowedBackAndMyFollowListThenShowsThem() {
        val fans = Screens.fromMeTab(R.id.layout_fans, FansListActivity::class.java)
        val rv = fans.findViewById<RecyclerView>(R.id.rv)
        // User 1002 has three fans, and the rows exist only once the adapter has them.
        Backend.waitUntil { (rv.adapter?.itemCount ?: 0) == 3 }
        // Rows are picked by name, not by position, so the order of the fans does not matter.
        val zhang = rows(rv).first { text(it, R.id.txtAnchorName) == "土豪张三" }
        val box = zhang.findViewById<CheckBox>(R.id.txtIsFollow)
        assertEquals("关注", box.text.toString())
        box.performClick()
        // The follow control is a CheckBox whose label turns from 关注 to 已关注 after the click. The
        // store must then list 1007 among 1002's follows.
        Backend.waitUntil { box.text.toString() == "已关注" }
        assertTrue(Backend.server.store().follows("1002").contains("1007"))

        // 我的关注 › 用户 now lists 土豪张三
        Screens.me(Screens.mainScreen.get()).findViewById<View>(R.id.layout_focus).performClick()
        val focus = Screens.open(Screens.mainScreen.get(), FocusActivity::class.java)
        // Page 1 is the users page; page 0 holds anchors, as the next test's index 0 shows.
        focus.findViewById<ViewPager>(R.id.vp).currentItem = 1
        // The fragments are taken by index after filtering by type, which assumes the fragment
        // manager lists the FocusFragments in page order.
        val users = focus.supportFragmentManager.fragments.filterIsInstance<FocusFragment>()[1].requireView().findViewById<RecyclerView>(R.id.rv)
        // mapNotNull skips rows without a name view, so the comparison is exactly the one followed
        // user.
        Backend.waitUntil { rows(users).mapNotNull { it.findViewById<TextView>(R.id.txtAnchorName)?.text?.toString() } == listOf("土豪张三") }
    }

    @Test
    fun aFansPageShowsTheUserAndTheirListsAndFollowsChatsAndReports() {
        // 1002 already follows 1007 before any screen opens, so the page must start at 已关注 with
        // one fan.
        Backend.server.store().follows("1002").add("1007")
        val fans = Screens.fromMeTab(R.id.layout_fans, FansListActivity::class.java)
        val rv = fans.findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { (rv.adapter?.itemCount ?: 0) == 3 }
        rows(rv).first { text(it, R.id.txtAnchorName) == "土豪张三" }.performClick()
        val page = Screens.open(fans, UserDetailActivity::class.java)
        Backend.waitUntil { text(page, R.id.tvName) == "土豪张三" }
        // 1007 follows three users and has one fan, 1002.
        assertEquals("3", text(page, R.id.tvFollowNum))
        assertEquals("1", text(page, R.id.tvFansNum))
        assertEquals("已关注", text(page, R.id.btnFollow))

        // their follows (the anchors tab) and their fans, which offer no follow button
        page.findViewById<View>(R.id.layout_follows).performClick()
        val focus = Screens.open(page, FocusActivity::class.java)
        // Index 0 is the anchors tab, listing the three users 1007 follows in the order the
        // backend returns them.
        val anchors = focus.supportFragmentManager.fragments.filterIsInstance<FocusFragment>()[0].requireView().findViewById<RecyclerView>(R.id.rv)
        // Both the adapter count and the attached rows are awaited, because the adapter can hold
        // three items before layout has created their views.
        Backend.waitUntil { (anchors.adapter?.itemCount ?: 0) == 3 && rows(anchors).size == 3 }
        assertEquals(listOf("传奇老王", "甜甜圈", "沙城霸主"), rows(anchors).map { text(it, R.id.txtAnchorName) })
        page.findViewById<View>(R.id.layout_fans).performClick()
        val theirFans = Screens.open(page, FansListActivity::class.java)
        val fanRows = theirFans.findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { rows(fanRows).any { it.findViewById<TextView>(R.id.txtAnchorName)?.text?.toString() == "传奇老王" } }
        // On another user's fans list the follow box is GONE.
        assertEquals(View.GONE, rows(fanRows)[0].findViewById<View>(R.id.txtIsFollow).visibility)

        // unfollow from the page: the stand-in forgets it
        page.findViewById<View>(R.id.btnFollow).performClick()
        Backend.waitUntil { text(page, R.id.btnFollow) == "关注" }
        assertFalse(Backend.server.store().follows("1002").contains("1007"))
        // The fans count is awaited separately from the label, because it may update later; it
        // falls from 1 to 0.
        Backend.waitUntil { text(page, R.id.tvFansNum) == "0" }
        page.findViewById<View>(R.id.btnChat).performClick()
        // Chat and report only start activities, so the test checks the started component.
        assertEquals(Chat2Activity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        page.findViewById<View>(R.id.btnReport).performClick()
        val report = shadowOf(page).nextStartedActivity
        assertEquals(ReportActivity::class.java.name, report.component!!.className)
        // The report intent must carry type 1; getIntExtra falls back to 0 if the extra is absent.
        assertEquals(1, report.getIntExtra("type", 0))
    }

    @Test
    fun leavingAUserPageAsItsListStartsLoadingLeavesNothingRunning() {
        // The page is opened directly with user 1007's id, without going through a list.
        val intent = Intent(RuntimeEnvironment.getApplication(), UserDetailActivity::class.java).putExtra("id", "1007")
        val page = Robolectric.buildActivity(UserDetailActivity::class.java, intent).setup()
        // The test waits only until a WanbaListFragment is resumed, then tears the page down at
        // once.
        Backend.waitUntil { page.get().supportFragmentManager.fragments.any { it is WanbaListFragment && it.isResumed } }
        page.pause().stop().destroy() // back, before the list's refresh header has opened
        // One second of main-looper time lets any delayed callbacks run against the destroyed
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }
}
