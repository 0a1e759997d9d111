/*
 * Shows one trend post, fetched by the id in the launching intent, along with its text, forward
 * details, pictures or video, and a paged two-level comment thread with a reply box. The detail
 * request's success path calls bindData, which fills the views, starts a player for video posts
 * and triggers autoRefresh; that reaches the refresh listener set in initComment, which loads the
 * first page of comments. Top-level comments live in mCommentList, which backs the outer adapter,
 * and each comment's innerCommentList backs its own reply adapter. Taps on rows set
 * mCurrentReplyModel and mCurrentSecondReplyModel, which reply and addComment read and clearInput
 * resets. The ExoPlayer instance follows the activity's resume, pause and destroy calls.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Handler
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.NinePicAdapter
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.WanbaCommentModel
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.handlePicHttp
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.TrendHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.OtherUtil
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import de.hdodenhof.circleimageview.CircleImageView

import java.io.Serializable

class WanbaTrendDetailActivity : BaseTitleActivity() {
    private var mNeedRefreshDetail = false
    /**
     * Set by bindData once the detail request succeeds; showMorePop returns early while it is
     * still null.
     */
    private var mTrendDetail: WanbaTrendModel? = null
    /**
     * Post id from the launching intent; sent as dataId when loading top-level comments and as
     * dynamicId when posting a reply.
     */
    private var mId: String = ""
    /**
     * Top-level comment that the next reply belongs under. addComment uses it to pick the row to
     * insert into, and null means the reply becomes a new top-level comment.
     */
    private var mCurrentReplyModel: WanbaCommentModel? = null
    /**
     * Reply inside a comment's thread that the user tapped; when set, it wins over
     * mCurrentReplyModel as the commentId sent and as the name in the hint.
     */
    private var mCurrentSecondReplyModel: WanbaCommentModel? = null
    private var mPlayerView: PlayerView? = null
    private var mPlayer: SimpleExoPlayer? = null
    private lateinit var mCommentAdapter: BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
    /**
     * Next page of top-level comments to request: reset to 1 on refresh and advanced after each
     * successful load.
     */
    var mPage = 1
    /**
     * The outer adapter is built on this list, so loadComment edits it directly and then notifies,
     * and addData in addComment also lands here, which lets indexOf find rows later.
     */
    private val mCommentList = arrayListOf<WanbaCommentModel>()
    override fun initView() {
        findViewById<FrameLayout>(R.id.fl_comment_count).visibility = View.GONE
        findViewById<ImageView>(R.id.layout_more).visibility = View.GONE
        // Opens the author's profile; does nothing until the detail has been bound.
        findViewById<CircleImageView>(R.id.iv_avatar).onClickDelay {
            if (mTrendDetail != null) {
                ActivityBuilder.startUserDetailActivity(this, mTrendDetail!!.userId)
            }
        }
        // Passes the first URL from the JSON array in resourceUrl, plus the player's current
        // position, so the full-screen player can start where this one is; bindData makes this
        // button visible for video posts.
        findViewById<ImageView>(R.id.layout_quanping).onClickDelay {
            val s = JSON.parseArray(mTrendDetail!!.resourceUrl!!, String::class.java)[0]
            ActivityBuilder.starFullPlayActivity(
                this,
                s,
                mPlayer?.currentPosition.judgeNull()
            )
        }
        initComment()
        initTitle()
    }

    private fun initTitle() {
        findViewById<ImageView>(R.id.iv_title_right).setImageResource(R.mipmap.ic_trend_more)
        findViewById<ImageView>(R.id.iv_title_right).visibility = View.VISIBLE
        // Tapping the title's right icon opens the delete or report menu built in showMorePop.
        findViewById<ImageView>(R.id.iv_title_right).onLoginClickDelay {
            showMorePop()
        }
    }

    private fun initComment() {
        initCommentAdapter()
        // Refresh resets to page 1, while load-more requests whatever mPage already holds, because
        // each successful load has already advanced it.
        findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object :
            OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComment()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadComment()
            }

        })
        findViewById<EditText>(R.id.et_reply).setOnEditorActionListener(object :
            TextView.OnEditorActionListener {
            // Posts only on the send action and only after the login check passes; returning true
            // in every case tells Android the action was handled, even when nothing is sent.
            override fun onEditorAction(view: TextView?, i: Int, event: KeyEvent?): Boolean {
                if (i == EditorInfo.IME_ACTION_SEND && UserHelper.checkLogin(
                        supportFragmentManager
                    )
                ) {
                    reply()
                }
                return true
            }
        })
    }

    override fun initData() {
        mId = intent.getStringExtra("id").judgeNull()
        loadDetail()
    }

    /**
     * Fetches the post. A successful result with data is bound; a server-side failure shows its
     * message and a network failure shows the error's message. bindToLifecycle ties the
     * subscription to this activity's lifecycle.
     */
    private fun loadDetail() {
        NetClient.api.getWanbaTrendDetail(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<WanbaTrendModel>>(this) {
                override fun success(data: RestResult<WanbaTrendModel>) {
                    if (data.isSuccess && data.data != null) {
                        bindData(data.data!!)
                    } else
                        toast(data.msg)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Binds the post to the header views and chooses the media area by resourceType: 2 plays a
     * video, 1 shows a picture grid, 0 hides both. Any other value leaves the media views as they
     * were.
     */
    private fun bindData(data: WanbaTrendModel) {
        mTrendDetail = data
        // Lets the full text expand here, up to 99 lines.
        findViewById<TextView>(R.id.tv_content).setMaxLines(99)
        val content = StringBuilder()
        // A forwarded post puts the original author's name first, so createUserName "Ann" with
        // content "hi" produces "@Ann :hi".
        if (data.isForward)
            content.append("@" + data.createUserName + " :" + data.content)
        else
            content.append(data.content)
        OtherUtil.handleWanbaContent(findViewById<TextView>(R.id.tv_content), content.toString())
        findViewById<CircleImageView>(R.id.iv_avatar).loadAvatar(data.userPic)
        findViewById<TextView>(R.id.tv_name).setText(data.userName)
        findViewById<TextView>(R.id.tv_time).setText(
            DateUtil.getSimpleTime(
                DateUtil.format(
                    data.createTime,
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
        )
        // The anchor and other badge are toggled through setGone, depending on whether isAnchor
        // and isHowe equal 1.
        findViewById<ImageView>(R.id.iv_tag_anchor).setGone(data.isAnchor == 1)
        findViewById<ImageView>(R.id.iv_tag_hao).setGone(data.isHowe == 1)
        // Shows the forward count when it is positive; at 0 it shows a fixed text label instead.
        findViewById<TextView>(R.id.tv_trans_count).setText(if (data.forwardNum > 0) data.forwardNum.toString() else "转发")
        // Praise state and count come from the model, and tapping hands the same model and view to
        // TrendHandleHelper.praise.
        TrendHandleHelper.setPraiseStatus(findViewById<TextView>(R.id.tv_praise_count), data.islike, data.likeNum)
        findViewById<TextView>(R.id.tv_praise_count).onClickDelay {
            TrendHandleHelper.praise(this, findViewById<TextView>(R.id.tv_praise_count), data)
        }
        findViewById<TextView>(R.id.tv_trans_info).setGone(data.isForward)
        // The forward reason appears only on forwarded posts that have a non-empty forwardInfo.
        findViewById<TextView>(R.id.tv_trans_reason).setGone(data.isForward && data.forwardInfo.isNullOrEmpty().not())
        // Both branches set the reason text, the info text and the background, so whichever case
        // applies, each of them gets a value.
        if (data.isForward) {
            findViewById<TextView>(R.id.tv_trans_reason).setText(data.forwardInfo.judgeNull())
            findViewById<TextView>(R.id.tv_trans_info).setText("转发自" + data.createUserName + "的动态")
            findViewById<LinearLayout>(R.id.layout_content).setBackgroundColor(getResColor(R.color.color_f5))
        } else {
            findViewById<TextView>(R.id.tv_trans_reason).setText("")
            findViewById<TextView>(R.id.tv_trans_info).setText("")
            findViewById<LinearLayout>(R.id.layout_content).setBackgroundColor(
                getResColor(R.color.transparent)
            )
        }
        // Opens the forward screen with this post as a Serializable extra under request code 1,
        // which onActivityResult checks for.
        findViewById<TextView>(R.id.tv_trans_count).onLoginClickDelay {
            startActivityForResult(
                Intent(
                    this@WanbaTrendDetailActivity,
                    TransWanbaTrendActivity::class.java
                ).apply {
                    putExtra("params", data as Serializable)
                }, 1
            )
        }
        // Title shows the server's commentNum; reply bumps it locally after each successful post.
        findViewById<TextView>(R.id.tv_comment_title).setText("评论 " + data.commentNum)
        // Video post: the cover image stays until the player reports STATE_READY, which hides it.
        if (data.resourceType == 2) {
            findViewById<CardView>(R.id.fl_video).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.layout_quanping).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_cover).loadUrl(data.coverImg)
            // Plays the first entry of the JSON array, so a resourceUrl of ["a.mp4"] plays
            // "a.mp4".
            initPlayer(JSON.parseArray(data.resourceUrl!!, String::class.java)[0])
        } else if (data.resourceType == 1) {
            findViewById<CardView>(R.id.fl_video).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.VISIBLE
            // A non-empty parsed list fills the grid through NinePicAdapter; a null or empty parse
            // hides the grid.
            if (data.resourceUrl.isNullOrEmpty().not()) {
                val picList = JSON.parseArray(data.resourceUrl!!, String::class.java)
                if (picList != null && picList.isEmpty().not()) {
                    val adapter = NinePicAdapter(picList)
                    findViewById<RecyclerView>(R.id.rv_pic).adapter = adapter
                } else
                    findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
            }
        } else if (data.resourceType == 0) {
            findViewById<CardView>(R.id.fl_video).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rv_pic).visibility = View.GONE
        }
        // Starts the refresh, which runs the onRefresh listener set in initComment. That sets
        // mPage to 1 and calls loadComment, so comments load only after the detail succeeds.
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A successful forward only raises the local forwardNum by one and shows it; the post is
        // not fetched again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            findViewById<TextView>(R.id.tv_trans_count).apply {
                mTrendDetail!!.forwardNum++
                setText(mTrendDetail!!.forwardNum.toString())
            }
        }
    }

    /**
     * Builds a controller-less ExoPlayer in a view that fills the width at a fixed 194dp height
     * (-1 is MATCH_PARENT). It prepares a progressive source with position and state reset, then
     * autoplays. A listener toggles the spinner, cover and replay button as the playback state
     * changes.
     */
    private fun initPlayer(url: String) {
        mPlayerView = findViewById(R.id.pv)
        mPlayerView!!.layoutParams = FrameLayout.LayoutParams(
            -1,
            DensityUtil.dip2px(
                this,
                194f
            )
        )
        mPlayer = SimpleExoPlayer.Builder(this).build()
        mPlayerView!!.player = mPlayer
        mPlayerView!!.setUseController(false)
        //用于播放的视频的Uri
        val videoUri = Uri.parse(url.handlePicHttp() as String)
        //创建数据源工厂
        val factory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "wwzb"))
        //创建视频资源
        val videoSource: MediaSource =
            ProgressiveMediaSource.Factory(factory).createMediaSource(
                videoUri
            )
        //准备播放资源
        mPlayer?.prepare(videoSource, true, true)
        //设置模式:
        mPlayer?.repeatMode = Player.REPEAT_MODE_OFF
        //顺序播放--Player.REPEAT_MODE_OFF
        //设置监听器
        mPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // Buffering shows the spinner. End of playback shows the replay button. Ready
                // hides the spinner, cover and play button.
                when (playbackState) {
                    Player.STATE_BUFFERING -> {
                        findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
                    }
                    Player.STATE_ENDED -> {
                        findViewById<ImageView>(R.id.iv_play).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                    }
                    Player.STATE_READY -> {
                        findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_cover).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
                    }
                }

            }
        })
        // The play button is shown only after STATE_ENDED, so tapping it seeks back to 0 before
        // playing again.
        findViewById<ImageView>(R.id.iv_play).setOnClickListener {
            mPlayer?.seekTo(0)
            mPlayer?.playWhenReady = true
            it.visibility = View.GONE
        }
        // Spinner shows right away and stays until the first STATE_READY; the replay button starts
        // hidden because playback begins on its own.
        findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_play).visibility = View.GONE
        mPlayer?.playWhenReady = true
    }

    /**
     * Sets up the top-level comment adapter, its row and child click handling, and the empty view,
     * then binds it to the RecyclerView.
     */
    private fun initCommentAdapter() {
        mCommentAdapter =
            object :
                BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>(R.layout.item_wanba_comment, mCommentList) {
                override fun convert(helper: BaseViewHolder, data: WanbaCommentModel?) {
                    helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data!!.userPic)
                    helper.setText(
                        R.id.tv_time,
                        DateUtil.getSimpleTime(
                            DateUtil.format(
                                data.createTime,
                                "yyyy-MM-dd HH:mm:ss"
                            )
                        )
                    )
                    helper.setText(R.id.tv_name, data.userName)
                    helper.setText(R.id.tv_content, data.content)
                    // The expand link shows commentNum in its text and stays visible only while
                    // commentNum > 0 and loadComplete is false. Once loadInnerComment sets
                    // loadComplete, rebinding keeps the link hidden.
                    helper.setText(R.id.tv_findmore, "展开${data.commentNum}条回复")
                    helper.setGone(
                        R.id.tv_findmore,
                        data.commentNum > 0 && data.loadComplete.not()
                    )
                    // Registers the expand link so its taps reach onItemChildClickListener.
                    helper.addOnClickListener(R.id.tv_findmore)
                    val rv: RecyclerView = helper.getView(R.id.rv_second_comment)
                    // The reply list is shown only when the comment already holds replies. Each
                    // bind of such a row attaches a new inner adapter built from that comment's
                    // innerCommentList.
                    helper.setGone(
                        R.id.rv_second_comment,
                        !data.innerCommentList.isNullOrEmpty()
                    )
                    if (data.innerCommentList.isNullOrEmpty().not()) {
                        rv.adapter = getInnerCommentAdapter(helper.adapterPosition)
                    }
                }

            }
        mCommentAdapter.onItemClickListener =
            object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    // Tapping a top-level row makes that comment the reply target, opens the
                    // keyboard and updates the hint. mCurrentSecondReplyModel is left as it was.
                    mCurrentReplyModel = adapter.getItem(i) as WanbaCommentModel
                    KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_reply))
                    refreshEtReplyHint()
                }
            }
        mCommentAdapter.onItemChildClickListener =
            object : BaseQuickAdapter.OnItemChildClickListener {
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                    val data = adapter.getItem(i) as WanbaCommentModel
                    // Only the expand link is handled; it loads the next page of replies for that
                    // row.
                    when (view.id) {
                        R.id.tv_findmore -> {
                            loadInnerComment(i)
                        }
                    }
                }

            }
        // The empty view shows while mCommentList has no items.
        val emptyView = View.inflate(this, R.layout.layout_empty_no_comment, null)
        mCommentAdapter.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv).adapter = mCommentAdapter
        // Binding the adapter to the RecyclerView is what lets getViewByPosition in
        // loadInnerComment and addComment find row views.
        mCommentAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.rv))

    }

    /**
     * Builds the reply list for the comment at position. Tapping a reply targets that reply and
     * keeps its parent comment (not its position, which moves as comments are added) as the row to
     * insert into.
     */
    fun getInnerCommentAdapter(position: Int): BaseQuickAdapter<WanbaCommentModel, BaseViewHolder> {
        val parent = mCommentList[position]
        val adapter =
            object : BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>(
                R.layout.item_second_comment,
                parent.innerCommentList
            ) {

                override fun convert(helper: BaseViewHolder, data: WanbaCommentModel?) {
                    // Builds the text as replier, a fixed four-character separator (a space, two
                    // characters, a space), the replied-to name, then a colon and the content.
                    val item = "${data!!.userName} 回复 ${data.commentUserName}:${data.content}"
                    val ssb = SpannableStringBuilder(item)
                    // Colors both names. With userName "Li" and commentUserName "Wu", the first
                    // span covers 0–2, the separator fills 2–6, and the second span covers 6–8.
                    ssb.setSpan(
                        ForegroundColorSpan(getResColor(R.color.topic_user_color)),
                        0,
                        data.userName.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    ssb.setSpan(
                        ForegroundColorSpan(getResColor(R.color.topic_user_color)),
                        data.userName.length + 4,
                        data.userName.length + 4 + data.commentUserName.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    helper.setText(R.id.tv_content, ssb)

                }

            }
        adapter.onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
                val data = adapter.getItem(i) as WanbaCommentModel
                mCurrentSecondReplyModel = data
                mCurrentReplyModel = parent
                KeyboardUtils.showSoftInput(findViewById<EditText>(R.id.et_reply))
                refreshEtReplyHint()
            }
        }
        return adapter
    }

    /**
     * Requests the next page of replies for the comment at position, using that comment's
     * innerCommentPage with 10 rows per page. It reuses the row's inner adapter or creates one.
     * Results go into the comment's own innerCommentList, so the adapter sees them after
     * notifyDataSetChanged.
     */
    private fun loadInnerComment(position: Int) {
        val model = mCommentList[position]
        val rv = mCommentAdapter.getViewByPosition(position, R.id.rv_second_comment) as RecyclerView
        val tv = mCommentAdapter.getViewByPosition(position, R.id.tv_findmore) as TextView
        val adapter: BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
        if (rv.adapter == null) {
            adapter = getInnerCommentAdapter(position)
        } else {
            adapter =
                rv.adapter as BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
            // setNewData points the existing adapter at the model's list, so the edits made in the
            // response show up in it.
            adapter.setNewData(model.innerCommentList)
        }
        rv.adapter = adapter
        HashMap<String, String>().apply {
            put("dataId", model.id)
            put("level", "2")
            put("page", model.innerCommentPage.toString())
            put("rows", "10")
            NetClient.api.getWanbaTrendComment(this)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@WanbaTrendDetailActivity)
                .subscribe(object :
                    NetResponse<RestResult<BasePageModel2<WanbaCommentModel>>>(this@WanbaTrendDetailActivity, false) {
                    override fun success(data: RestResult<BasePageModel2<WanbaCommentModel>>) {
                        if (data.isSuccess) {
                            // Page 1 replaces whatever replies the comment already held, including
                            // any added locally by addComment.
                            if (model.innerCommentPage == 1) {
                                model.innerCommentList.clear()
                            }
                            if (data.data?.rows.isNullOrEmpty()
                                    .not()
                            ) {
                                model.innerCommentList.addAll(data.data!!.rows)
                                // Once any replies arrive, the link switches to a different fixed
                                // label.
                                tv.setText("展开更多回复")
                            }
                            // Loading is complete when a page comes back empty or the list reaches
                            // commentNum. For example, with commentNum 12 and 10 rows a page, page
                            // 1 leaves 10 < 12 and the link stays, while page 2 brings the total
                            // to 12 and completes. Completion adds a no-more footer, hides the
                            // link and sets loadComplete.
                            if (data.data?.rows.isNullOrEmpty() || model.innerCommentList.size >= model.commentNum) {
                                adapter.removeAllFooterView()
                                adapter.addFooterView(View.inflate(this@WanbaTrendDetailActivity, R.layout.comment_nomore, null))
                                tv.visibility = View.GONE
                                model.loadComplete = true
                            }
                            adapter.notifyDataSetChanged()
                            // The page advances after any successful response, including an empty
                            // one.
                            model.innerCommentPage++
                            rv.visibility = View.VISIBLE

                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    override fun end() {}

                })
        }
    }

    /**
     * Hint priority is the tapped reply's author, then the tapped comment's author, then the
     * default string resource. For example, after tapping a reply by "Wu", the hint names Wu.
     */
    private fun refreshEtReplyHint() {
        if (mCurrentReplyModel == null && mCurrentSecondReplyModel == null) {
            findViewById<EditText>(R.id.et_reply).setHint(R.string.trend_et_hint)
        } else {
            if (mCurrentSecondReplyModel != null) {
                findViewById<EditText>(R.id.et_reply).setHint("回复@" + mCurrentSecondReplyModel!!.userName + ":")
            } else {
                if (mCurrentReplyModel != null) {
                    findViewById<EditText>(R.id.et_reply).setHint("回复@" + mCurrentReplyModel!!.userName + ":")
                }
            }

        }
    }

    /**
     * Loads one page of top-level comments, 10 rows at mPage. A successful page 1 clears the list
     * first, so refresh replaces rather than appends.
     */
    private fun loadComment() {
        if (mPage == 1) findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(
            false
        )
        HashMap<String, String>().apply {
            put("dataId", mId)
            put("level", "1")
            put("page", mPage.toString())
            put("rows", "10")
            NetClient.api.getWanbaTrendComment(this)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@WanbaTrendDetailActivity)
                .subscribe(object :
                    NetResponse<RestResult<BasePageModel2<WanbaCommentModel>>>(
                        this@WanbaTrendDetailActivity,
                        false
                    ) {
                    override fun success(data: RestResult<BasePageModel2<WanbaCommentModel>>) {
                        if (data.isSuccess) {
                            if (mPage == 1) {
                                findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                                mCommentList.clear()
                            }
                            // An empty page after the first turns on no-more-data; an empty first
                            // page leaves the list empty so the empty view shows.
                            if (data.data?.rows.isNullOrEmpty()) {
                                if (mPage != 1) {
                                    findViewById<SmartRefreshLayout>(
                                        R.id.srl
                                    ).setNoMoreData(true)
                                }
                            } else {
                                mCommentList.addAll(data.data!!.rows)
                            }
                            mCommentAdapter.notifyDataSetChanged()
                            // After a refresh loads page 1, mPage is 2, so the next load-more asks
                            // for page 2.
                            mPage++
                            clearInput()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    // Stops both the refresh and load-more indicators, whichever one started this
                    // request.
                    override fun end() {
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    }
                })
        }
    }

    /**
     * Posts the typed text as a reply. Empty text shows the default hint as a toast, and text
     * flagged by SensitiveWordUtil is refused. commentId is the tapped reply's id, or else the
     * tapped comment's id, and it is left out for a new top-level comment.
     */
    private fun reply() {
        val content = findViewById<EditText>(R.id.et_reply).text.toString()
        if (content.isEmpty()) {
            toast(getString(R.string.trend_et_hint))
            return
        }
        if (SensitiveWordUtil.contains(content)) {
            toast("内容包含敏感词")
            return
        }
        HashMap<String, String>().apply {
            put("content", content)
            put("dynamicId", mId)
            if (mCurrentSecondReplyModel != null)
                put("commentId", mCurrentSecondReplyModel!!.id)
            else {
                if (mCurrentReplyModel != null)
                    put("commentId", mCurrentReplyModel!!.id)
            }
            NetClient.api.replyTrend(this)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this@WanbaTrendDetailActivity)
                .subscribe(object : NetResponse<RestResult<WanbaCommentModel>>(this@WanbaTrendDetailActivity) {
                    override fun success(data: RestResult<WanbaCommentModel>) {
                        if (data.isSuccess && data.data != null) {
                            // addComment must run before clearInput, because it reads
                            // mCurrentReplyModel, which clearInput sets to null.
                            addComment(data.data!!)
                            findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
                            clearInput()
                            // Raises the local commentNum by one and refreshes the title without
                            // fetching the post again.
                            findViewById<TextView>(R.id.tv_comment_title).apply {
                                mTrendDetail!!.commentNum++
                                setText("评论 " + mTrendDetail!!.commentNum)
                            }
                            toast("回复成功")
                        } else
                            toast(data.msg)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                })
        }
    }

    /**
     * Empties the reply box, restores the default hint, drops both reply targets, and hides the
     * keyboard 100 ms later through a Handler on the calling thread's looper.
     */
    private fun clearInput() {
        findViewById<EditText>(R.id.et_reply).setText("")
        findViewById<EditText>(R.id.et_reply).setHint(R.string.trend_et_hint)
        mCurrentReplyModel = null
        mCurrentSecondReplyModel = null
        Handler().postDelayed(
            object : Runnable {
                override fun run() {
                    KeyboardUtils.hideSoftInput(
                        findViewById<EditText>(
                            R.id.et_reply
                        )
                    )
                }
            },
            100
        )
    }

    /**
     * With no target, inserts at the top of the outer list, which is mCommentList itself. With a
     * target, finds that comment's row with indexOf, gives the row an inner adapter and shows it
     * if it has none, then inserts at the top of that comment's replies.
     */
    private fun addComment(data: WanbaCommentModel) {
        if (mCurrentReplyModel == null) {
            mCommentAdapter.addData(0, data)
        } else {
            val position = mCommentList.indexOf(mCurrentReplyModel!!)
            val rv =
                mCommentAdapter.getViewByPosition(position, R.id.rv_second_comment) as RecyclerView
            if (rv.adapter == null) {
                rv.adapter =
                    getInnerCommentAdapter(position)
                rv.visibility = View.VISIBLE
            }
            (rv.adapter as BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>).addData(
                0, data
            )
        }
    }

    /**
     * The post's author gets a menu with a delete action; anyone else gets a menu with a report
     * action. Each action dismisses the popup after running. The transparent background,
     * outside-touchable and focusable flags let taps outside close the popup. It drops down under
     * the title's right icon.
     */
    private fun showMorePop() {
        mTrendDetail ?: return
        val view: View
        val pop: PopupWindow
        if (mTrendDetail!!.userId == UserHelper.userId) {
            view = View.inflate(this, R.layout.pop_trend_me, null)
            pop = PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.findViewById<View>(R.id.layout_del).setOnClickListener {
                deleteTrend()
                pop.dismiss()
            }
        } else {
            view = View.inflate(this, R.layout.pop_trend_other, null)
            pop = PopupWindow(
                view,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            view.findViewById<View>(R.id.layout_report).setOnClickListener {
                reportTrend()
                pop.dismiss()
            }
        }
        pop.contentView = view
        pop.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        pop.isOutsideTouchable = true
        pop.isFocusable = true
        pop.showAsDropDown(findViewById<ImageView>(R.id.iv_title_right))
    }

    private fun deleteTrend() {
        // Closes this screen in the callback that TrendHandleHelper.delete receives.
        TrendHandleHelper.delete(this, mTrendDetail!!) {
            finish()
        }
    }

    private fun reportTrend() {
        // Copies the post's id, content, author id and author name into a ReportInfo and opens the
        // report screen with it and the constant 2.
        ReportInfo().apply {
            trendId = mTrendDetail!!.id
            trendContent = mTrendDetail!!.content
            userId = mTrendDetail!!.userId
            userName = mTrendDetail!!.userName
            ActivityBuilder.startReportActivity(this@WanbaTrendDetailActivity, 2, this)
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_wanba_trend_detail
    }

    override fun onResume() {
        // Resumes playback when the screen returns; for posts without video, mPlayer is null and
        // nothing happens.
        mPlayer?.playWhenReady = true
        super.onResume()
    }

    override fun onPause() {
        mPlayer?.playWhenReady = false
        super.onPause()

    }

    override fun onDestroy() {
        // Stops and releases the player, then clears both references so later calls through
        // mPlayer?. do nothing.
        mPlayer?.stop(false)
        mPlayer?.playWhenReady = false
        mPlayer?.release()
        mPlayer = null
        mPlayerView = null
        super.onDestroy()
    }
}
