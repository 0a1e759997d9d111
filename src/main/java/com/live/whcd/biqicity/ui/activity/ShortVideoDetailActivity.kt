/*
 * Shows one short video, looked up by an id passed in the launching intent, with its author,
 * caption, music, like, comment and share controls. The detail is fetched over the network, and
 * only a successful result reaches bindData. bindData fills the views and then creates the
 * ExoPlayer and the click handlers. Because of that order, every handler and the player can rely
 * on mShortVideoModel already being set. A 50 ms interval moves the progress bar, and the
 * activity's resume, pause and destroy callbacks start, pause and release the player.
 */
package com.live.whcd.biqicity.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.dialog.VideoCommentDialog
import com.live.whcd.biqicity.ext.*
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.utils.OtherUtil
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.helper.VideoHandleHelper
import kotlinx.android.synthetic.main.activity_short_video_detail.*
import org.greenrobot.eventbus.EventBus

class ShortVideoDetailActivity : BaseActivity2() {
    /**
     * Stays null until bindData stores the fetched detail; the handlers dereference it with !!,
     * which works because they are attached only after it is assigned.
     */
    private var mShortVideoModel: ShortVideoModel? = null
    private var mId: String = ""
    private var mPlayer: SimpleExoPlayer? = null
    /**
     * Holds the progress polling subscription; it is also bound to the DESTROY event, so it ends
     * with the activity.
     */
    private var mGetPositionInterval: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_short_video_detail)
        // Keeps the display awake while the video loops.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        initData()
    }

    private fun initView() {
        layout_back.visibility = View.VISIBLE
        layout_back.setOnClickListener {
            finish()
        }

    }

    private fun initData() {
        mId = intent.getStringExtra("id").judgeNull()
        loadData()
    }

    /**
     * Fetches the detail through the shared scheduler composition and binds the request to this
     * activity's lifecycle. Any failure, or a reply without usable data, only shows a toast, so
     * the player is never created.
     */
    private fun loadData() {
        NetClient.api.getShortVideoDetail(mId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ShortVideoModel>>(this) {
                override fun success(data: RestResult<ShortVideoModel>) {
                    // Both the success flag and a non-null payload are required before binding;
                    // otherwise the server message is toasted.
                    if (data.isSuccess && data.data != null) bindData(data.data!!)
                    else data.msg.toast()
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    private fun bindData(data: ShortVideoModel) {
        mShortVideoModel = data
        tv_name.text = "@${data.userName}"
        iv_video_cover.loadUrl(data.coverImg, R.mipmap.bg_video_cover_default)
        OtherUtil.handleWanbaContent(tv_content, data.content)
        tv_music_name.setGone(!data.musicName.isNullOrEmpty())
        tv_music_name.text = data.musicName
        iv_avatar.loadAvatar(data.userPic)
        // A zero count shows the text label instead of "0"; the comment count below works the same
        // way.
        tv_like_num.text = if (data.likeNum == 0) "点赞" else data.likeNum.toString()
        tv_comment_num.text = if (data.commentNum == 0) "评论" else data.commentNum.toString()
        tv_live_room.setGone(data.isAnchor == 1 && !data.anchorId.isNullOrEmpty())
        iv_focus.setGone(data.isFollow == 0)
        iv_hot_tag.setGone(data.isRecommend == 1)
        // Max stays 0 until the player reaches STATE_READY and supplies the duration, so the bar
        // shows no progress before then.
        pb.max = 0
        pb.progress = 0
        // Tapping the video only pauses it and shows the play overlay; the overlay's own click
        // handler resumes playback.
        pv.videoSurfaceView?.setOnClickListener {
            mPlayer?.playWhenReady = false
            layout_play.visibility = View.VISIBLE
        }
        OtherUtil.setTvDrawable(
            tv_like_num,
            if (data.islike == 1) R.mipmap.ic_short_like else R.mipmap.ic_short_unlike,
            48
        )
        layout_find_more.setGone((data.isRecommend == 1 && !data.advertisementUrl.isNullOrEmpty()))
        layout_find_more.setOnClickListener {
            OtherUtil.openUrl(this, data.advertisementUrl)
        }
        // The player and handlers are created here, after the model is stored, and not in
        // onCreate.
        initPlayer()
        initClick()
    }

    private fun initClick() {
        layout_play.setOnClickListener {
            mPlayer?.playWhenReady = true
            it.visibility = View.GONE
        }
        iv_avatar.setOnClickListener {
            ActivityBuilder.startUserDetailActivity(
                this,
                mShortVideoModel!!.userId
            )
        }
        tv_name.setOnClickListener {
            ActivityBuilder.startUserDetailActivity(
                this,
                mShortVideoModel!!.userId
            )
        }
        // On a successful follow, an event carrying the user id and follow status 1 is posted so
        // other screens can update, and the button is hidden.
        iv_focus.onLoginClickDelay { view ->
            UserHandleHelper.followUser(this, mShortVideoModel!!.userId) {
                if (it) {
                    val messageEvent = MessageEvent(MessageEvent.FOLLOW_USER_SUCCESS)
                    messageEvent.userId = mShortVideoModel!!.userId
                    messageEvent.followStatus = 1
                    EventBus.getDefault().post(messageEvent)
                    view.visibility = View.GONE
                }
            }
        }
        tv_live_room.setOnClickListener {
            ActivityBuilder.startLiveActivity(this, mShortVideoModel!!.anchorId)
        }
        tv_comment_num.onClickDelay {
            showCommentDialog(mShortVideoModel!!)
        }
        // The callback's likeNum is treated as the new like state, where 1 means liked and 0 means
        // unliked. The local count is adjusted by one rather than reloaded. For example, 5 becomes
        // 6 on a like; on an unlike, 1 becomes 0 and the label text returns.
        tv_like_num.onLoginClickDelay {
            if (UserHelper.checkLogin(supportFragmentManager)) {
                VideoHandleHelper.likeOrUnlikeVideo(this, mShortVideoModel!!.id) { likeNum, success ->
                    if (success) {
                        if (likeNum == 1) {
                            mShortVideoModel!!.islike = 1
                            mShortVideoModel!!.likeNum++
                            OtherUtil.setTvDrawable(
                                tv_like_num,
                                R.mipmap.ic_short_like,
                                48
                            )
                            tv_like_num.text = mShortVideoModel!!.likeNum.toString()
                        } else if (likeNum == 0) {
                            mShortVideoModel!!.islike = 0
                            OtherUtil.setTvDrawable(
                                tv_like_num,
                                R.mipmap.ic_short_unlike,
                                48
                            )
                            mShortVideoModel!!.likeNum--
                            tv_like_num.text =
                                if (mShortVideoModel!!.likeNum == 0) "点赞" else mShortVideoModel!!.likeNum.toString()
                        }
                    }
                }
            }
        }
        tv_share.onClickDelay {
            val shareInfo = ShareInfo().also {
                it.title = mShortVideoModel?.content
                // The share link is built from dataNo, not from the video id used by the other
                // requests.
                it.url = "https://www.video-share.example/shortvideo/${mShortVideoModel!!.dataNo}"
            }
            ShareDialog.show(this, shareInfo)
        }
    }

    /**
     * The dialog receives the id and the comment count as they are at the moment of opening.
     */
    private fun showCommentDialog(model: ShortVideoModel) {
        VideoCommentDialog(model.id, model.commentNum).show(supportFragmentManager, "")
    }

    private fun initPlayer() {
        mPlayer = SimpleExoPlayer.Builder(this).build()
        // Polls every 50 ms on the main thread and copies the current position in milliseconds
        // into the progress bar, so its max must be the duration in the same unit.
        mGetPositionInterval = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, ActivityEvent.DESTROY)
            .subscribe {
                // The null check covers the player not existing; the bar updates only while the
                // video is actually playing.
                if (mPlayer?.isPlaying != null && mPlayer?.isPlaying!!) {
                    pb.progress = mPlayer?.currentPosition?.toInt().judgeNull()
                }
            }

        mPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    // Each time the player becomes ready, the duration is taken as the bar's max
                    // and the cover image is hidden, revealing the video surface.
                    Player.STATE_READY -> {
                        pb.max = mPlayer?.duration?.toInt().judgeNull()
                        iv_video_cover.visibility = View.GONE

                    }
                }
            }
        })
        pv.player = mPlayer

        val uri = Uri.parse(mShortVideoModel!!.resourceUrl.handlePicHttp().toString())
        // Produces DataSource instances through which media data is loaded.
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(this, Util.getUserAgent(this, "wwzb"))
        // This is the MediaSource representing the media to be played.
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
            .createMediaSource(uri)
        // Both flags true reset the position and the player state before loading.
        mPlayer?.prepare(videoSource, true, true)
        // The video loops forever, so the bar wraps back to the start instead of the player
        // ending.
        mPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        play()
    }

    /**
     * Hides the overlay and requests playback; before the player exists, only the overlay change
     * has any effect.
     */
    private fun play() {
        layout_play.visibility = View.GONE
        mPlayer?.playWhenReady = true
    }

    private fun pause() {
        mPlayer?.playWhenReady = false
    }

    private fun stop() {
        mPlayer?.stop()
    }

    /**
     * Called on every resume, including the first one before the data arrives, when mPlayer is
     * still null and the call does nothing to playback.
     */
    override fun onResume() {
        play()
        super.onResume()
    }

    override fun onPause() {
        pause()
        super.onPause()
    }

    /**
     * Stops and then releases the player; the position polling is disposed separately through its
     * DESTROY binding.
     */
    override fun onDestroy() {
        stop()
        mPlayer?.release()
        super.onDestroy()
    }

    /**
     * Returning false and a transparent color configure the status bar handling in BaseActivity2
     * for this full-screen video page.
     */
    override fun statusTextBlack(): Boolean {
        return false
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }
}
