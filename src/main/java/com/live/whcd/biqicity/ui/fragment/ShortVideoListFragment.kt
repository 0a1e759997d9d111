/*
 * Shows a vertically paged short-video feed in which each snapped page plays its own video in a
 * fresh ExoPlayer, and loads further pages of ten items from the recommend or follow list
 * endpoint. Data flows from loadData into mList and the adapter. Snapping to a page goes through
 * playVideo, which decides whether to start a new play. play releases the previous player,
 * restores the previous cover and ties a new player and progress ticker to the target row's views.
 * Lifecycle callbacks pause, resume and release that single shared mPlayer, and EventBus follow
 * events patch items in mList.
 */
package com.live.whcd.biqicity.ui.fragment

import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.dialog.VideoCommentDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.handlePicHttp
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.PointHelper
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.helper.VideoHandleHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.utils.OtherUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.kotlin.bindUntilEvent

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_short_video.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pl.droidsonroids.gif.AnimationListener
import pl.droidsonroids.gif.GifDrawable

class ShortVideoListFragment : BaseLazyFragmentX() {

    /**
     * Chooses which endpoint loadData calls; initData replaces it with the "type" argument that
     * newInstance stores.
     */
    private var mType = TYPE_RECOMMEND
    /**
     * Time of the last play that actually started, used by play to drop requests that come less
     * than 1500 ms apart.
     */
    private var mLastPlayTime: Long = 0
    /**
     * Adapter position whose views the current player drives; play sets it only when playback
     * really starts, and the argumentless play uses it to hide that row's overlays.
     */
    private var mCurrentPlayPosition = -1
    /**
     * Latest position requested by a snap, set even when negative, so that a deferred retry plays
     * wherever the user ended up rather than where the deferral began.
     */
    private var mCurrentLayoutPosition = -1

    /**
     * Position and item from the previous playVideo call; comparing them detects a refreshed list
     * whose item at the same index now has a different video URL.
     */
    private var mLastPlayPosition = -1
    private var mLastPlayModel: ShortVideoModel? = null

    /**
     * Ticker that copies the playback position into the progress bar; it is disposed before every
     * new play so that only one ticker runs.
     */
    private var mGetPositionInterval: Disposable? = null

    val mList = arrayListOf<ShortVideoModel>()
    private lateinit var mAdapter: BaseQuickAdapter<ShortVideoModel, BaseViewHolder>

    /**
     * Only one player exists at a time; play releases it and builds a new one for every page.
     */
    var mPlayer: SimpleExoPlayer? = null
    private lateinit var mDataSourceFactory: DataSource.Factory

    /**
     * Pending retry for a play request that was throttled; playVideo cancels it on each new snap
     * and onDestroy cancels it as well.
     */
    var mFastCountDown: CountDownTimer? = null

    companion object {
        const val TYPE_RECOMMEND = "recommend"
        const val TYPE_FOLLOW = "follow"
        @JvmStatic
        fun newInstance(type: String): ShortVideoListFragment {
            val fragment = ShortVideoListFragment()
            fragment.arguments = Bundle().apply {
                putString("type", type)
            }
            return fragment
        }
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_short_video
    }

    override fun initView() {
        // Registration is balanced by unregister in onDestroy.
        EventBus.getDefault().register(this)
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh restarts paging at 1, so the success handler clears mList
                // before it appends the new rows.
                mPage = 1
                loadData()
            }
        })
    }

    override fun initData() {
        arguments?.let {
            // A missing argument is passed to judgeNull with TYPE_RECOMMEND.
            mType = it.getString("type").judgeNull(TYPE_RECOMMEND)
        }
        //初始化播放数据源
        mDataSourceFactory = DefaultDataSourceFactory(context!!, Util.getUserAgent(context!!, "wwzb"))
    }

    override fun lazyLoadData() {
        loadData()
    }

    fun refresh() {
        srl.autoRefresh()
        rv.scrollToPosition(0)
    }

    private fun initAdapter() {
        // The snap helper turns the list into one-item pages, and the target it computes is used
        // both to prefetch and to start playback.
        object : PagerSnapHelper() {
            override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int {
                val position = super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
                // Prefetches when the user reaches the second-to-last item, for example index 8 of
                // a 10-item list; loadData itself ignores the call while a request is running.
                if (position == mList.size - 2) {
                    loadData()
                }
                // The target can be RecyclerView.NO_POSITION (-1); playVideo records it but plays
                // nothing for negative positions.
                playVideo(position)
                return position
            }
        }.attachToRecyclerView(rv)

        mAdapter = object : BaseQuickAdapter<ShortVideoModel, BaseViewHolder>(R.layout.item_videos, mList) {
            override fun convert(helper: BaseViewHolder, item: ShortVideoModel) {
                helper.setText(R.id.tv_nick, "@${item.userName}")
                helper.getView<ImageView>(R.id.iv_video_cover).loadUrl(item.coverImg, R.mipmap.bg_video_cover_default)
                val tvContent = helper.getView<TextView>(R.id.tv_content)
                OtherUtil.handleWanbaContent(tvContent, item.content)
                //视频没有音乐，隐藏
                helper.setGone(R.id.tv_music_name, !item.musicName.isNullOrEmpty())
                helper.setText(R.id.tv_music_name, item.musicName)
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(item.userPic)
                // A zero count shows the placeholder word instead of "0"; the like handler below
                // uses the same rule.
                helper.setText(R.id.tv_like, if (item.likeNum == 0) "点赞" else "${item.likeNum}")
                val tvLike = helper.getView<TextView>(R.id.tv_like)
                OtherUtil.setTvDrawable(tvLike, if (item.islike == 1) R.mipmap.ic_short_like else R.mipmap.ic_short_unlike, 48)
                helper.setText(R.id.tv_comment, if (item.commentNum == 0) "评论" else "${item.commentNum}")
                // The live button appears only for anchors that have an anchorId, because its
                // click starts the live activity with that id.
                helper.setGone(R.id.tv_live_in, item.isAnchor == 1 && !item.anchorId.isNullOrEmpty())
                helper.setGone(R.id.iv_focus, item.isFollow == 0)


                // Each freshly bound row starts with its play overlay hidden; the overlay appears
                // only after the user taps the surface to pause.
                helper.setGone(R.id.rl_play, false)

                //是否是广告
                helper.setGone(R.id.tv_ad_detail, item.isRecommend == 1 && !item.advertisementUrl.isNullOrEmpty())
                helper.setGone(R.id.tv_ad, item.isRecommend == 1)

                //进度条
                helper.getView<ProgressBar>(R.id.pb_video).apply {
                    // Resets the progress bar of a recycled row; play sets the real max once its
                    // player reaches STATE_READY.
                    max = 0
                    progress = 0
                }
                val pv = helper.getView<PlayerView>(R.id.pv)
                val layoutPlay = helper.getView<View>(R.id.rl_play)
                // Tapping the video pauses the shared player and shows the overlay, whose click,
                // handled in the child-click listener, resumes it.
                pv.videoSurfaceView?.setOnClickListener {
                    mPlayer?.playWhenReady = false
                    layoutPlay.visibility = View.VISIBLE
                }
                helper.addOnClickListener(R.id.rl_play)

                helper.addOnClickListener(R.id.iv_focus, R.id.iv_avatar, R.id.tv_nick, R.id.tv_live_in, R.id.tv_comment, R.id.tv_like, R.id.tv_share, R.id.tv_ad_detail)

                //预加载下一个视频
                try {
                    // Warms Glide's cache with the next item's cover so that it is ready when the
                    // user swipes; any exception here is swallowed and only skips the preload.
                    val nextPosition = helper.adapterPosition + 1
                    if (nextPosition < mList.size) {
                        Glide.with(context!!).load(mList[nextPosition].coverImg).preload()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ShortVideoModel
            when (view.id) {
                R.id.iv_avatar, R.id.tv_nick -> {
                    ActivityBuilder.startUserDetailActivity(context!!, item.userId)
                }
                R.id.iv_focus -> {
                    if (UserHelper.checkLogin(childFragmentManager)) {
                        // The callback flag reports whether the follow succeeded; on success a
                        // one-shot GIF plays and then hides the button, matching the isFollow == 0
                        // visibility rule used when binding.
                        UserHandleHelper.followUser(context!!, item.userId) {
                            if (it) {
                                val gifDrawable = GifDrawable(resources, R.mipmap.gif_focus_suc)
                                val iv = view as ImageView
                                gifDrawable.addAnimationListener(object : AnimationListener {
                                    override fun onAnimationCompleted(loopNumber: Int) {
                                        iv.setImageResource(R.mipmap.ic_s_focus)
                                        (view as ImageView).visibility = View.GONE
                                    }
                                })
                                iv.setImageDrawable(gifDrawable)
                                gifDrawable.start()
                            }
                        }
                    }
                }
                R.id.tv_comment -> {
                    showCommentDialog(item)
                }
                R.id.tv_like -> {
                    if (UserHelper.checkLogin(childFragmentManager)) {
                        // likeState 1 means liked and 0 means unliked; the item is updated in
                        // place so that a later rebind shows the same count and icon as the view
                        // edited here.
                        VideoHandleHelper.likeOrUnlikeVideo(activity as RxAppCompatActivity, item.id) { likeState, successOrNot ->
                            (view as TextView).apply {
                                if (successOrNot) {
                                    if (likeState == 1) { //点赞
                                        item.islike = 1
                                        item.likeNum += 1
                                        item.likeNum = item.likeNum
                                        OtherUtil.setTvDrawable(this, R.mipmap.ic_short_like, 48)
                                        this.text = item.likeNum.toString()
                                    } else if (likeState == 0) { //取消点赞
                                        item.islike = 0
                                        OtherUtil.setTvDrawable(this, R.mipmap.ic_short_unlike, 48)
                                        item.likeNum -= 1
                                        item.likeNum = item.likeNum
                                        // After an unlike, a count of 0 goes back to the
                                        // placeholder word, as in convert.
                                        this.text = if (item.likeNum == 0) "点赞" else item.likeNum.toString()
                                    }
                                }
                            }
                        }
                    }
                }
                R.id.tv_live_in -> {
                    ActivityBuilder.startLiveActivity(context!!, item.anchorId)
                }
                R.id.tv_share -> {
                    val shareInfo = ShareInfo().apply {
                        title = item.content
                        url = "https://share.video.example/shortvideo/${item.dataNo}"
                        // The share image uses the uploader's avatar, passed through
                        // handlePicHttp.
                        imgUrl = item.userPic.handlePicHttp().toString()
                    }
                    ShareDialog.show(activity as RxAppCompatActivity, shareInfo)
                }
                R.id.rl_play -> {
                    // Resumes the shared player, which at this point drives the visible row's
                    // PlayerView.
                    mPlayer?.playWhenReady = true
                    view.visibility = View.GONE
                }
                R.id.tv_ad_detail -> { //打开广告连接
                    OtherUtil.openUrl(activity!!, item.advertisementUrl)
                }
            }
        }
        val emptyView = View.inflate(context, R.layout.layout_empty_common, null)
        // The empty state shows text only, with its image hidden.
        emptyView.findViewById<View>(R.id.iv_img).visibility = View.GONE
        emptyView.findViewById<TextView>(R.id.tv_msg).text = "暂无视频"
        mAdapter.emptyView = emptyView
        rv.adapter = mAdapter
        // Keeps up to three offscreen rows bound, so getViewByPosition can still reach the
        // previous row and restore its cover.
        rv.setItemViewCacheSize(3)
        mAdapter.bindToRecyclerView(rv)
    }

    fun playVideo(position: Int) {
        // Recorded before the guards, so a pending deferred play targets this latest position even
        // when nothing else happens here.
        mCurrentLayoutPosition = position
        if (position < 0) {
            return
        }
        if (mList.isEmpty()) {
            return
        }
        // A new snap supersedes any throttled retry that is still waiting.
        mFastCountDown?.cancel()
        // A different page always plays. The same page plays again only if the video URL there
        // changed, for example when a refresh put a new first item at index 0 and the loader calls
        // playVideo(0) again. Snapping back onto the page that is already playing does nothing.
        if (mLastPlayPosition != position) {
            play(position)
        } else if (mLastPlayPosition >= 0 && mLastPlayPosition == position) {
            if (mLastPlayModel != null && mLastPlayModel!!.resourceUrl != mList[position].resourceUrl) {
                play(position)
            }
        }
        mLastPlayModel = mList[position]
        mLastPlayPosition = position
    }

    private fun play(position: Int) {
        //初始化
        mGetPositionInterval?.dispose()
        mPlayer?.stop()
        mPlayer?.release()
        mPlayer = null
        // Shows the cover again on the previous row so that it does not show a blank player
        // surface; getViewByPosition returns null when the row is not bound, and the resulting
        // exception is swallowed.
        if (mLastPlayPosition >= 0) {
            try {
                mAdapter.getViewByPosition(rv, mLastPlayPosition, R.id.iv_video_cover)!!.visibility = View.VISIBLE
            } catch (ignored: Exception) {
            }
        }
        // Plays requested within 1500 ms of the last start are postponed. For example, a start at
        // t=0 and a snap at t=800 schedule a retry for t≈1300; that retry is still under 1500 ms
        // and defers again, so the video starts at about t≈1800. mLastPlayTime is updated only
        // when a play really starts.
        if (System.currentTimeMillis() - mLastPlayTime < 1500) {
            // The timer finishes after 500 ms and, because the interval is longer than the total
            // time, onTick has no role.
            mFastCountDown = object: CountDownTimer(500, 1500) {
                override fun onFinish() {
                    // Uses the latest snapped position rather than the deferred argument, so that
                    // fast swipes end on the page that is currently shown.
                    play(mCurrentLayoutPosition)
                }
                override fun onTick(millisUntilFinished: Long) {
                }

            }
            mFastCountDown?.start()
            return
        }
        mLastPlayTime = System.currentTimeMillis()
        mCurrentPlayPosition = position
        // Needs the row at position to be bound; when it is not (the list is not laid out),
        // nothing starts.
        val pv = mAdapter.getViewByPosition(rv, position, R.id.pv) as? PlayerView ?: return
        val rlPlay = mAdapter.getViewByPosition(rv, position, R.id.rl_play)
        val coverView = mAdapter.getViewByPosition(rv, position, R.id.iv_video_cover)
        val pb = mAdapter.getViewByPosition(rv, position, R.id.pb_video) as? ProgressBar ?: return
        // Hides a pause overlay that may have been left visible from an earlier tap.
        rlPlay?.visibility = View.GONE
        //重新初始化
        mPlayer = SimpleExoPlayer.Builder(context!!).build()
        //定时刷新进度条
        mGetPositionInterval = Observable.interval(0, 50, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .bindUntilEvent(this, FragmentEvent.DESTROY)
                .subscribe {
                    if (mPlayer?.isPlaying == true) {
                        pb.progress = mPlayer?.currentPosition?.toInt().judgeNull()
                    }
                }
        mPlayer?.addListener(object : Player.EventListener {
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                // READY is the first point at which the duration is known; the cover stays visible
                // until then, so the user does not see a black surface while the video buffers.
                if (playbackState == Player.STATE_READY) {
                    requireActivity().runOnUiThread {
                        pb.max = mPlayer?.duration?.toInt().judgeNull()
                        coverView?.visibility = View.GONE
                    }
                }
            }
        })
        pv.player = mPlayer
        PointHelper.addPoint("topic_look_short_video")
        //视频源
        val videoSource: MediaSource = ProgressiveMediaSource.Factory(mDataSourceFactory).createMediaSource(Uri.parse(mList[position].resourceUrl.handlePicHttp().toString()))
        // prepare with resetPosition and resetState set to true starts the new source from its
        // beginning, and REPEAT_MODE_ALL loops the single video.
        mPlayer?.prepare(videoSource, true, true)
        mPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        mPlayer?.playWhenReady = true
    }

    /**
     * Resume path for onResume: it hides the overlay and cover on the row the current player
     * drives and restarts playback; with no player yet, only the view updates can run.
     */
    private fun play() {
        if (mCurrentPlayPosition >= 0) {
            try {
                mAdapter.getViewByPosition(rv, mCurrentPlayPosition, R.id.rl_play)!!.visibility = View.GONE
            } catch (ignored: Exception) {
            }
            try {
                mAdapter.getViewByPosition(rv, mCurrentPlayPosition, R.id.iv_video_cover)?.visibility = View.GONE
            } catch (ignored: Exception) {
            }
        }
        // No-op when no video has started yet, because mPlayer is still null.
        mPlayer?.playWhenReady = true
    }

    private fun pause() {
        mPlayer?.playWhenReady = false
    }

    private fun stop() {
        mPlayer?.stop()
    }

    override fun onResume() {
        play()
        super.onResume()
    }

    override fun onPause() {
        pause()
        super.onPause()
    }

    override fun onDestroy() {
        // The pending retry is cancelled first, so it cannot build a new player after the release
        // below.
        mFastCountDown?.cancel()
        stop()
        mPlayer?.release()
        mPlayer = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    private fun loadData() {
        // Prevents overlapping requests from pull-to-refresh, load-more and snap prefetch; the
        // flag is set in start and cleared in end.
        if (mIsLoading) {
            return
        }
        val params = LinkedHashMap<String, String>()
        params["type"] = "2"
        params["page"] = mPage.toString()
        params["rows"] = "10"

        // Any type other than the two constants falls back to the follow list.
        val observable = when (mType) {
            TYPE_RECOMMEND ->
                NetClient.api.getVideoList(params)
            TYPE_FOLLOW ->
                NetClient.api.getFollowVideoList(params)
            else ->
                NetClient.api.getFollowVideoList(params)
        }
        observable.bindToLifecycle(this)
                .compose(NetworkScheduler.compose())
                .subscribe(object: NetResponse<RestResult<BasePageModel2<ShortVideoModel>>>(context!!, false) {
                    override fun start() {
                        mIsLoading = true
                        super.start()
                    }

                    override fun success(data: RestResult<BasePageModel2<ShortVideoModel>>) {
                        if (data.isSuccess) {
                            // A first page replaces the list and re-enables load-more.
                            if (mPage == 1) {
                                srl.setNoMoreData(false)
                                mList.clear()
                            }
                            if (data.data?.rows.isNullOrEmpty()) {
                                // An empty later page marks the end of the data, while an empty
                                // first page just leaves the list cleared so the empty view shows.
                                if (mPage != 1) {
                                    srl.setNoMoreData(true)
                                }
                            } else {
                                if (mPage == 1) {
                                    // Autoplay is posted 100 ms later, after notifyDataSetChanged,
                                    // so that row 0 is laid out; play returns without starting
                                    // when the row's views are not yet bound.
                                    Handler().postDelayed({
                                        playVideo(0)
                                    }, 100)
                                }
                                mList.addAll(data.data!!.rows)
                                mHasLoaded = true
                            }
                            // The page counter advances after every successful response, including
                            // an empty one.
                            mPage++
                            mAdapter.notifyDataSetChanged()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                    override fun end() {
                        // Called after success or failure alike, so the refresh spinner and the
                        // loading guard are always cleared.
                        srl.finishRefresh()
                        srl.finishLoadMore()
                        mIsLoading = false
                    }

                })
    }

    private fun showCommentDialog(item: ShortVideoModel) {
        // The comment count is passed to the dialog as shown in the list item.
        VideoCommentDialog(item.id, item.commentNum).show(childFragmentManager, "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent) {
        // Only follow-success events are handled.
        when (event.type) {
            MessageEvent.FOLLOW_USER_SUCCESS -> { //关注用户成功
                for (temp in mList) {
                    // Updates the first item whose userId matches and then stops, followed by a
                    // full rebind so that its follow button shows the new state.
                    if (event.userId == temp.userId) {
                        temp.isFollow = event.followStatus
                        mAdapter.notifyDataSetChanged()
                        break
                    }
                }
            }
        }
    }
}
