// Stand-in for Tencent LiteAV (com.tencent.rtmp): a player that decodes nothing. It records the URL, play type
// and state (getters for tests), shows the URL on its TXCloudVideoView, and sends PLAY_EVT_PLAY_BEGIN to its
// listener on the main looper when play starts.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

public class TXLivePlayer {
    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_LIVE_FLV = 1;
    public static final int PLAY_TYPE_VOD_FLV = 2;
    public static final int PLAY_TYPE_VOD_HLS = 3;
    public static final int PLAY_TYPE_VOD_MP4 = 4;
    public static final int PLAY_TYPE_LIVE_RTMP_ACC = 5;
    public static final int PLAY_TYPE_LOCAL_VIDEO = 6;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private ITXLivePlayListener listener;
    private TXCloudVideoView playerView;
    private int renderMode;
    private String playUrl;
    private int playType = -1;
    private boolean started;
    private boolean paused;
    private int session;

    public TXLivePlayer(Context context) {
        this.context = context;
    }

    public void setPlayListener(ITXLivePlayListener listener) {
        this.listener = listener;
    }

    public void setPlayerView(TXCloudVideoView view) {
        this.playerView = view;
        if (view != null && started) {
            view.setSource(playUrl);
        }
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
    }

    public int getRenderMode() {
        return renderMode;
    }

    /** Returns 0, or -1 for an empty URL. */
    public int startPlay(String url, int type) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        playUrl = url;
        playType = type;
        started = true;
        paused = false;
        if (playerView != null) {
            playerView.setSource(url);
        }
        sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin: " + url);
        return 0;
    }

    /** Switches the playing stream to the URL; -1 when nothing is playing. */
    public int switchStream(String url) {
        if (!started || url == null || url.isEmpty()) {
            return -1;
        }
        playUrl = url;
        if (playerView != null) {
            playerView.setSource(url);
        }
        sendEvent(TXLiveConstants.PLAY_EVT_PLAY_BEGIN, "play begin: " + url);
        return 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        started = false;
        paused = false;
        session++;
        if (playerView != null && clearLastFrame) {
            playerView.setSource(null);
        }
        return 0;
    }

    public void pause() {
        if (started) {
            paused = true;
        }
    }

    public void resume() {
        if (started) {
            paused = false;
        }
    }

    /** True while a URL is playing and not paused. */
    public boolean isPlaying() {
        return started && !paused;
    }

    /** The URL last given to startPlay or switchStream (kept after stopPlay). */
    public String getPlayUrl() {
        return playUrl;
    }

    public int getPlayType() {
        return playType;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isPaused() {
        return paused;
    }

    private void sendEvent(final int event, String message) {
        final int mySession = session;
        final Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, message);
        bundle.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mySession == session && started && listener != null) {
                    listener.onPlayEvent(event, bundle);
                }
            }
        });
    }
}
