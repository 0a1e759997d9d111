/*
 * Restarts playback when the network-error icon is tapped. It stops the player, destroys the video
 * view, rebuilds the player and replays the current URL, then hides the icon and shows the loading
 * animation.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.judgeNull
import com.tencent.rtmp.ui.TXCloudVideoView

import pl.droidsonroids.gif.GifImageView

class RetryPlayClickListener(private val activity: LiveActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        //重连
        activity.run {
            mLivePlayer.stopPlay(false)
            findViewById<TXCloudVideoView>(R.id.videoView).onDestroy()
            initPlayer()
            setStream(currentUrl.judgeNull())
            v!!.visibility = View.GONE
            findViewById<GifImageView>(R.id.giv_loading).visibility = View.VISIBLE
        }
    }
}
