/*
 * Plays one video full screen from the URL in the "params" extra, starting at the "position"
 * extra. onCreate keeps the screen on, wires the tap handlers, then reads the extras and builds
 * the player only when the URL is non-empty. While the video plays, a 50 ms timer on the main
 * thread copies the current position into the progress bar. The bar's max comes from the duration
 * once the player reaches READY, which also hides the loading spinner. play and pause switch
 * playWhenReady and the overlay image and also run from onResume and onPause; onDestroy releases
 * the player.
 */
package com.live.whcd.biqicity.ui.activity

import android.annotation.SuppressLint
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.handlePicHttp
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.trello.rxlifecycle3.android.ActivityEvent
import com.trello.rxlifecycle3.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class FullPlayActivity : BaseActivity2() {

    var mVideoUrl = ""
    /**
     * Start offset in milliseconds from the intent. It is applied with seekTo only after prepare,
     * because prepare here resets the position.
     */
    private var mPosition:Long = 0
    /**
     * Stays null when the URL is empty, so every use goes through ?. and play or pause then only
     * switch the overlay.
     */
    private var mPlayer: SimpleExoPlayer? = null
    private var mGetPositionInterval:Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_play)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        initData()
    }

    private fun initView() {
        // videoSurfaceView is nullable, so when there is no surface the pause-on-tap listener is
        // simply not set.
        findViewById<PlayerView>(R.id.pv).videoSurfaceView?.setOnClickListener { pause() }
        findViewById<ImageView>(R.id.layout_play)?.setOnClickListener { play() }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    @SuppressLint("CheckResult")
    private fun initData() {
        mVideoUrl = intent.getStringExtra("params").judgeNull()
        mPosition = intent.getLongExtra("position", 0)
        if (mVideoUrl.isNotEmpty()) {
            initPlayer()
        }
    }

    private fun initPlayer() {
        mPlayer = SimpleExoPlayer.Builder(this).build()
        // Polls the playback position every 50 ms to update the progress bar
        mGetPositionInterval = Observable.interval(0,50,TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .bindUntilEvent(this, ActivityEvent.DESTROY).subscribe{
            // Progress moves only while the player is actually playing, so it stays put while the
            // video is paused or buffering.
            if (mPlayer?.isPlaying != null && mPlayer?.isPlaying!!){
                // The position is in milliseconds, the same unit as the max set from the duration,
                // so the bar fills proportionally; for example, 30000 of 60000 shows half.
                findViewById<ProgressBar>(R.id.pb).progress = mPlayer?.currentPosition?.toInt().judgeNull()
            }
        }
        mPlayer?.addListener(object :Player.EventListener{
            override fun onPlayerStateChanged(playWhenReady: Boolean,playbackState: Int) {
                // READY can be reached again after buffering or seeking, and each time the max is
                // set again from the duration.
                if (playbackState == Player.STATE_READY){
                    findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
                    findViewById<ProgressBar>(R.id.pb).max = mPlayer?.duration?.toInt().judgeNull()
                }
            }
        })
        findViewById<PlayerView>(R.id.pv).player = mPlayer
        val uri:Uri = Uri.parse(mVideoUrl.handlePicHttp().toString())
        val dataSourceFactory: DataSource.Factory = DefaultDataSourceFactory(this, Util.getUserAgent(this, "wwzb"))
        val videoSource:MediaSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
        // This is the ExoPlayer 2 prepare(source, resetPosition, resetState) form; because it
        // resets the position, the start offset is sought afterwards.
        mPlayer?.prepare(videoSource, true, true)
        // The single source loops back to the start when it ends.
        mPlayer?.repeatMode = Player.REPEAT_MODE_ALL
        mPlayer?.seekTo(mPosition)
        // Playback begins once the player is ready; onResume sets the same flag again right after
        // onCreate.
        play()
    }

    override fun onResume() {
        super.onResume()
        play()
    }

    private fun play(){
        findViewById<ImageView>(R.id.layout_play).visibility = View.GONE
        mPlayer?.playWhenReady = true
    }

    override fun onPause() {
        super.onPause()
        pause()
    }

    private fun pause(){
        // Only the play-when-ready flag changes, so the position is kept and the next play()
        // resumes from it.
        mPlayer?.playWhenReady = false
        findViewById<ImageView>(R.id.layout_play).visibility = View.VISIBLE
    }

    override fun onDestroy() {
        // The player is freed before the base class tears down; the polling subscription ends on
        // its own at the DESTROY event.
        mPlayer?.release()
        super.onDestroy()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack() = false
}
