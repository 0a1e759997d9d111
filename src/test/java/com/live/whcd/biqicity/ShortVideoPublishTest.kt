/*
 * Robolectric tests that drive the short-video flows against the Backend server: recording and
 * editing a clip, then choosing music, a mention, a topic and a cover and publishing it. They also
 * cover a failed upload, the list of videos that mention the user with follow, like, comment,
 * reply and share, the all-videos grid, deleting and reporting, and buying a hot slot. setUp
 * resets the store and request log and grants the camera, audio and storage permissions that the
 * recorder and cover picker ask for. Helpers log a user in through SPUtils, idle the main looper,
 * fetch laid-out rows and read a BaseQuickAdapter's data. forResult and albumPicks replay
 * activities started for a result by building them from the started intent and feeding a result
 * back. Assertions read both views and the server store, so each test checks that a tap reached
 * the backend.
 */
package com.live.whcd.biqicity

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.content.Intent
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.live.whcd.biqicity.dialog.VideoCommentDialog
import com.live.whcd.biqicity.ui.activity.AtMeVideoActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MessageCenterActivity
import com.live.whcd.biqicity.ui.activity.PublishVideoHotActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.ShortVideoDetailActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.VideoListActivity
import com.live.whcd.biqicity.ui.dialog.SelectPicDialog
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.PersonalVideoFragment
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.entity.LocalMedia
import org.robolectric.shadows.ShadowDialog
import java.io.File
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.account.Screens
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.ui.activity.EditShortVideoActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.MusicSelectActivity
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.ui.activity.PublishVideoActivity
import com.live.whcd.biqicity.ui.activity.SearchAtActivity
import com.live.whcd.biqicity.ui.activity.SearchTopicActivity
import com.live.whcd.biqicity.ui.activity.TakeShortVideoActivity
import com.live.whcd.biqicity.ui.fragment.HomeShortVideoFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Short videos (G2-G8): record, edit and publish; the grids; delete and report; a hot slot; @me. */
@RunWith(RobolectricTestRunner::class)
class ShortVideoPublishTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        // Permissions are granted up front because the record and cover screens ask for them; the
        // refused-permission test denies them again itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Runs main-looper tasks due within ms of virtual time, 300 by default, so posted layout and
     * click work finishes before the next lookup.
     */
    private fun idle(ms: Long = 300) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Logs in by storing, through SPUtils, the token the store keeps for id and a UserInfo with
     * only id and name set; the id must exist in the store for findUserById to return a user.
     */
    private fun login(id: String, name: String) {
        SPUtils.getInstance().putToken(Backend.server.store().findUserById(id).token)
        SPUtils.getInstance().putUserInfo(UserInfo().apply { userId = id; userName = name })
    }

    /**
     * Idles first because a RecyclerView only creates holders once laid out; a position that is
     * not laid out still yields null and the !! throws.
     */
    private fun row(rv: RecyclerView, position: Int): View {
        idle()
        return rv.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * The cast is unchecked, so a wrong T does not fail here, only when an element is used as T.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> items(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<T, *>).data

    /** The main screen on the 短视频 tab. */
    private fun shortVideoTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layout_tab_shortvideo).performClick()
        val tab = main.supportFragmentManager.fragments.first { it is HomeShortVideoFragment }
        Backend.waitUntil { tab.view != null }
        return main to tab.requireView()
    }

    /** The screen [from] started for a result, shown; its result goes back to [from] on finish. */
    private fun <T : Activity> forResult(from: Activity, cls: Class<T>, act: (T) -> Unit) {
        // Takes the pending for-result start of from, checks that it targets cls, then builds that
        // screen from the same intent so its extras arrive as they would in the app.
        val started = shadowOf(from).nextStartedActivityForResult
        assertEquals(cls.name, started.intent.component!!.className)
        val screen = Robolectric.buildActivity(cls, started.intent).setup().get()
        act(screen)
        // A result exists only once the screen finishes; receiveResult then hands the screen's
        // resultCode and resultIntent to from, matched by the started intent.
        Backend.waitUntil { screen.isFinishing }
        shadowOf(from).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
    }

    /** The album that [from] opened answers with one picture. */
    private fun albumPicks(from: Activity) {
        // Consumes the album start left by the previous tap; the picked file gets three bytes so
        // it is non-empty, and path and compressPath both point at it so either one finds the
        // file.
        val pick = shadowOf(from).nextStartedActivityForResult
        val file = File(from.cacheDir, "pic.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val media = LocalMedia().apply { path = file.path; compressPath = file.path }
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION, arrayListOf(media)))
    }

    /** Taps the publish screen's cover and picks a picture from the album for it. */
    private fun albumCover(publish: PublishVideoActivity) {
        publish.findViewById<View>(R.id.iv_context).performClick()
        idle()
        val covers = publish.supportFragmentManager.fragments.first { it is SelectPicDialog } as SelectPicDialog
        // Row 1 of the picker is 相册, as the permission test asserts; tapping it starts the album
        // for a result, which albumPicks then answers.
        row(covers.dialog!!.findViewById(R.id.recyclerview), 1).performClick()
        albumPicks(publish)
        idle()
    }

    @Test
    fun aRecordedVideoWithMusicAMentionAndATopicIsPublishedAndShowsInTheFeed() {
        login("1001", "小鱼儿")
        val (main, tab) = shortVideoTab()
        tab.findViewById<View>(R.id.layout_upload).performClick()
        val take = Screens.open(main, TakeShortVideoActivity::class.java)
        assertEquals(listOf("上传"), Screens.texts(take.findViewById(R.id.layout_upload)))
        idle()
        // one section of just over five seconds (the shortest the screen takes), then 完成
        take.findViewById<View>(R.id.layout_record).performClick()
        // A single section runs from the first record tap to the second, so both the wall clock
        // and the looper must move past five seconds in between.
        Thread.sleep(5_100) // the screen times a section on the wall clock
        // idle(5_100) advances the looper's clock by the same span, so tasks posted with delays up
        // to the section length also run.
        idle(5_100)
        take.findViewById<View>(R.id.layout_record).performClick()
        idle()
        take.findViewById<View>(R.id.layout_complete).performClick()
        idle()
        val edit = Screens.open(take, EditShortVideoActivity::class.java)

        // the 滤镜 panel opens by itself; a filter, a 贴图 and a GIF picked from the asset panels reach the editor
        val editor = edit.mShortVideoEditor!!
        val panel = edit.findViewById<RecyclerView>(R.id.rv)
        idle()
        // The filter panel starts with three entries; row 1's label is compared with
        // builtinFilter, so the check holds whichever name that row shows.
        assertEquals(3, panel.adapter!!.itemCount)
        row(panel, 1).performClick()
        assertEquals(row(panel, 1).findViewById<TextView>(R.id.name).text.toString(), editor.builtinFilter)
        edit.findViewById<View>(R.id.layout_tietu).performClick()
        // After the 贴图 tap the same RecyclerView shows that panel, so row 2 here is a sticker that
        // adds one image view; after the GIF tap, row 0 must produce a non-empty watermark file.
        row(panel, 2).performClick()
        assertEquals(1, editor.imageViews.size)
        edit.findViewById<View>(R.id.layout_gif).performClick()
        row(panel, 0).performClick()
        assertTrue(File(editor.gifWatermarks.single().filePath).length() > 0)

        edit.findViewById<View>(R.id.tv_select_music).performClick()
        forResult(edit, MusicSelectActivity::class.java) { music ->
            val rv = music.findViewById<RecyclerView>(R.id.rv)
            // Three songs must arrive before row 1's use button is tapped; the 晴天 label checked
            // afterwards is that row's song.
            Backend.waitUntil { items<Any>(rv).size == 3 }
            assertEquals("搜索音乐", music.findViewById<EditText>(R.id.et_keyword).hint.toString())
            row(rv, 1).findViewById<View>(R.id.tv_use).performClick()
        }
        assertEquals("晴天", edit.findViewById<TextView>(R.id.tv_select_music).text.toString())
        edit.findViewById<View>(R.id.layout_complete).performClick()
        idle()
        val publish = Screens.open(edit, PublishVideoActivity::class.java)

        publish.findViewById<View>(R.id.btn_submit).performClick()
        // Submitting with no content is refused with a toast whose text equals the content field's
        // hint.
        assertEquals(publish.findViewById<EditText>(R.id.et_content).hint.toString(), Screens.lastToast())
        // a cover from the album (the stand-in's video file has no frame to show)
        albumCover(publish)
        publish.findViewById<EditText>(R.id.et_content).setText("新歌试唱")
        publish.findViewById<View>(R.id.tv_at).performClick()
        forResult(publish, SearchAtActivity::class.java) { at ->
            val rv = at.findViewById<RecyclerView>(R.id.rv)
            // the screen's first search (the empty input) answers before the typed one is sent
            Backend.waitUntil { items<Any>(rv).isNotEmpty() }
            at.findViewById<EditText>(R.id.et_input).setText("老王")
            // Waiting for exactly one match on the typed name keeps the tap off a row from the
            // earlier empty search.
            Backend.waitUntil { items<UserInfo>(rv).map { it.userName } == listOf("传奇老王") }
            row(rv, 0).performClick()
        }
        publish.findViewById<View>(R.id.tv_select_topic).performClick()
        forResult(publish, SearchTopicActivity::class.java) { topic ->
            val rv = topic.findViewById<RecyclerView>(R.id.rv)
            Backend.waitUntil { items<Any>(rv).isNotEmpty() }
            topic.findViewById<EditText>(R.id.et_input).setText("复古")
            // The typed 复古 narrows the topics to one, whose pick inserts #复古传奇# into the text.
            Backend.waitUntil { items<Any>(rv).size == 1 }
            row(rv, 0).performClick()
        }
        val text = publish.findViewById<EditText>(R.id.et_content).text.toString()
        // The picks insert @name followed by a space and #topic#; the text is passed as the
        // message so a failure shows what was actually there.
        assertTrue(text, text.contains("@传奇老王 ") && text.contains("#复古传奇#"))
        publish.findViewById<View>(R.id.btn_submit).performClick()
        val store = Backend.server.store()
        // Seven is one more than the six seed videos the failed-upload test expects; the 20 s wait
        // covers the video and cover uploads, whose URLs are then checked to begin with the bucket
        // prefix.
        Backend.waitUntil(20_000) { store.videos().size == 7 }
        val sent = store.videos().last()
        assertEquals("1001", sent.userId)
        assertEquals(text, sent.content)
        assertEquals("晴天", sent.musicName)
        assertTrue(sent.resourceUrl.startsWith(Constants.OSS.BUCKET_PREFIX))
        assertTrue(sent.coverImg.startsWith(Constants.OSS.BUCKET_PREFIX))

        // the feed now opens with it
        val (main2, _) = shortVideoTab()
        val feed = main2.supportFragmentManager.fragments.first { it is HomeShortVideoFragment } as HomeShortVideoFragment
        // mFragmentList[1] is the 推荐 page and 0 is 关注, so the new video must be first in the
        // recommended feed.
        val rv = feed.mFragmentList[1].requireView().findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { items<ShortVideoModel>(rv).isNotEmpty() }
        assertEquals(sent.id, items<ShortVideoModel>(rv)[0].id)
    }

    @Test
    fun tappingTheCoverWithThePermissionsRefusedShowsAHintAndTheScreenKeepsRunning() {
        login("1001", "小鱼儿")
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val publish = Robolectric.buildActivity(PublishVideoActivity::class.java,
            Intent(app, PublishVideoActivity::class.java).putExtra("params", video.path)).setup().get()
        // the first tap on the cover, before the camera and storage permissions are granted
        publish.findViewById<View>(R.id.iv_context).performClick()
        idle()
        assertEquals("请先同意权限", Screens.lastToast())
        // No picker dialog is added and the activity keeps running, so the refusal ends at the
        // toast.
        assertTrue(publish.supportFragmentManager.fragments.none { it is SelectPicDialog })
        assertTrue(!publish.isFinishing)
        // once granted, a second tap offers 拍照 / 相册
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        Thread.sleep(650) // the button ignores a second tap within 600 ms
        publish.findViewById<View>(R.id.iv_context).performClick()
        idle()
        val covers = publish.supportFragmentManager.fragments.first { it is SelectPicDialog } as SelectPicDialog
        assertTrue(covers.dialog!!.isShowing)
        assertEquals("相册", row(covers.dialog!!.findViewById(R.id.recyclerview), 1).findViewById<TextView>(R.id.tv_item).text.toString())
    }

    @Test
    fun uploadsThatFailCloseTheUploadingDialogAndPublishNothing() {
        login("1001", "小鱼儿")
        val app = RuntimeEnvironment.getApplication()
        val video = File(app.cacheDir, "clip.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val publish = Robolectric.buildActivity(PublishVideoActivity::class.java,
            Intent(app, PublishVideoActivity::class.java).putExtra("params", video.path)).setup().get()
        albumCover(publish)
        publish.findViewById<EditText>(R.id.et_content).setText("新歌试唱")
        // Every request path containing /biqicity/ now fails; the finally clears the list so later
        // tests are unaffected even when the wait times out.
        Backend.server.failing.add("/biqicity/")
        try {
            publish.findViewById<View>(R.id.btn_submit).performClick()
            // The wait needs a toast ending in 上传失败 and the loading dialog gone, so the failure
            // path must close that dialog.
            Backend.waitUntil(20_000) { Screens.lastToast().endsWith("上传失败") && !LoadingDialog.isShowing() }
        } finally {
            Backend.server.failing.clear()
        }
        // The store still holds only its six seed videos, so nothing was published.
        assertEquals(6, Backend.server.store().videos().size)
    }

    /** The detail page that [from] started, once the stand-in's video has arrived. */
    private fun detail(from: Activity, author: String): ShortVideoDetailActivity {
        val page = Screens.open(from, ShortVideoDetailActivity::class.java)
        // The page shows the author as @name once the video has loaded; waiting on it keeps
        // callers from reading an empty page.
        Backend.waitUntil { page.findViewById<TextView>(R.id.tv_name).text.toString() == "@$author" }
        return page
    }

    /** The 视频 tab of a user page: PersonalVideoFragment's grid, once loaded. */
    private fun videoTab(profile: UserDetailActivity): RecyclerView {
        // The pager must have created the fragment before page 1 is selected; the grid is then
        // awaited until it holds items.
        Backend.waitUntil { profile.supportFragmentManager.fragments.any { it is PersonalVideoFragment } }
        profile.findViewById<ViewPager>(R.id.vp).currentItem = 1
        val grid = profile.supportFragmentManager.fragments.first { it is PersonalVideoFragment }
        Backend.waitUntil { grid.view != null && items<Any>(grid.requireView().findViewById(R.id.rv)).isNotEmpty() }
        return grid.requireView().findViewById(R.id.rv)
    }

    /** The row of a video in a grid (grids with a header keep their rows after it). */
    private fun videoRow(rv: RecyclerView, id: String): View {
        val adapter = rv.adapter as BaseQuickAdapter<*, *>
        // Data indices are shifted by the header count to get adapter positions; for example,
        // index 2 with one header is position 3. A missing id gives indexOfFirst -1, and with no
        // header the !! in row then throws.
        return row(rv, items<ShortVideoModel>(rv).indexOfFirst { it.id == id } + adapter.headerLayoutCount)
    }

    private fun allVideos(main: MainActivity, tab: View): RecyclerView {
        tab.findViewById<View>(R.id.iv_video_list).performClick()
        val all = Screens.open(main, VideoListActivity::class.java)
        val rv = all.findViewById<RecyclerView>(R.id.rv)
        // Waits until the grid shows as many items as the store holds videos, so every video,
        // including the last, is present.
        Backend.waitUntil(20_000) { items<Any>(rv).size == Backend.server.store().videos().size }
        return rv
    }

    @Test
    fun atMeListsTheVideoNamingMeAndItsPageFollowsLikesCommentsRepliesAndShares() {
        login("1002", "传奇老王")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.layout_message).performClick()
        val center = Screens.open(main, MessageCenterActivity::class.java)
        center.findViewById<View>(R.id.layout_at_video).performClick()
        val atMe = Screens.open(center, AtMeVideoActivity::class.java)
        val rv = atMe.findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { items<Any>(rv).isNotEmpty() }
        // Only 7005 mentions user 1002 in the seed data, so the list holds exactly that id.
        assertEquals(listOf("7005"), items<ShortVideoModel>(rv).map { it.id })
        row(rv, 0).performClick()
        val page = detail(atMe, "土豪张三")
        val store = Backend.server.store()

        val focus = page.findViewById<View>(R.id.iv_focus)
        assertEquals(View.VISIBLE, focus.visibility)
        assertEquals("分享", page.findViewById<TextView>(R.id.tv_share).text.toString())
        focus.performClick()
        Backend.waitUntil { focus.visibility == View.GONE }
        // Following hides the button and records 1002 as following 1007, the author of 7005.
        assertTrue(store.isFollowing("1002", "1007"))

        val like = page.findViewById<TextView>(R.id.tv_like_num)
        assertEquals("12", like.text.toString())
        like.performClick()
        // One tap takes the count from 12 to 13 both on screen and in the store.
        Backend.waitUntil { like.text.toString() == "13" }
        assertEquals(13, store.findVideo("7005").likeNum)

        // a comment, then a reply to it from the comment list
        page.findViewById<View>(R.id.tv_comment_num).performClick()
        idle()
        val commentDialog = page.supportFragmentManager.fragments.first { it is VideoCommentDialog } as VideoCommentDialog
        // the list's first (empty) page is in, so its answer can't clear the comment sent next
        Backend.waitUntil { commentDialog.mPage == 2 }
        val dialog = commentDialog.requireView()
        val comments = dialog.findViewById<RecyclerView>(R.id.rv)
        val et = dialog.findViewById<EditText>(R.id.et_reply)
        et.setText("老板大气")
        // Sending goes through the editor action rather than a button, for both the comment and
        // the reply.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { items<Any>(comments).size == 1 }
        // Tapping the new comment makes the next send a reply to it, so the second stored
        // comment's parentId equals the first one's id.
        row(comments, 0).performClick()
        et.setText("下次一起")
        et.onEditorAction(EditorInfo.IME_ACTION_SEND)
        Backend.waitUntil { store.videoComments().count { it.videoId == "7005" } == 2 }
        // Destructuring takes the first two comments of 7005 in store order and throws if fewer
        // than two exist.
        val (first, reply) = store.videoComments().filter { it.videoId == "7005" }
        assertEquals("老板大气", first.content)
        assertEquals(first.id, reply.parentId)

        page.findViewById<View>(R.id.tv_share).performClick()
        idle()
        // ShareDialog is reached through one shared reference, so it is dismissed and the looper
        // idled to leave no added dialog behind.
        assertTrue(ShareDialog.isAdded)
        ShareDialog.dismissAllowingStateLoss()
        idle()
    }

    @Test
    fun theGridOfAllVideosLikesAndOpensOneWhoseRoomTabListsTheAuthorsVideos() {
        login("1001", "小鱼儿")
        val (main, tab) = shortVideoTab()
        val rv = allVideos(main, tab)
        assertEquals("传奇老王", row(rv, 0).findViewById<TextView>(R.id.tv_nickname).text.toString())
        // 7001 starts at 128 likes; one tap must raise both the row and the store to 129.
        assertEquals("128", row(rv, 0).findViewById<TextView>(R.id.iv_like_num).text.toString())
        row(rv, 0).findViewById<View>(R.id.iv_like).performClick()
        Backend.waitUntil { row(rv, 0).findViewById<TextView>(R.id.iv_like_num).text.toString() == "129" }
        assertEquals(129, Backend.server.store().findVideo("7001").likeNum)

        // a video's page opens the author's live room, whose 小视频 tab holds the author's videos
        row(rv, 0).performClick()
        // rv.context is the VideoListActivity hosting the grid, which is the screen that starts
        // the detail page.
        val page = detail(rv.context as Activity, "传奇老王")
        page.findViewById<View>(R.id.tv_live_room).performClick()
        val live = Screens.open(page, LiveActivity::class.java)
        assertEquals("2001", live.intent.getStringExtra("anchorId"))
        Backend.waitUntil { live.shortvideoFragment != null }
        // Tab 2 is the 小视频 tab; once selected, the room's shortvideoFragment must list only the
        // author's videos 7001 and 7006.
        live.findViewById<TabLayout>(R.id.tabLayout).getTabAt(2)!!.select()
        val roomGrid = live.shortvideoFragment!!
        Backend.waitUntil { roomGrid.view != null && items<Any>(roomGrid.requireView().findViewById(R.id.rv)).isNotEmpty() }
        assertEquals(listOf("7001", "7006"), items<ShortVideoModel>(roomGrid.requireView().findViewById(R.id.rv)).map { it.id })
    }

    @Test
    fun myVideoIsDeletedFromMyGridAndTheFeedAndAnothersIsReported() {
        login("1002", "传奇老王")
        val (main, tab) = shortVideoTab()
        val feed = (main.supportFragmentManager.fragments.first { it is HomeShortVideoFragment } as HomeShortVideoFragment)
            .mFragmentList[1].requireView().findViewById<RecyclerView>(R.id.rv)
        Backend.waitUntil { items<Any>(feed).isNotEmpty() }
        // The avatar of the first feed row opens user 1002's own page, whose grid must load
        // through an sv/self request; the assertion message lists every sv/ request if that one is
        // missing.
        row(feed, 0).findViewById<View>(R.id.iv_avatar).performClick()
        val mine = videoTab(Screens.open(main, UserDetailActivity::class.java))
        assertEquals(listOf("7001", "7006"), items<ShortVideoModel>(mine).map { it.id })
        assertTrue(Backend.server.requests().filter { it.contains("sv/") }.toString(), Backend.server.requests().any { it.contains("sv/self") })
        // A long press on the user's own video offers 删除 at row 0, while on another user's video
        // row 0 is 举报; chooseInDialog checks the label before tapping.
        videoRow(mine, "7006").performLongClick()
        chooseInDialog("删除")
        Backend.waitUntil { items<ShortVideoModel>(mine).map { it.id } == listOf("7001") }
        assertTrue(Backend.server.store().findVideo("7006") == null)
        val rv = allVideos(main, tab)
        assertTrue(items<ShortVideoModel>(rv).none { it.id == "7006" })

        // another's video: 举报 opens the report form, which needs a reason, words, a picture and a QQ
        videoRow(rv, "7003").performLongClick()
        chooseInDialog("举报")
        val report = Screens.open(rv.context as Activity, ReportActivity::class.java)
        val submit = report.findViewById<TextView>(R.id.tv_title_right)
        // The first refusal names the missing report type.
        submit.performClick()
        assertEquals("请选择举报类型", Screens.lastToast())
        (report.findViewById<RadioGroup>(R.id.rg).getChildAt(0) as RadioButton).isChecked = true
        report.findViewById<EditText>(R.id.et_content).setText("视频里全是广告")
        val pics = report.findViewById<RecyclerView>(R.id.rv_pic)
        // Row 0's picture slot opens a dialog whose album entry starts the pick; the list reaches
        // two items once the picked picture is added.
        row(pics, 0).findViewById<View>(R.id.iv_pic).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_album).performClick()
        albumPicks(report)
        Backend.waitUntil(20_000) { pics.adapter!!.itemCount == 2 }
        report.findViewById<EditText>(R.id.et_qq).setText("123456")
        Thread.sleep(650) // the button ignores a second tap within 600 ms
        submit.performClick()
        Backend.waitUntil { Backend.server.store().reports().isNotEmpty() }
        val sent = Backend.server.store().reports().single()
        // Checking the first radio button gives type 3; the reported user is the author 1005, and
        // violateTitle holds the video id.
        assertEquals(3, sent.type)
        assertEquals("1005", sent.violateUserId)
        assertEquals("7003", sent.violateTitle)
        assertEquals("视频里全是广告", sent.violateContext)
    }

    private fun chooseInDialog(item: String) {
        idle()
        // Reads the most recently shown dialog; row 0 must carry the expected label, so a dialog
        // with a different first item fails here before any tap.
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(item, row(list, 0).findViewById<TextView>(R.id.tv_item).text.toString())
        row(list, 0).performClick()
    }

    @Test
    fun aHotSlotIsBoughtWithThePayPasswordAndRefusedOnAWrongOneOrTooLittleGold() {
        login("1002", "传奇老王")
        val (main, tab) = shortVideoTab()
        val rv = allVideos(main, tab)
        // the grid keeps its 上热门 button hidden (VideoListAdapter); its click handler opens the purchase
        videoRow(rv, "7006").findViewById<View>(R.id.iv_send_hot).performClick()
        val hot = Screens.open(rv.context as Activity, PublishVideoHotActivity::class.java)
        val types = hot.findViewById<RadioGroup>(R.id.rg_type)
        // Two hot-slot types load from the server; the second is checked and costs 500, as the
        // payable field shows.
        Backend.waitUntil { types.childCount == 2 }
        (types.getChildAt(1) as RadioButton).isChecked = true
        assertEquals("500", hot.findViewById<TextView>(R.id.tv_bank_notes_payable).text.toString())
        assertEquals("确认购买", hot.findViewById<TextView>(R.id.btn_submit).text.toString())
        hot.findViewById<View>(R.id.tv_time).performClick()
        idle()
        // tv_finish is searched from the window's decor view, where the picker opened by the time
        // tap is found.
        hot.window.decorView.findViewById<View>(R.id.tv_finish).performClick()
        assertTrue(hot.findViewById<TextView>(R.id.tv_time).text.isNotEmpty())
        hot.findViewById<CheckBox>(R.id.cb_agree).isChecked = true
        val pwd = hot.findViewById<EditText>(R.id.piv_pwd)
        val submit = hot.findViewById<View>(R.id.btn_submit)
        val me = Backend.server.store().findUserById("1002")

        // 123456 is refused as a wrong pay password, and 888888 is accepted for 1002 below.
        pwd.setText("123456")
        submit.performClick()
        Backend.waitUntil { Screens.lastToast() == "交易密码错误" }
        // With 400 gold the 500 price is refused and the balance stays at 400, with the video
        // still not recommended.
        me.myMoney = 400
        pwd.setText("888888")
        Thread.sleep(650) // the button ignores a second tap within 600 ms
        submit.performClick()
        Backend.waitUntil { Screens.lastToast() == "余额不足" }
        assertEquals(400, me.myMoney)
        assertEquals(0, Backend.server.store().findVideo("7006").isRecommend)

        // With 1200 gold the purchase goes through: 1200 - 500 leaves 700, the video is marked
        // recommended and one order for 7006 is stored.
        me.myMoney = 1200
        Thread.sleep(650) // the button ignores a second tap within 600 ms
        submit.performClick()
        Backend.waitUntil { hot.isFinishing }
        assertEquals(700, me.myMoney)
        assertEquals(1, Backend.server.store().findVideo("7006").isRecommend)
        assertEquals("7006", Backend.server.store().orders().single().itemId)
    }
}

