/*
 * Exercises the article screens against Backend.server, whose store is reset before each test and
 * read back by the assertions. Every test runs signed in as user 1001, so likes and collections
 * land in that user's lists in the store. Lists are waited on until their adapters match the
 * store. Rows are read through row, which idles and then takes the bound view holder. The detail
 * screen is built from the intent the list actually started.
 */
package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.ui.activity.ArticleDetailsActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.ArticleListActivity
import com.live.whcd.biqicity.ui.activity.MyCollectionListActivity
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import com.live.whcd.biqicity.ui.adapter.ArticleAdapter
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Articles: list with its class menu, detail with like, collect and comment (D2); my collections (D3). */
@RunWith(RobolectricTestRunner::class)
class ArticleTest {

    @Before
    fun setUp() {
        // Clearing the store and the recorded requests brings back the seed data, such as the two
        // comments of article 5003, for each test.
        Backend.server.store().reset()
        Backend.server.clearRequests()
        // The token and user info make the app act as user 1001, whose lists the assertions read.
        SPUtils.getInstance().putToken("token-user-1001")
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = "1001"; userName = "小鱼儿" })
    }

    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun row(rv: RecyclerView, position: Int): View {
        idle()
        // Throws if the position is not bound yet, so callers scroll to it first when it may lie
        // off screen.
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun listShowsTheArticlesUnderTheClassMenu() {
        val screen = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val articles = screen.findViewById<RecyclerView>(R.id.rvArticle)
        // Waits until every article in the store is in the list before counting the menu.
        Backend.waitUntil { (articles.adapter?.itemCount ?: 0) == Backend.server.store().articles().size }
        // "全部" first, then the article classes of the stand-in.
        assertEquals(1 + Backend.server.store().articleClasses().size, screen.findViewById<RecyclerView>(R.id.rvMenu).adapter!!.itemCount)
    }

    @Test
    fun detailLikesCollectsAndComments() {
        // opened from the list, whose row then counts the new comment (and not the collect)
        val list = Robolectric.buildActivity(ArticleListActivity::class.java).setup().get()
        val articles = list.findViewById<RecyclerView>(R.id.rvArticle)
        Backend.waitUntil { (articles.adapter?.itemCount ?: 0) == Backend.server.store().articles().size }
        val at = (articles.adapter as ArticleAdapter).data.indexOfFirst { it.articleId == "5003" }
        articles.scrollToPosition(at)
        // A lambda, so each call finds the row again after rebinding instead of holding on to an
        // old view.
        val count = { row(articles, at).findViewById<TextView>(R.id.txtCommentNum).text.toString() }
        assertEquals("2", count())
        row(articles, at).performClick()
        // The detail is built from the intent the row click started, so it gets whatever extras
        // the list put in.
        val detail = Robolectric.buildActivity(ArticleDetailsActivity::class.java, shadowOf(list).nextStartedActivity).setup().get()
        val title = detail.findViewById<TextView>(R.id.txtTitle)
        // The details answer's closing loading dialog cancels the presenter's latest request, so
        // the clock stands until it is in: the refresh header opens after it and asks for comments.
        val end = System.currentTimeMillis() + 30_000
        // Unlike Backend.waitUntil, this loop only runs tasks already due and never moves the
        // looper clock; it keeps the same 30 s real-time limit.
        while (title.text.toString() != "复古传奇新手攻略：三天满级不是梦") {
            check(System.currentTimeMillis() < end) { "no article details" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val comments = detail.findViewById<RecyclerView>(R.id.rvComment)
        Backend.waitUntil { (comments.adapter?.itemCount ?: 0) == 2 }

        detail.findViewById<CheckBox>(R.id.rbtnGood).performClick()
        // The like must show as 57 on screen and be stored under user 1001.
        Backend.waitUntil { detail.findViewById<TextView>(R.id.txtGoodNum).text.toString() == "57" }
        assertTrue(Backend.server.store().likes("1001").contains("5003"))

        // the collect's answer is in (it closes the loading) before the comment is sent
        val collected = detail.findViewById<TextView>(R.id.txtCommentNum).text.toString().toInt() + 1
        detail.findViewById<CheckBox>(R.id.rbtnCollection).performClick()
        Backend.waitUntil { detail.findViewById<TextView>(R.id.txtCommentNum).text.toString() == "$collected" }
        assertTrue(Backend.server.store().collections("1001").contains("5003"))
        // Collecting leaves the list row's comment count unchanged.
        assertEquals("2", count())

        // a commenter's avatar opens their page; the newest comment comes first
        row(comments, 0).findViewById<View>(R.id.imgHead).performClick()
        val profile = shadowOf(detail).nextStartedActivity
        assertEquals(UserDetailActivity::class.java.name, profile.component!!.className)
        // The store appends comments, so of the two, index 1 is the newest, the one shown in row
        // 0.
        assertEquals(Backend.server.store().findArticle("5003").comments[1].userId, profile.getStringExtra("id"))

        val comment = detail.findViewById<EditText>(R.id.extComment)
        comment.setText("三天真能满级吗")
        // Acts as the keyboard's send key, which is what sends the comment.
        comment.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { Backend.server.store().findArticle("5003").comments.size == 3 }
        assertEquals("三天真能满级吗", Backend.server.store().findArticle("5003").comments[2].comment)
        // The list still open behind the detail screen must show the new total as well.
        Backend.waitUntil { count() == "3" }
    }

    @Test
    fun myCollectionsListAndUncollect() {
        // With 5003 put first, user 1001 has two collections (the count waited for below), and
        // 5003 sits in row 0.
        Backend.server.store().collections("1001").add(0, "5003")
        val screen = Robolectric.buildActivity(MyCollectionListActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.recyclerView)
        Backend.waitUntil { (rv.adapter?.itemCount ?: 0) == 2 }
        assertEquals("复古传奇新手攻略：三天满级不是梦", row(rv, 0).findViewById<TextView>(R.id.txtTitle).text.toString())

        row(rv, 0).findViewById<View>(R.id.btnCancelCollection).performClick()
        Backend.waitUntil { !Backend.server.store().collections("1001").contains("5003") }
        Backend.waitUntil { ShadowToast.getTextOfLatestToast() == "已取消收藏" }
        // The row leaves the list, while the user's other collection stays in the store.
        assertEquals(1, rv.adapter!!.itemCount)
        assertFalse(Backend.server.store().collections("1001").isEmpty())
    }
}
