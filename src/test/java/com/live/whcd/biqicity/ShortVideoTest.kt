/*
 * Robolectric tests of the two feed pages of the 短视频 tab. On the 推荐 page a row shows author, text
 * and music, likes, opens the author's page and live room, and lists and sends comments, while the
 * 关注 page holds only the followed authors' videos. feed() builds MainActivity, switches to the tab
 * and pager page, and waits for that page's list to fill. Other tests check that a comment dialog
 * closed before its data arrives leaves no unhandled error, and that a logged-out like only asks
 * for login.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.dialog.VideoCommentDialog
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.fragment.HomeShortVideoFragment
import com.live.whcd.biqicity.ui.fragment.ShortVideoListFragment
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

/** Short-video feed (G1): the 推荐 and 关注 pages of the 短视频 tab; like, author, live room, comments (G3). */
@RunWith(RobolectricTestRunner::class)
class ShortVideoTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
    }

    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun row(rv: RecyclerView, position: Int): View {
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The cast is unchecked, so a list holding another type fails only when an element is read as
     * ShortVideoModel.
     */
    @Suppress("UNCHECKED_CAST")
    private fun videos(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<ShortVideoModel, *>).data

    /** The main screen on the 短视频 tab, and the list of its page (0 关注, 1 推荐) once loaded. */
    private fun feed(page: Int): Pair<MainActivity, RecyclerView> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layout_tab_shortvideo).performClick()
        val tab = main.supportFragmentManager.fragments.first { it is HomeShortVideoFragment } as HomeShortVideoFragment
        Backend.waitUntil { tab.view != null }
        // Setting currentItem selects the page; mFragmentList uses the same indices, 0 关注 and 1
        // 推荐.
        tab.requireView().findViewById<ViewPager>(R.id.vp).currentItem = page
        val rv = tab.mFragmentList[page].requireView().findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { videos(rv).isNotEmpty() }
        return main to rv
    }

    @Test
    fun recommendListsLikesOpensAuthorAndCommentsThenFollowShowsFollowedAuthors() {
        // The token and UserInfo log in user 1001, under whom the like and comment below are
        // stored.
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
        val (main, rv) = feed(1)
        // The 推荐 page lists every stored video, so its size equals the store's.
        assertEquals(Backend.server.store().videos().size, videos(rv).size)
        val first = row(rv, 0)
        assertEquals("@传奇老王", first.findViewById<TextView>(R.id.tv_nick).text.toString())
        assertTrue(first.findViewById<TextView>(R.id.tv_content).text.contains("今晚八点攻沙"))
        assertEquals("沙城战歌 - 传奇老王", first.findViewById<TextView>(R.id.tv_music_name).text.toString())

        val like = first.findViewById<TextView>(R.id.tv_like)
        assertEquals("128", like.text.toString())
        like.performClick()
        Backend.waitUntil { like.text.toString() == "129" }
        assertTrue(Backend.server.store().videoLikes("1001").contains("7001"))
        assertEquals(129, Backend.server.store().findVideo("7001").likeNum)

        // the author's page, and the author's live room
        first.findViewById<View>(R.id.iv_avatar).performClick()
        // The author of 7001 is 1002, and the live room it opens belongs to anchor 2001.
        assertEquals("1002", Screens.open(main, UserDetailActivity::class.java).intent.getStringExtra("id"))
        first.findViewById<View>(R.id.tv_live_in).performClick()
        val live = shadowOf(main).nextStartedActivity
        assertEquals(LiveActivity::class.java.name, live.component!!.className)
        assertEquals("2001", live.getStringExtra("anchorId"))

        // comments: the list of the stand-in, then one sent
        first.findViewById<View>(R.id.tv_comment).performClick()
        idle()
        // The comment dialog is a child of the second ShortVideoListFragment inside
        // HomeShortVideoFragment, not of the activity, so it is found through two child fragment
        // managers.
        val list = (main.supportFragmentManager.fragments.first { it is HomeShortVideoFragment }
            .childFragmentManager.fragments[1] as ShortVideoListFragment)
            .childFragmentManager.fragments.first { it is VideoCommentDialog }.requireView()
        val comments = list.findViewById<RecyclerView>(R.id.rv)
        // Two seeded comments arrive first; after the send, the list holds three rows and the
        // title reads 4条评论.
        Backend.waitUntil { comments.adapter?.itemCount == 2 }
        assertEquals("沙巴克见", row(comments, 0).findViewById<TextView>(R.id.tv_content).text.toString())
        val et = list.findViewById<EditText>(R.id.et_reply)
        et.setText("今晚见")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { comments.adapter?.itemCount == 3 }
        assertEquals("4条评论", list.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(Backend.server.store().videoComments().any { it.videoId == "7001" && it.userId == "1001" && it.content == "今晚见" })

        // the follow page holds only the videos of the authors that 1001 follows (1002, 1005)
        val (_, follow) = feed(0)
        // 7001 and 7006 belong to 传奇老王 (1002) and 7003 to 沙城霸主 (1005), matching the two followed
        // ids.
        assertEquals(listOf("7001", "7003", "7006"), videos(follow).map { it.id })
        assertEquals(setOf("传奇老王", "沙城霸主"), videos(follow).map { it.userName }.toSet())
    }

    @Test
    fun commentsClosedBeforeTheirListArrivesDoNotStopTheApp() {
        val (main, rv) = feed(1)
        val fm = (main.supportFragmentManager.fragments.first { it is HomeShortVideoFragment }
            .childFragmentManager.fragments[1] as ShortVideoListFragment).childFragmentManager
        // unhandledErrors collects throwables raised while the block runs; an empty list means the
        // late comment answer did not fail on the closed dialog.
        val errors = Backend.unhandledErrors {
            // open the comments and close them at once, before their list answers
            row(rv, 0).findViewById<View>(R.id.tv_comment).performClick()
            // executePendingTransactions makes the dialog's view exist right away, and after the
            // close it removes the dialog before the request is answered.
            fm.executePendingTransactions()
            fm.fragments.first { it is VideoCommentDialog }.requireView().findViewById<View>(R.id.layout_close).performClick()
            fm.executePendingTransactions()
            // Once the comment request has been sent, 300 ms and a looper idle give its answer
            // time to arrive after the dialog is gone.
            Backend.waitUntil { Backend.server.requests().any { it.contains("comment/list") } }
            Thread.sleep(300)
            idle()
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun likeWhenLoggedOutAsksForLoginAndCountsNothing() {
        // No user is logged in by this test, so the like tap must only add the LoginDialog,
        // leaving the count at 128 and sending no sv/likes request.
        val (_, rv) = feed(1)
        row(rv, 0).findViewById<View>(R.id.tv_like).performClick()
        idle()
        assertTrue(LoginDialog.isAdded)
        Screens.closeLogin()
        assertEquals(128, Backend.server.store().findVideo("7001").likeNum)
        assertTrue(Backend.server.requests().none { it.contains("sv/likes") })
    }
}
