/*
 * Plays back a recorded video. The intent carries a Video as JSON under "data" plus liveId and
 * anchorId; these fill the name, date and play count, start the SuperPlayerView and build a
 * LiveAnchorFragment in the container. initVideo runs from initData and again from onNewIntent, so
 * a reused instance swaps in the new video and fragment. It then requests getReturnVideo through
 * the presenter with type 0, and any response posts TYPE_VIDEO_LOOK on EventBus. isFull mirrors
 * the player's full-screen callbacks and decides what Back does.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Video
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.LiveAnchorFragment
import com.live.whcd.biqicity.utils.Constants
import com.tencent.liteav.demo.play.SuperPlayerModel
import com.tencent.liteav.demo.play.SuperPlayerView
import com.tencent.liteav.demo.play.v3.SuperPlayerVideoId
import kotlinx.android.synthetic.main.activity_live_play_back.*
import org.greenrobot.eventbus.EventBus

class LivePlayBackActivity : BaseActivity() {

    /**
     * Written by the full-screen start/stop callbacks; read only by onKeyDown for the Back key.
     */
    private var isFull : Boolean = false

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        initVideo(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_live_play_back
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun needFallInStatusBar(): Boolean {
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // Keeps the display awake while this activity's window is shown.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initVideo(intent)
    }

    private fun initVideo(intent: Intent) {
        val json = intent.getStringExtra("data")
        val liveId = intent.getStringExtra("liveId")
        val anchorId = intent.getStringExtra("anchorId")
        val data = Gson().fromJson<Video>(json, Video::class.java)
        tvName.text = data.videoName
        tvDate.text = data.createTime
        // Displays playNum plus one, e.g. a stored 41 is shown as 42.
        tvPlayNum.text = (data.playNum + 1).toString()
        val fragment = LiveAnchorFragment()
        val bundle = Bundle()
        // The fragment receives isShow false with the same liveId and anchorId taken from the
        // intent.
        bundle.putBoolean("isShow", false)
        bundle.putString("liveId", liveId)
        bundle.putString("anchorId", anchorId)
        fragment.arguments = bundle
        val playerModel = SuperPlayerModel()

        val v3 = SuperPlayerVideoId()
        v3.fileId = data.videoId
        // url实际上是指 videoId
        playerModel.url = data.videoId
        playerModel.appId = Constants.ThirdParty.APP_VIDEO_ID
        playerModel.title = data.videoName
        videoPlayer.playWithModel(playerModel)
        // Entering and leaving full screen both clear translucent status and lay out under the
        // status bar. They differ only in llBottom's setGone argument, the isFull value and the
        // status bar colour: black in full screen, transparent otherwise.
        videoPlayer.setPlayerViewCallback(object : SuperPlayerView.OnSuperPlayerViewCallback {
            override fun onStartFullScreenPlay() {
                llBottom.setGone(false)
                isFull = true
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.BLACK
            }

            override fun onStopFullScreenPlay() {
                llBottom.setGone(true)
                isFull = false
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
            }

            // Switching to floating-window play finishes this activity.
            override fun onStartFloatWindowPlay() {
                finish()
            }

            override fun onClickFloatCloseBtn() {
            }

            override fun onClickSmallReturnBtn() {
            }
        })
        // Replacing under one fixed tag discards any LiveAnchorFragment added by an earlier
        // initVideo call.
        supportFragmentManager.beginTransaction().replace(R.id.container, fragment, "LiveAnchorFragment").commit()

        val presenterImpl = presenter.setType(0)

        // The request pairs the intent's liveId with the video's id; its reply comes back through
        // onReceive.
        presenterImpl.getReturnVideo(liveId, data.videoId)

    }

    /**
     * Any reply is announced to EventBus subscribers as TYPE_VIDEO_LOOK; the response body is not
     * read.
     */
    override fun onReceive(data: BaseResponse) {
        EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_VIDEO_LOOK))
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    /**
     * The player follows the activity lifecycle: paused and resumed with it, and reset on destroy.
     */
    override fun onPause() {
        super.onPause()
        videoPlayer.onPause()
    }

    override fun onResume() {
        super.onResume()
        videoPlayer.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        videoPlayer.resetPlayer()
    }

    /**
     * Returns true for every key, so all keys are consumed. Volume keys adjust the music stream
     * and show the system volume UI. Back finishes only when not in full screen and otherwise
     * calls requestPlayMode(1). Any other key is swallowed.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when(keyCode){
            KeyEvent.KEYCODE_VOLUME_UP ->{
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
            }
            KeyEvent.KEYCODE_VOLUME_DOWN ->{
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);

            }
            KeyEvent.KEYCODE_BACK ->{
                if (!isFull){
                    finish()
                } else{
                    videoPlayer.requestPlayMode(1)
                }
            }
        }
        return true
    }

}
