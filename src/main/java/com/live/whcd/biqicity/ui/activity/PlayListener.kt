/*
 * Reacts to live player events by toggling the loading and network-error views and ignores network
 * status reports. When playback begins, both views are hidden. On a disconnect, the error icon is
 * shown and wired to RetryPlayClickListener, so a tap restarts the stream.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.live.whcd.biqicity.R
import com.tencent.rtmp.ITXLivePlayListener

import pl.droidsonroids.gif.GifImageView

class PlayListener(private val activity: LiveActivity) : ITXLivePlayListener {

    override fun onNetStatus(bundle: Bundle) {
    }

    override fun onPlayEvent(event: Int, bundle: Bundle) {
        when (event) {
            2004 -> {
                // PLAY_EVT_PLAY_BEGIN
                activity.run {
                    findViewById<GifImageView>(R.id.giv_loading).visibility = View.GONE
                    findViewById<ImageView>(R.id.iv_live_network_error).visibility = View.GONE
                }
            }
            -2301 -> {
                // PLAY_ERR_NET_DISCONNECT
                activity.run {
                    findViewById<ImageView>(R.id.iv_live_network_error).run {
                        visibility = View.VISIBLE
                        // A new listener is attached on each disconnect and replaces the previous
                        // one.
                        setOnClickListener(RetryPlayClickListener(activity))
                    }
                }
            }
        }
    }
}
