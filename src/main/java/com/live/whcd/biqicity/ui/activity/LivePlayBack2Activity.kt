/*
 * Plays a recorded live video in a full-screen, screen-on activity and lists other recordings of
 * the same live below the player. onCreate sizes the player and wires the player, seek bar and
 * list listeners, then initData reads "liveId" and "id" from the intent, requests that recording's
 * details and starts the paged list refresh. A details response fills the title, time and play
 * count and starts playback; tapping a list item with another videoId repeats the details request.
 * Player callbacks feed the seek bar and time text, while mCanAutoSet and mLastReleaseTime keep
 * them from overriding a user drag. Orientation switches reapply the player height after a 100 ms
 * delay.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveReturnListModel
import com.live.whcd.biqicity.bean.response.VideoPlayBackModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.adapter.PlaybackAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DateUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_live_play_back2.*

class LivePlayBack2Activity : BaseActivity2() {

    // Built in initAdapter over mList; it is assigned during initView, before any list response
    // can call notifyDataSetChanged on it.
    private lateinit var mAdapter: BaseQuickAdapter<LiveReturnListModel.VideoListBean, BaseViewHolder> //适配器


    // Stamped when a drag ends; setSbSeek ignores player position updates for 1000 ms after this
    // time.
    private var mLastReleaseTime: Long = 0 //上次操作进度的时间
    // Only set when the info callback with what == 3 arrives; until then it is 0, which
    // setVideoTime formats as the total.
    private var mVideoTotalTime: Long = 0 //视频的总时长
    private var mVideoUrl: String = "" //视频地址
    // False only while the user's finger is on the seek bar.
    private var mCanAutoSet = true //是否可以自动设置进度

    private val mPreviewMode = arrayListOf(0, 1, 2) //画面尺寸比例

    // Starts at 1 and only ever grows; it is always read modulo the list size, so taps cycle the
    // modes 1, 2, 0, 1 and so on.
    private var mPreviewModeIndex: Int = 1  //画面尺寸比例index

    private var mLiveId: String = "" //直播ID

    // Replaced when a different list item is tapped, so loadData always requests the currently
    // selected recording.
    private var mVideoId: String = "" //视频ID


    // Shared with PlaybackAdapter; loadListData clears it on page 1 and appends later pages.
    val mList: ArrayList<LiveReturnListModel.VideoListBean> = arrayListOf() //回放视频列表
    // Page number sent on the next list request; reset to 1 on refresh and advanced after each
    // successful response.
    var mPage = 1//页数



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_play_back2)
        //全屏沉浸式
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        //保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        // initView must run first: initData calls autoRefresh, which relies on the refresh
        // listener and adapter that initAdapter sets up.
        initView()
        initData()
    }


    /**
     * 初始化视图控件
     */
    private fun initView() {

        //播放器相关参数设置
        setPlayerParam()

        //初始化监听事件
        initClick()

        //初始化播放器的相关
        initPlayer()

        //初始化相关适配器
        initAdapter()
    }



    /**
     * 初始化监听事件
     */
    private fun initClick() {

        //返回按钮
        layout_back.setOnClickListener {
            // Goes through the overridden onBackPressed, so in landscape this rotates back to
            // portrait instead of closing.
            onBackPressed()
        }

        //切换全屏按钮
        layout_full.setOnClickListener {
            changePushOri()
        }

    }

    /**
     * 初始化播放器的相关
     */
    private fun initPlayer() {

        //显示或隐藏状态栏
        plvv.setOnTouchListener { _, motionEvent ->
            if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                // Each finger press toggles the controls; returning false leaves the touch for the
                // player view to handle too.
                showOrHideStatusBar()
            }
            false
        }

        //设置加载控件
        plvv.setBufferingIndicator(giv_loading)

        //播放或暂停
        iv_play.setOnClickListener {

            //播放或暂停操作
            playOrPause()
        }

        //切换视频画面尺寸比例
        layout_change_video.setOnClickListener {

            //尺寸比例
            setVideoPreviewMode()
        }

        //设置seekbar的点击事件--进度跳转--直播回放
        sb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                mCanAutoSet = false
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The seek bar max is the player duration, so progress is already in the player's
                // position unit; a null bar seeks to 0.
                plvv.seekTo(seekBar?.progress.judgeNull(0).toLong())
                mCanAutoSet = true
                // Opens the 1000 ms window in which automatic progress updates are skipped.
                mLastReleaseTime = System.currentTimeMillis()
            }
        })

        //监听视频准备完成
        plvv.setOnPreparedListener {

            //设置最大值
            sb.max = plvv.duration.toInt()
        }

        //监听视频播放完成
        plvv.setOnCompletionListener {

            //改变播放按钮的布局
            iv_play.setImageResource(R.mipmap.icon_bofang)
        }

        // Initial mode is mPreviewMode[1 % 3] = 1.
        plvv.setDisplayAspectRatio(mPreviewMode[mPreviewModeIndex % mPreviewMode.size])

        //设置播放器相关信息监听
        plvv.setOnInfoListener { what, extra ->
            when (what) {
                // Seeking is blocked until a later position callback turns the bar back on.
                565 -> {
                    //进度条不可用
                    sb.isEnabled = false
                }
                // Here extra carries the current position, used both for the bar and for the time
                // text.
                10004 -> {

                    //启用进度条
                    sb.isEnabled = true

                    //进度条
                    setSbSeek(extra.toLong())

                    //时间显示
                    setVideoTime(extra.toLong())
                }
                // Switches the button to the pause icon and records the duration used by
                // setVideoTime.
                3 -> {

                    //改变播放按钮的布局
                    iv_play.setImageResource(R.mipmap.icon_zanting)

                    //视频总时长
                    mVideoTotalTime = plvv.duration
                }
            }
        }


    }

    /**
     * 设置进度
     */
    private fun setSbSeek(seek: Long) {
        //拖动进度后一秒内不自动设置
        if (mCanAutoSet && System.currentTimeMillis() - mLastReleaseTime > 1000) {
            // Example: a drag released at time T is not overwritten by a callback at T+800 ms, but
            // one at T+1200 ms moves the bar.
            sb.progress = seek.toInt()
        }
    }

    /**
     * 设置时间
     */
    private fun setVideoTime(currentTime: Long) {
        //时间显示
        val showText = "${DateUtil.get00Time(currentTime)}/${DateUtil.get00Time(mVideoTotalTime)}"
        // Both values go through DateUtil.get00Time, so current and total share one format.
        tv_video_time.text = showText
    }

    /**
     * 设置尺寸比例
     */
    private fun setVideoPreviewMode() {
        // Pre-increment changes the mode on every tap: index 1 becomes 2 and selects mode 2, then
        // 3 % 3 selects mode 0.
        plvv.setDisplayAspectRatio(mPreviewMode[++mPreviewModeIndex % mPreviewMode.size])
    }

    /**
     * 播放或暂停操作
     */
    private fun playOrPause() {
        // The icon follows the new state: play icon when paused, pause icon when playing.
        if (plvv.isPlaying) {

            //设置暂停
            plvv.pause()

            //改变按钮布局
            iv_play.setImageResource(R.mipmap.icon_bofang)

        } else {

            //设置播放
            plvv.start()

            //改变按钮布局
            iv_play.setImageResource(R.mipmap.icon_zanting)
        }
    }


    override fun onResume() {
        super.onResume()
        // Playback resumes whenever the activity returns to the foreground and pauses in onPause.
        plvv.start()
    }

    override fun onPause() {
        super.onPause()
        plvv.pause()
    }

    override fun statusTextBlack(): Boolean {
        return false
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    /**
     * 显示或隐藏状态栏
     */
    private fun showOrHideStatusBar() {
        //隐藏显示
        if (fl_controller.visibility == View.VISIBLE) {
            // The controller toggles on every call, but the status bar is hidden either way below.
            fl_controller.visibility = View.GONE
        } else {
            fl_controller.visibility = View.VISIBLE
        }

        //隐藏状态栏
        BarUtils.setStatusBarVisibility(this, false)
    }

    /**
     * 改变屏幕方向
     */
    private fun changePushOri() {

        //方向切换
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            // Only portrait and landscape swap; any other requested orientation stays as it is,
            // though the player layout is still reapplied after 100 ms.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        //播放器布局适应方向的改变
        Handler().postDelayed({
            //重设播放器参数
            setPlayerParam()
        },100)
    }

    /**
     * 设置播放器参数
     */
    private fun setPlayerParam() {

        //播放器布局参数
        val layoutParams = fl_player.layoutParams as ViewGroup.LayoutParams
        // Any orientation other than portrait takes the full-height path and hides the info panel.
        val height: Int
        // In portrait the height is 16:9 of the width with integer division first, e.g. 1080 px
        // wide gives 1080 / 16 = 67, times 9 = 603 px.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

            //设置竖屏
            layout_info.visibility = View.VISIBLE

            //当前屏幕宽度
            val widthPixels = resources.displayMetrics.widthPixels

            //设置播放器宽高比
            height = widthPixels / 16 * 9

            //设置宽高
            layoutParams.height = height

        } else {

            //设置横屏
            layout_info.visibility = View.GONE

            //横屏时铺满
            height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        //设置宽高
        layoutParams.height = height

        //设置布局
        fl_player.layoutParams = layoutParams


    }


    /**
     * 初始化数据
     */
    private fun initData() {

        //获取liveID
        mLiveId = intent.getStringExtra("liveId").judgeNull()

        //获取视频ID
        mVideoId = intent.getStringExtra("id").judgeNull()

        //加载数据
        loadData()

        //刷新控件
        findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * 加载数据
     */
    private fun loadData() {

        //发送请求
        NetClient.api
                .getReturnVideoDet(mLiveId,mVideoId, UserHelper.getUserToken())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<VideoPlayBackModel>>(this) {
                    // Details are bound only when the response is successful and carries data;
                    // otherwise its message is shown.
                    override fun success(data: RestResult<VideoPlayBackModel>) {

                        //数据处理
                        if (data.isSuccess && null != data.data) {
                            // bindData fills the text views and then calls startPlay, so each
                            // successful response restarts playback with the new path.
                            bindData(data.data!!)
                        } else {
                            data.msg.toast()
                        }
                    }

                    // Failures only show a message; the current playback is left running.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }
                })


    }

    /**
     * 处理数据
     */
    private fun bindData(data: VideoPlayBackModel) {

        //设置视频路径
        mVideoUrl = data.videoId

        //视频标题
        tv_title.text = data.videoName.judgeNull()

        //视频时间
        tv_time.text = data.createTime.judgeNull()

        //播放次数
        tv_play_num.text = data.playNum.judgeNull(0).toString().judgeNull()

        //开始播放
        startPlay()
    }

    /**
     * 初始化相关适配器
     */
    fun initAdapter() {

        //设置布局管理器
        rv.layoutManager = GridLayoutManager(this, 2)

        //刷新加载
        val srl = findViewById<SmartRefreshLayout>(R.id.srl)
        // Refresh resets mPage to 1, which makes loadListData reset the no-more state and clear
        // mList on success.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            //刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                //页数重置为1
                mPage = 1
                //加载数据
                loadListData()
            }

            //加载
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load more sends the current mPage, which the previous success already advanced.
                loadListData()
            }
        })



        //回放适配器
        mAdapter = PlaybackAdapter(mList)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val listBean = adapter.getItem(position) as LiveReturnListModel.VideoListBean
            // Tapping the recording already selected does nothing; another one reloads the details
            // and playback while the list stays unchanged.
            if (mVideoId != listBean.videoId){
                mVideoId = listBean.videoId
                loadData()
            }

        }
        // Shown by the adapter whenever mList has no items, such as after an empty first page.
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    /**
     * 加载数据
     */
    fun loadListData() {

        //第一页时重置无更多数据状态
        if (mPage == 1) findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)


        //请求实体
        val map = getUserInfoMap().run {

            //直播ID
            this["liveId"] = mLiveId

            //页数
            this["page"] = mPage.toString()

            //行数
            this["rows"] = "10"

            // run returns the same map with liveId, page and a fixed page size of 10 rows added.
            this
        }


        //发送请求
        NetClient.api
                .getReturnVideo(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<LiveReturnListModel>>(this, false) {
                    override fun success(data: RestResult<LiveReturnListModel>) {

                        // Page 1 that comes back empty just leaves the list empty; the no-more
                        // flag is set only for later pages.
                        if (data.isSuccess) {

                            // Clearing happens in the callback, so old items stay visible until
                            // the first page arrives.
                            if (mPage == 1) mList.clear() // 第一页清空数据

                            //处理数据
                            if (data.data?.videoList.isNullOrEmpty()) {

                                //设置无更多数据
                                if (mPage != 1) findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)

                            } else {

                                //添加数据
                                mList.addAll(data.data!!.videoList)
                            }

                            //刷新适配器
                            mAdapter.notifyDataSetChanged()

                            //页数自增
                            mPage++
                        } else {
                            data.msg.toast()
                        }
                    }

                    // mPage is left unchanged, so the next load-more retries the same page.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        //失败页数不变
                        errorModel.message.toast()
                    }

                    // Both indicators are finished, so whichever of refresh or load-more started
                    // the request stops spinning.
                    override fun end() {
                        //刷新完成
                        findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()

                        //加载完成
                        findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                    }
                })


    }


    //开始播放
    private fun startPlay() {

        //设置播放路径
        plvv.setVideoPath(mVideoUrl)

        //开始播放
        plvv.start()

    }

    /**
     * 返回处理
     */
    override fun onBackPressed() {
        // In landscape, back first returns to portrait and resizes the player after 100 ms; the
        // activity is closed only from other orientations.
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            //播放器布局适应方向的改变
            Handler().postDelayed({
                //重设播放器参数
                setPlayerParam()
            },100)
            return
        }
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Playback stops before the base class finishes destruction.
        plvv.stopPlayback()
        super.onDestroy()
    }
}
