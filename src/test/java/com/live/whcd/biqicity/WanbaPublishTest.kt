/*
 * Exercises the 玩吧 trend screens end to end under Robolectric, going through real views and then
 * checking both what the screens show and what Backend.server's store holds. Each test logs a user
 * in by writing a token and user info to SPUtils, builds MainActivity and opens the 玩吧 tab, except
 * the full-screen test, which browses without logging in. setUp resets the store and the recorded
 * requests and grants permissions before every test, so the tests can expect the 全部 feed to read
 * 8006 down to 8001. Most helpers follow one order: scroll a RecyclerView to a position, run the
 * main looper, then read the bound row. Helpers also follow a screen to the activity it started.
 * Asynchronous loads are awaited with Backend.waitUntil on a condition over the UI or the store.
 */
package com.live.whcd.biqicity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.exoplayer2.ui.PlayerView
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.bean.response.WanbaCommentModel
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ui.activity.AtMeTrendActivity
import com.live.whcd.biqicity.ui.activity.FullPlayActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.MessageCenterActivity
import com.live.whcd.biqicity.ui.activity.MultiPicActivity
import com.live.whcd.biqicity.ui.activity.PublishWanbaActivity
import com.live.whcd.biqicity.ui.activity.TakeShortVideoActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.TopicDetailActivity
import com.live.whcd.biqicity.ui.activity.TransWanbaTrendActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.WanbaListFragment
import com.live.whcd.biqicity.ui.activity.WanbaTrendDetailActivity
import com.live.whcd.biqicity.ui.fragment.BigPicFragment
import com.live.whcd.biqicity.ui.fragment.HomeWanbaFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.tencent.qcloud.tim.uikit.utils.MD5Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

/** 玩吧 trends (H2-H7): publish, detail and comments, forward, delete, report, topic page, full screen, @me. */
@RunWith(RobolectricTestRunner::class)
class WanbaPublishTest {

    /**
     * A getter, not a stored value, so each use calls Backend.server.store() again instead of
     * keeping the first result.
     */
    private val store get() = Backend.server.store()

    @Before
    fun setUp() {
        // Clears trends, comments and reports added by earlier tests, which would otherwise shift
        // the exact id lists the tests compare against.
        store.reset()
        // Empties the request log so checks such as the none { dy/send } assertion only see calls
        // made by the current test.
        Backend.server.clearRequests()
        // Pre-grants camera and storage permissions so the album and video flows go straight to
        // their pickers rather than stopping at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Must run before main(), so that MainActivity is created with this user already stored in
     * SPUtils.
     */
    private fun login(id: String, name: String, token: String) {
        SPUtils.getInstance().putToken(token)
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = id; userName = name })
    }

    /**
     * setup() drives the activity through create, start and resume and makes it visible, so its
     * views exist when the test reads them.
     */
    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun wanbaTab(main: MainActivity): HomeWanbaFragment {
        // first throws if the tab click did not add a HomeWanbaFragment to the activity's fragment
        // manager.
        main.findViewById<View>(R.id.layout_tab_trend).performClick()
        return main.supportFragmentManager.fragments.first { it is HomeWanbaFragment } as HomeWanbaFragment
    }

    /**
     * smoothScroll false jumps straight to the page with no animation; the fragment returned is
     * whatever the adapter's getItem gives for that index.
     */
    private fun page(pager: ViewPager, index: Int): Fragment {
        pager.setCurrentItem(index, false)
        return (pager.adapter as FragmentPagerAdapter).getItem(index)
    }

    /**
     * Index 1 is the 全部 page; WanbaTest checks the order 话题 全部 关注 赞过 and that 全部 is selected by
     * default.
     */
    private fun allPage(main: MainActivity) = page(wanbaTab(main).requireView().findViewById(R.id.vp), 1)

    private fun rv(f: Fragment): RecyclerView = f.requireView().findViewById(R.id.rv)

    /**
     * Safe calls yield an empty list while the view or adapter does not exist yet, so waitIds can
     * poll a page that is still loading instead of throwing.
     */
    private fun ids(f: Fragment): List<String> =
        ((f.view?.findViewById<RecyclerView>(R.id.rv)?.adapter as? BaseQuickAdapter<*, *>)?.data ?: emptyList<Any>())
            .map { (it as WanbaTrendModel).id }

    /**
     * Compares whole lists, so order matters: the seeded feed is expected newest first, 8006 down
     * to 8001.
     */
    private fun waitIds(f: Fragment, expected: List<String>) = Backend.waitUntil { ids(f) == expected }

    /**
     * autoRefresh starts the pull-to-refresh path, which reloads the list so that trends added to
     * the store since the first load show up.
     */
    private fun refresh(f: Fragment) = f.requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()

    /**
     * Scrolling alone does not bind the row; idling the main looper for 300 ms lets layout run,
     * otherwise findViewHolderForAdapterPosition can be null and the !! throws.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        rv.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun text(v: View, id: Int) = v.findViewById<TextView>(id).text.toString()

    /**
     * When forResult is false this defers to Screens.open. Otherwise it takes the next
     * startActivityForResult intent from the shadow of from, checks its target class, and builds
     * the activity from that same intent so its extras reach the new screen.
     */
    private fun <T : Activity> started(from: Activity, cls: Class<T>, forResult: Boolean = false): T {
        if (!forResult) return Screens.open(from, cls)
        val intent = shadowOf(from).nextStartedActivityForResult.intent
        assertEquals(cls.name, intent.component!!.className)
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Answers the picture selector that [screen] opened with a picture file, as a user picks it. */
    private fun pickPicture(screen: Activity, name: String) {
        // The pending request is taken from the shadow so that receiveResult can answer it with
        // the same intent, which is how Robolectric finds the request code.
        val pick = shadowOf(screen).nextStartedActivityForResult
        // A tiny non-empty file in the cache dir, so the selected path exists on disk when the
        // screen reads it.
        val file = File(screen.cacheDir, name).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // Both path and compressPath point at the file, whichever of the two the screen reads.
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    }

    /**
     * Clicks OK on the most recent dialog, so it must be called right after the action that shows
     * the double-button confirmation.
     */
    private fun confirm() = ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_doubledialog_ok).performClick()

    /**
     * Finds the view inside the most recently shown PopupWindow, for example the delete or report
     * entry of a more menu.
     */
    private fun popupClick(id: Int) =
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()

    /** The publish screen, opened by the 玩吧 tab's button. */
    private fun publishScreen(main: MainActivity): PublishWanbaActivity {
        wanbaTab(main).requireView().findViewById<View>(R.id.layout_publish).performClick()
        return started(main, PublishWanbaActivity::class.java)
    }

    /** Taps the add tile of the publish screen; the choices (album, video) its dialog offers. */
    private fun addTile(tiles: RecyclerView): RecyclerView {
        // Position 0 is the add tile only while nothing has been picked yet.
        row(tiles, 0).findViewById<View>(R.id.iv).performClick()
        return ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)
    }

    /** Types the text and publishes it from the publish screen, confirming the dialog. */
    private fun publish(screen: PublishWanbaActivity, content: String) {
        screen.findViewById<EditText>(R.id.et_content).setText(content)
        Thread.sleep(700) // the button ignores a second tap within 600 ms
        screen.findViewById<View>(R.id.layout_publish).performClick()
        confirm()
        // The screen finishes once publishing has gone through, so after this wait the new trend
        // can be looked up in the store.
        Backend.waitUntil { screen.isFinishing }
    }

    /**
     * Publishes a trend with one picture as user 1001, then finds it at the top of 全部 and as the
     * only trend on the author's own page.
     */
    @Test
    fun aTrendWithAPictureIsPublishedAndShowsUnderAllAndOnMyPage() {
        login("1001", "小鱼儿", "token-user-1001")
        val main = main()
        val all = allPage(main)
        // Waiting for the first load keeps it from racing the refresh done after publishing.
        waitIds(all, listOf("8006", "8005", "8004", "8003", "8002", "8001"))
        val screen = publishScreen(main)
        val tiles = screen.findViewById<RecyclerView>(R.id.rv)
        val choose = addTile(tiles)
        row(choose, 0).performClick() // 相册
        pickPicture(screen, "shot.png")
        // Two items means the picked picture plus the add tile that follows it.
        Backend.waitUntil(20_000) { tiles.adapter!!.itemCount == 2 }
        publish(screen, "#复古传奇# 新区开服 @传奇老王")

        // first() is taken as the newest trend, so the store is expected to keep trends newest
        // first.
        val t = store.trends().first()
        assertEquals("1001", t.userId)
        // resourceType 1 marks pictures here; the video test below expects 2.
        assertEquals(1, t.resourceType)
        // The stored URL carries the OSS bucket prefix rather than the local cache path, which
        // shows the picture was uploaded before the trend was sent.
        assertTrue(t.resourceUrl.single().startsWith(Constants.OSS.BUCKET_PREFIX))
        refresh(all)
        Backend.waitUntil { ids(all).firstOrNull() == t.id }
        val first = row(rv(all), 0)
        assertEquals("#复古传奇# 新区开服 @传奇老王", text(first, R.id.tv_content_wrap))
        assertEquals(1, first.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)

        // The avatar opens the author's UserDetailActivity; its list holds only the new trend, so
        // user 1001 had no trends before this test.
        first.findViewById<View>(R.id.iv_avatar).performClick()
        val mine = started(main, UserDetailActivity::class.java)
        Backend.waitUntil { mine.supportFragmentManager.fragments.any { it is WanbaListFragment } }
        waitIds(mine.supportFragmentManager.fragments.first { it is WanbaListFragment }, listOf(t.id))
    }

    @Test
    fun aRecordedVideoIsUploadedAndPublishedAlone() {
        login("1001", "小鱼儿", "token-user-1001")
        val main = main()
        val screen = publishScreen(main)
        val tiles = screen.findViewById<RecyclerView>(R.id.rv)
        val choose = addTile(tiles)
        // Position 0 of the choice dialog is the album and position 1 is 视频.
        assertEquals("视频", text(row(choose, 1), R.id.tv_item))
        row(choose, 1).performClick()
        val record = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(TakeShortVideoActivity::class.java.name, record.component!!.className)
        val file = File(screen.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(4, 5, 6)) }
        shadowOf(screen).receiveResult(record, Activity.RESULT_OK, Intent().putExtra("params", file.path))
        // the video alone, its play mark shown, no add tile (the add tile alone is one row too)
        Backend.waitUntil(20_000) {
            tiles.adapter!!.itemCount == 1 && tiles.findViewHolderForAdapterPosition(0)?.itemView
                ?.findViewById<View>(R.id.rl_play)?.visibility == View.VISIBLE
        }
        publish(screen, "开荒录像")
        val t = store.trends().first()
        // resourceType 2 with exactly one URL: a video trend carries a single resource.
        assertEquals(listOf(2, 1), listOf(t.resourceType, t.resourceUrl.size))
        assertTrue(t.resourceUrl[0].startsWith(Constants.OSS.BUCKET_PREFIX))
    }

    @Test
    fun publishRefusesAnEmptyTextAndSensitiveWords() {
        login("1001", "小鱼儿", "token-user-1001")
        val main = main()
        val screen = publishScreen(main)
        screen.findViewById<View>(R.id.layout_publish).performClick()
        assertEquals("说点什么吧", Screens.lastToast())
        screen.findViewById<EditText>(R.id.et_content).setText("来玩网络赌博")
        // Waits past the 600 ms window, because the empty-text tap above counts as the first tap.
        Thread.sleep(700)
        screen.findViewById<View>(R.id.layout_publish).performClick()
        assertEquals("发送内容中包含敏感词", Screens.lastToast())
        // Scans the request log that setUp cleared, so only this test's attempts are checked.
        assertTrue(Backend.server.requests().none { it.contains("dy/send") })
    }

    /**
     * Positions follow the feed order 8006..8001, so position 5 opens 8001 and position 2 opens
     * 8004.
     */
    private fun detailOf(main: MainActivity, position: Int): WanbaTrendDetailActivity {
        val all = allPage(main)
        waitIds(all, listOf("8006", "8005", "8004", "8003", "8002", "8001"))
        row(rv(all), position).performClick()
        return started(main, WanbaTrendDetailActivity::class.java)
    }

    /**
     * Contents of the top-level comments only, in display order; replies live in each row's own
     * rv_second_comment list.
     */
    private fun comments(d: Activity) = (d.findViewById<RecyclerView>(R.id.rv).adapter as BaseQuickAdapter<*, *>).data.map { (it as WanbaCommentModel).content }

    /**
     * Returns 0 while the inner list has no adapter yet, so waits can poll it safely.
     */
    private fun replies(rv: RecyclerView) = (rv.adapter as? BaseQuickAdapter<*, *>)?.data?.size ?: 0

    @Test
    fun detailShowsCommentsAndRepliesAndMineAfterSending() {
        login("1001", "小鱼儿", "token-user-1001")
        val d = detailOf(main(), 5) // 8001
        Backend.waitUntil { comments(d) == listOf("沙城见", "老王冲！火箭已备好") }
        val list = d.findViewById<RecyclerView>(R.id.rv)
        val second = row(list, 1)
        assertEquals("展开1条回复", text(second, R.id.tv_findmore))
        second.findViewById<View>(R.id.tv_findmore).performClick()
        val inner = second.findViewById<RecyclerView>(R.id.rv_second_comment)
        Backend.waitUntil { replies(inner) == 1 }
        assertEquals("小鱼儿 回复 土豪张三:一起冲", text(row(inner, 0), R.id.tv_content))

        val input = d.findViewById<EditText>(R.id.et_reply)
        // Sending with an empty box only shows a toast; nothing is posted.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        assertEquals("说点什么吧…", Screens.lastToast())
        input.setText("好帖")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { comments(d).first() == "好帖" }
        assertEquals("评论 4", text(d.window.decorView, R.id.tv_comment_title))

        // With 好帖 inserted at position 0, the comment that was at 0 now sits at 1, and 土豪张三's
        // comment moves to 2.
        row(list, 1).performClick() // reply to 沙城霸主's comment
        assertEquals("回复@沙城霸主:", input.hint.toString())
        input.setText("我也去")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { replies(row(list, 1).findViewById(R.id.rv_second_comment)) == 1 }
        assertEquals("小鱼儿 回复 沙城霸主:我也去",
            text(row(row(list, 1).findViewById(R.id.rv_second_comment), 0), R.id.tv_content))
        // The stored reply records tc3 as its parent.
        assertEquals("tc3", store.findTrend("8001").comments.last().parentId)

        // a reply to the reply under 土豪张三's comment, now a row lower: it shows under that comment
        row(row(list, 2).findViewById(R.id.rv_second_comment), 0).performClick()
        input.setText("同去")
        input.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { replies(row(list, 2).findViewById(R.id.rv_second_comment)) == 2 }
        // The reply went under row 2 (now 2 replies), and row 1 still has just the one reply sent
        // above.
        assertEquals(1, replies(row(list, 1).findViewById(R.id.rv_second_comment)))
    }

    @Test
    fun aForwardWithANoteShowsInTheFeedAndIsDeletedByItsAuthor() {
        login("1001", "小鱼儿", "token-user-1001")
        val main = main()
        val d = detailOf(main, 2) // 8004, by 沙城霸主
        Backend.waitUntil { text(d.window.decorView, R.id.tv_name) == "沙城霸主" }
        d.findViewById<View>(R.id.tv_trans_count).performClick()
        // The forward screen is opened for a result, so it is built from the recorded intent.
        val trans = started(d, TransWanbaTrendActivity::class.java, forResult = true)
        assertEquals("@沙城霸主", text(trans.window.decorView, R.id.tv_username))
        trans.findViewById<EditText>(R.id.et_content).setText("一起开荒")
        trans.findViewById<View>(R.id.tv_title_right).performClick()
        Backend.waitUntil { trans.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(trans).resultCode)
        // Robolectric does not return the result on its own; the test hands RESULT_OK back so the
        // detail screen updates its forward count.
        shadowOf(d).receiveResult(trans.intent, Activity.RESULT_OK, null)
        assertEquals("1", text(d.window.decorView, R.id.tv_trans_count))
        assertEquals(1, store.findTrend("8004").forwardNum)

        val all = allPage(main)
        refresh(all)
        // Seven rows: the six seeded trends plus the forward.
        Backend.waitUntil { ids(all).size == 7 }
        val first = row(rv(all), 0)
        assertEquals("小鱼儿", text(first, R.id.tv_user_name))
        assertEquals("转发自沙城霸主的动态", text(first, R.id.tv_forward_user))
        assertEquals("一起开荒", text(first, R.id.tv_forward_content_wrap))
        // The forward row shows the three pictures of 8004, the same count WanbaTest sees on
        // 8004's own row.
        assertEquals(3, first.findViewById<RecyclerView>(R.id.rv_images).adapter!!.itemCount)

        first.findViewById<View>(R.id.btn_more).performClick()
        popupClick(R.id.layout_delete)
        confirm()
        // After the delete the feed matches the seeded six again, and the store holds six trends
        // as well.
        waitIds(all, listOf("8006", "8005", "8004", "8003", "8002", "8001"))
        assertEquals(6, store.trends().size)
    }

    @Test
    fun anotherUsersTrendIsReportedWithAReasonAndAPicture() {
        login("1001", "小鱼儿", "token-user-1001")
        val d = detailOf(main(), 2) // 8004, by 沙城霸主
        Backend.waitUntil { text(d.window.decorView, R.id.tv_name) == "沙城霸主" }
        d.findViewById<View>(R.id.iv_title_right).performClick()
        popupClick(R.id.layout_report)
        val report = started(d, ReportActivity::class.java)
        report.findViewById<View>(R.id.tv_title_right).performClick()
        assertEquals("请选择举报类型", Screens.lastToast())

        // Child 0 of the radio group is the reason that ends up stored as 广告/垃圾内容/无意义信息.
        report.findViewById<android.widget.RadioGroup>(R.id.rg).getChildAt(0).performClick()
        report.findViewById<EditText>(R.id.et_content).setText("发广告")
        val pics = report.findViewById<RecyclerView>(R.id.rv_pic)
        row(pics, 0).findViewById<View>(R.id.iv_pic).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
        pickPicture(report, "proof.png")
        // Two tiles: the uploaded proof plus the add tile.
        Backend.waitUntil(20_000) { pics.adapter!!.itemCount == 2 }
        report.findViewById<EditText>(R.id.et_qq).setText("10001")
        // The first submit tap above happened within the 600 ms window, so the test waits past it.
        Thread.sleep(700)
        report.findViewById<View>(R.id.tv_title_right).performClick()
        Backend.waitUntil { report.isFinishing }
        val r = store.reports().last()
        // type 2 and the trend id 8004 in violateTitle mark a trend report; 1005 is the trend's
        // author.
        assertEquals(listOf("1001", "2", "1005", "8004", "广告/垃圾内容/无意义信息"),
            listOf(r.userId, r.type.toString(), r.violateUserId, r.violateTitle, r.violateType))
    }

    @Test
    fun topicPageShowsItsHeaderAndTrendsAndTakesAPostInIt() {
        login("1001", "小鱼儿", "token-user-1001")
        // Added before MainActivity is built, so the topic's video pages see 7101 next to 7001.
        store.videos().add(backend.Store.Video().apply { id = "7101"; userId = "1003"; content = "#复古传奇# 新区开荒"; createTime = "2024-06-14 20:00:00" })
        val main = main()
        val topics = page(wanbaTab(main).requireView().findViewById(R.id.vp), 0)
        Backend.waitUntil { (rv(topics).adapter?.itemCount ?: 0) == 3 }
        row(rv(topics), 0).performClick()
        val topic = started(main, TopicDetailActivity::class.java)
        val header = topic.window.decorView
        Backend.waitUntil { text(header, R.id.tv_topic_name) == "#复古传奇#" }
        // 12801 reads and 1 discussion, the latter matching the single trend 8001 listed on pages
        // 0 and 1.
        assertEquals(listOf("12801", "1"), listOf(text(header, R.id.tv_read_count), text(header, R.id.tv_discussion_count)))
        val pager = topic.findViewById<ViewPager>(R.id.vp)
        val newest = page(pager, 0)
        waitIds(newest, listOf("8001"))
        waitIds(page(pager, 1), listOf("8001"))
        // its short videos: the newest first, then the most liked first
        fun videoIds(f: Fragment) = ((f.view?.findViewById<RecyclerView>(R.id.rv)?.adapter as? BaseQuickAdapter<*, *>)?.data
            ?: emptyList<Any>()).map { (it as ShortVideoModel).id }
        val newVideos = page(pager, 2)
        Backend.waitUntil { videoIds(newVideos) == listOf("7101", "7001") }
        val hotVideos = page(pager, 3)
        Backend.waitUntil { videoIds(hotVideos) == listOf("7001", "7101") }

        page(pager, 0)
        topic.findViewById<View>(R.id.layout_discusting).performClick()
        val screen = started(topic, PublishWanbaActivity::class.java)
        // The publish screen opened from the topic starts with the topic name already typed.
        assertEquals("#复古传奇#", screen.findViewById<EditText>(R.id.et_content).text.toString())
        publish(screen, "#复古传奇# 攻沙集合")
        refresh(newest)
        // Two rows: 8001 plus the trend just posted in the topic.
        Backend.waitUntil { ids(newest).size == 2 }
        assertEquals("#复古传奇# 攻沙集合", text(row(rv(newest), 0), R.id.tv_content_wrap))
    }

    @Test
    fun picturesSwipeAndSaveFullScreenAndAVideoPlaysFullScreen() {
        val main = main()
        val all = allPage(main)
        waitIds(all, listOf("8006", "8005", "8004", "8003", "8002", "8001"))
        // Row 5 is 8001; tapping its second picture opens MultiPicActivity at index 1 of its two
        // pictures.
        row(row(rv(all), 5).findViewById(R.id.rv_images), 1).findViewById<View>(R.id.imgHolder).performClick()
        val pics = started(main, MultiPicActivity::class.java)
        val vp = pics.findViewById<ViewPager>(R.id.vp)
        assertEquals(listOf(2, 1), listOf(vp.adapter!!.count, vp.currentItem))
        vp.currentItem = 0
        shadowOf(Looper.getMainLooper()).idle()
        // The picture URLs are passed to MultiPicActivity as a list under "params".
        val url = (pics.intent.getSerializableExtra("params") as List<*>)[0] as String
        val shown = (vp.adapter as FragmentPagerAdapter).getItem(0).requireView()
        shown.findViewById<View>(R.id.pv).performLongClick()
        row(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView), 0).performClick() // 保存图片
        // The saved file is named by the MD5 of the picture URL plus .jpg, in the app's external
        // Pictures directory.
        val saved = File(pics.getExternalFilesDir(Environment.DIRECTORY_PICTURES), MD5Utils.getMD5String(url) + ".jpg")
        Backend.waitUntil(20_000) { saved.length() > 0 }
        // turning the phone rebuilds the pages with the same pictures
        val turned = Robolectric.buildActivity(MultiPicActivity::class.java, pics.intent).setup().recreate().get()
        // Compared as sets, so the order of the rebuilt pages is not checked.
        val rebuilt = turned.supportFragmentManager.fragments.filterIsInstance<BigPicFragment>().map { it.any }
        assertEquals((pics.intent.getSerializableExtra("params") as List<*>).toSet(), rebuilt.toSet())

        row(rv(all), 4).findViewById<View>(R.id.iv_cover_wrap).performClick() // 8002, a video
        // the progress bar polls the player, which may only be read on the main thread
        val errors = Backend.unhandledErrors {
            val play = started(main, FullPlayActivity::class.java)
            val player = play.findViewById<PlayerView>(R.id.pv).player!!
            assertTrue(player.currentMediaItem!!.playbackProperties!!.uri.toString().endsWith("trend-7002.mp4"))
            assertTrue(player.playWhenReady)
            // Tapping the video surface pauses playback and shows layout_play.
            play.findViewById<PlayerView>(R.id.pv).videoSurfaceView!!.performClick()
            assertEquals(View.VISIBLE, play.findViewById<View>(R.id.layout_play).visibility)
            assertTrue(!player.playWhenReady)
            // Sleeping and then idling lets the progress polling run, so a player read from the
            // wrong thread would show up in errors.
            Thread.sleep(200)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun trendsThatMentionMeAreListedFromTheMessageCentre() {
        login("1002", "传奇老王", "token-anchor-1002")
        val main = main()
        main.findViewById<View>(R.id.layout_message).performClick()
        val centre = started(main, MessageCenterActivity::class.java)
        centre.findViewById<View>(R.id.layout_at_trend).performClick()
        val at = started(centre, AtMeTrendActivity::class.java)
        waitIds(at.supportFragmentManager.fragments.first { it is WanbaListFragment }, listOf("8003"))
    }
}
