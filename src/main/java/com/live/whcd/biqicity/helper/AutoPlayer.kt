/*
 * Auto-plays one video in a scrolling list of trend items, one player at a time. addListener must
 * be called first: it records the list's screen bounds and scans for a video whenever scrolling
 * stops. The scan in autoPlayVideo picks the first visible item with resourceType 2 whose
 * PlayerView is more than half inside the list, then initPlayer builds a looping ExoPlayer for it.
 * While scrolling, the distance from that player's center to each list edge is tracked, and the
 * player is released once the center leaves the list.
 */
package com.live.whcd.biqicity.helper

import android.content.Context
import android.net.Uri
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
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
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ext.handlePicHttp
import com.live.whcd.biqicity.ext.setGone

class AutoPlayer {
    private var simpleExoPlayer: SimpleExoPlayer? = null
    private var playerView: PlayerView? = null
    private var firstVisibleItem = 0
    private var lastVisibleItem = 0
    private var visibleCount = 0
    private var playerPosition = 0
    private var layoutView: View? = null
    /**
     * Reused as the output buffer for every getLocationOnScreen call; index 1 holds the screen y.
     */
    private val location = IntArray(2)
    private var recyclerView: RecyclerView? = null
    /**
     * Distances from the playing view's center to the list top and bottom, shifted by each scroll
     * delta; a negative value means the center has left the list.
     */
    private var playerViewScrollTop = 0
    private var playerViewScrollBottom = 0
    private var recyclerTop = 0
    private var recyclerBottom = 0
    private var scrollState = false

    //添加监听
    fun addListener(recycler: RecyclerView) {
        // Removes the scroll listeners of any list attached earlier, so only one list can drive
        // this instance.
        recyclerView?.clearOnScrollListeners()
        recyclerView = recycler
        // Posted so the list's screen position and height are read after layout, not while it is
        // still zero-sized.
        recycler.post(object : Runnable {
            override fun run() {
                recycler.getLocationOnScreen(location)
                recyclerTop = location[1]
                recyclerBottom = recyclerTop + recycler.height
            }
        })
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        scrollState = false
                        autoPlayVideo()
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        scrollState = true
                    }
                    RecyclerView.SCROLL_STATE_SETTLING -> {
                        scrollState = true
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling content up (dy > 0) moves the view toward the top. For example, a 400
                // px view at top 300 in a list from 100 to 1100 starts at 400/600, and after dy =
                // 450 the top value is -50, so the player is released.
                playerViewScrollTop -= dy
                playerViewScrollBottom += dy
                if (playerViewScrollTop < 0 || playerViewScrollBottom < 0) {
                    releasePlayer()
                }
            }
        })
    }

    //延时播放
    fun autoPlayVideoDelayed() {
        // Releases at once and scans again after 1000 ms, giving the list time to settle.
        releasePlayer()
        recyclerView?.postDelayed(object : Runnable {
            override fun run() {
                autoPlayVideo()
            }
        }, 1000L)
    }

    //播放视频
    fun autoPlayVideo() {
        // A player that is still playing is kept; a paused or ended one is dropped and the list is
        // scanned again.
        if (playerView != null && simpleExoPlayer != null) {
            if (simpleExoPlayer!!.isPlaying) {
                hideOtherView()
                return
            } else {
                releasePlayer()
            }
        }
        firstVisibleItem =
            (recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
        lastVisibleItem =
            (recyclerView?.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
        visibleCount = lastVisibleItem - firstVisibleItem + 1
        val layoutManager = recyclerView?.layoutManager
        val adapter =
            recyclerView?.adapter as BaseQuickAdapter<WanbaTrendModel, BaseViewHolder>
        // Child index i of the layout manager is paired with adapter position firstVisibleItem +
        // i.
        for (i in 0 until visibleCount) {
            val videoBean = adapter.getItem(firstVisibleItem + i)
            if (videoBean == null || videoBean.resourceType != 2) {
                continue
            }
            layoutManager?.getChildAt(i) ?: continue
            layoutManager.getChildAt(i)!!.findViewById<View>(R.id.trend_player_view) ?: continue
            val view = layoutManager.getChildAt(i)!!
                .findViewById<PlayerView>(R.id.trend_player_view)
            view.getLocationOnScreen(location)
            val viewTop = location[1]
            val viewBottom = viewTop + view.height
            // Play only when more than half of the player is inside the list bounds
            if (viewBottom - recyclerTop > view.height shr 1 && recyclerBottom - viewTop > view.height shr 1) {
                layoutView = layoutManager.getChildAt(i)
                playerPosition = firstVisibleItem + i
                playerView = view
                // Seeds the scroll-tracked distances used by onScrolled, measured from the view's
                // vertical center.
                playerViewScrollTop = viewTop + (view.height shr 1) - recyclerTop
                playerViewScrollBottom = recyclerBottom - viewTop - (view.height shr 1)
                // Only the first qualifying item plays; the scan stops here.
                initPlayer(recyclerView!!.context, videoBean.resourceUrl)
                return
            }
        }
    }

    /**
     * Pauses or resumes without releasing, so the current item and position are kept.
     */
    fun stop() {
        simpleExoPlayer?.playWhenReady = false
    }

    fun play() {
        simpleExoPlayer?.playWhenReady = true
    }

    //释放资源
    fun releasePlayer() {
        var recyclerCount = 0
        if (recyclerView != null && recyclerView!!.adapter != null) {
            recyclerCount = recyclerView!!.adapter!!.itemCount
        }
        // Rebinds the previously playing row through the adapter, but only while that position
        // still exists in the list.
        if (recyclerCount > playerPosition && playerView != null) {
            recyclerView?.adapter?.notifyItemChanged(playerPosition)
        }
        layoutView = null
        // The view is detached from the player before the player is released.
        playerView?.player = null
        playerView = null
        simpleExoPlayer?.release()
        simpleExoPlayer = null
    }

    private fun initPlayer(context: Context, url: String) {
        // resourceUrl is parsed as a JSON array of strings. Only its first entry is played, and a
        // null or empty list creates no player.
        val urlList = JSON.parseArray(url, String::class.java)
        if (urlList != null && urlList.isNotEmpty()) {
            simpleExoPlayer = SimpleExoPlayer.Builder(context).build()
            simpleExoPlayer?.addListener(object : Player.EventListener {
                override fun onPlayerStateChanged(playWhenReady: Boolean, state: Int) {
                    when (state) {
                        Player.STATE_BUFFERING -> {
                            layoutView?.findViewById<View>(R.id.blurImageView)
                                ?.let { it.setGone(true) }
                            layoutView?.findViewById<View>(R.id.trend_player_loading)
                                ?.let { it.setGone(false) }
                        }
                        Player.STATE_READY -> {
                            hideOtherView()
                        }
                        else -> {

                        }
                    }
                }
            })
            playerView?.player = simpleExoPlayer
            val videoSource: MediaSource =
                ProgressiveMediaSource.Factory(
                    DefaultDataSourceFactory(
                        context,
                        Util.getUserAgent(context, "wwzb")
                    )
                ).createMediaSource(
                    Uri.parse(
                        urlList[0].handlePicHttp().toString()
                    )
                )
            // Resets position and state, loops the source forever and starts as soon as it is
            // ready.
            simpleExoPlayer?.prepare(videoSource, true, true)
            simpleExoPlayer?.repeatMode = Player.REPEAT_MODE_ALL
            simpleExoPlayer?.playWhenReady = true
        }
    }

    private fun hideOtherView() {
        // Calls setGone(false) on the blur image, the speaker icon and the loading view of the
        // playing row. It runs when the player is ready, or when a scan finds the player still
        // playing.
        layoutView?.findViewById<View>(R.id.blurImageView)?.setGone(false)
        layoutView?.findViewById<View>(R.id.trend_iv_speaker)?.setGone(false)
        layoutView?.findViewById<View>(R.id.trend_player_loading)?.setGone(false)
    }
}
