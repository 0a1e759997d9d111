// Stand-in for Tencent LiteAV (com.tencent.rtmp): a pusher with no camera or encoder. It records the push URL,
// config and state (getters for tests), shows the preview on its TXCloudVideoView, and sends
// PUSH_EVT_PUSH_BEGIN to its listener on the main looper when pushing starts.
package com.tencent.rtmp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Every setter here only records its value for the getters; no camera, microphone, flash or stream
 * is touched, as the SDK would do.
 */
public class TXLivePusher {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private TXLivePushConfig config = new TXLivePushConfig();
    private ITXLivePushListener listener;
    private TXCloudVideoView previewView;
    private String pushUrl;
    private boolean pushing;
    private boolean paused;
    private boolean previewing;
    private boolean frontCamera = true;
    private boolean flashOn;
    private boolean mute;
    private int renderRotation;
    private int[] beautyFilter = new int[4];
    private int session;

    public TXLivePusher(Context context) {
        this.context = context;
    }

    public TXLivePushConfig getConfig() {
        return config;
    }

    public void setConfig(TXLivePushConfig config) {
        this.config = config;
    }

    public void setPushListener(ITXLivePushListener listener) {
        this.listener = listener;
    }

    public void startCameraPreview(TXCloudVideoView view) {
        previewView = view;
        previewing = true;
        if (view != null) {
            view.setSource(pushing ? "camera preview, pushing " + pushUrl : "camera preview");
        }
    }

    public void stopCameraPreview(boolean clearLastFrame) {
        previewing = false;
        if (previewView != null && clearLastFrame) {
            previewView.setSource(null);
        }
    }

    /** Returns 0, or -1 for an empty URL. Starting again with a new URL replaces the old push. */
    public int startPusher(String url) {
        if (url == null || url.isEmpty()) {
            return -1;
        }
        session++;
        pushUrl = url;
        pushing = true;
        paused = false;
        if (previewView != null && previewing) {
            previewView.setSource("camera preview, pushing " + url);
        }
        final int mySession = session;
        final Bundle bundle = new Bundle();
        bundle.putString(TXLiveConstants.EVT_DESCRIPTION, "push begin: " + url);
        bundle.putLong(TXLiveConstants.EVT_TIME, System.currentTimeMillis());
        // Only PUSH_EVT_PUSH_BEGIN is posted; unlike the SDK, no PUSH_EVT_CONNECT_SUCC comes
        // first, no network error follows for a bad URL, and onNetStatus is never called.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mySession == session && pushing && listener != null) {
                    listener.onPushEvent(TXLiveConstants.PUSH_EVT_PUSH_BEGIN, bundle);
                }
            }
        });
        return 0;
    }

    public void stopPusher() {
        pushing = false;
        paused = false;
        session++;
        if (previewView != null && previewing) {
            previewView.setSource("camera preview");
        }
    }

    public void pausePusher() {
        if (pushing) {
            paused = true;
        }
    }

    public void resumePusher() {
        if (pushing) {
            paused = false;
        }
    }

    public boolean isPushing() {
        return pushing;
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean isPreviewing() {
        return previewing;
    }

    /** The URL last given to startPusher (kept after stopPusher). */
    public String getPushUrl() {
        return pushUrl;
    }

    public void switchCamera() {
        frontCamera = !frontCamera;
        flashOn = false;
    }

    public boolean isFrontCamera() {
        return frontCamera;
    }

    /** The front camera has no flash: returns false there. */
    public boolean turnOnFlashLight(boolean enable) {
        if (frontCamera && enable) {
            return false;
        }
        flashOn = enable;
        return true;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    public boolean setBeautyFilter(int style, int beautyLevel, int whiteningLevel, int ruddyLevel) {
        beautyFilter = new int[]{style, beautyLevel, whiteningLevel, ruddyLevel};
        return true;
    }

    /** {style, beauty, whitening, ruddy} as last set. */
    public int[] getBeautyFilter() {
        return beautyFilter.clone();
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public int getRenderRotation() {
        return renderRotation;
    }
}
