// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): a streaming session with no camera,
// encoder or network. It records the publish URL and settings (getters for tests) and reports states to its
// StreamingStateChangedListener on the main looper: PREPARING then READY once resumed after prepare,
// CONNECTING then STREAMING on startStreaming (needs READY and a publish URL), SHUTDOWN on stop or pause.
package com.qiniu.pili.droid.streaming;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;

public class MediaStreamingManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private final GLSurfaceView previewView;
    private final AVCodecType codecType;

    private CameraStreamingSetting cameraSetting;
    private StreamingProfile profile;
    private StreamingStateChangedListener stateListener;
    private StreamingSessionListener sessionListener;
    private StreamStatusCallback streamStatusCallback;
    private AudioSourceCallback audioSourceCallback;

    private StreamingState state = StreamingState.UNKNOWN;
    private boolean prepared;
    private boolean ready;
    private boolean streaming;
    private volatile boolean destroyed;
    private boolean mute;
    private boolean lightOn;
    private int cameraId;
    private CameraStreamingSetting.VIDEO_FILTER_TYPE videoFilterType = CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE;
    private int orientationChanges;
    private String streamedUrl;

    /**
     * The context and preview view are stored but never used, since nothing is drawn; the real
     * manager renders the camera preview into this GLSurfaceView.
     */
    public MediaStreamingManager(Context context, GLSurfaceView previewView, AVCodecType codecType) {
        this.context = context;
        this.previewView = previewView;
        this.codecType = codecType;
    }

    public synchronized boolean prepare(CameraStreamingSetting setting, StreamingProfile profile) {
        if (destroyed) {
            return false;
        }
        this.cameraSetting = setting;
        this.profile = profile;
        if (setting != null) {
            cameraId = setting.getCameraId();
            videoFilterType = setting.getVideoFilter();
        }
        prepared = true;
        return true;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        streamStatusCallback = callback;
    }

    public void setAudioSourceCallback(AudioSourceCallback callback) {
        audioSourceCallback = callback;
    }

    public synchronized void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    public synchronized StreamingProfile getStreamingProfile() {
        return profile;
    }

    /** Opens the (absent) camera: reports PREPARING then READY when prepared. */
    public synchronized boolean resume() {
        if (!prepared || destroyed) {
            return false;
        }
        if (!ready) {
            ready = true;
            setState(StreamingState.PREPARING, null);
            setState(StreamingState.READY, null);
        }
        return true;
    }

    /** Stops streaming and releases the camera; resume() makes the session READY again. */
    public synchronized void pause() {
        if (streaming) {
            streaming = false;
            setState(StreamingState.SHUTDOWN, null);
        }
        ready = false;
    }

    public synchronized boolean startStreaming() {
        if (!ready || destroyed || profile == null || profile.getPublishUrl() == null) {
            return false;
        }
        if (streaming) {
            return true;
        }
        streaming = true;
        streamedUrl = profile.getPublishUrl();
        // STREAMING follows CONNECTING at once, with no network step, whereas the real manager
        // reports STREAMING only after the connection to the publish URL succeeds.
        setState(StreamingState.CONNECTING, null);
        setState(StreamingState.STREAMING, null);
        return true;
    }

    public synchronized boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        setState(StreamingState.SHUTDOWN, null);
        return true;
    }

    public synchronized void destroy() {
        streaming = false;
        ready = false;
        prepared = false;
        destroyed = true;
        state = StreamingState.DESTROYED;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public synchronized void mute(boolean mute) {
        this.mute = mute;
    }

    public synchronized boolean switchCamera() {
        if (!ready) {
            return false;
        }
        cameraId = cameraId == 0 ? 1 : 0;
        lightOn = false;
        setState(StreamingState.CAMERA_SWITCHED, cameraId);
        return true;
    }

    public synchronized boolean turnLightOn() {
        if (!ready) {
            return false;
        }
        lightOn = true;
        return true;
    }

    public synchronized boolean turnLightOff() {
        if (!ready) {
            return false;
        }
        lightOn = false;
        return true;
    }

    public synchronized void setVideoFilterType(CameraStreamingSetting.VIDEO_FILTER_TYPE type) {
        videoFilterType = type;
    }

    public synchronized void notifyActivityOrientationChanged() {
        orientationChanges++;
    }

    // ---- what a test can read ----

    public synchronized StreamingState getState() {
        return state;
    }

    public synchronized boolean isStreaming() {
        return streaming;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    /** The publish URL of the profile in use, or null. */
    public synchronized String getPublishUrl() {
        return profile == null ? null : profile.getPublishUrl();
    }

    /** The URL the last startStreaming pushed to, or null if it never streamed. */
    public synchronized String getStreamedUrl() {
        return streamedUrl;
    }

    public synchronized boolean isMute() {
        return mute;
    }

    public synchronized boolean isLightOn() {
        return lightOn;
    }

    public synchronized int getCameraId() {
        return cameraId;
    }

    public synchronized CameraStreamingSetting.VIDEO_FILTER_TYPE getVideoFilterType() {
        return videoFilterType;
    }

    public synchronized int getOrientationChangeCount() {
        return orientationChanges;
    }

    public AVCodecType getCodecType() {
        return codecType;
    }

    private void setState(final StreamingState newState, final Object extra) {
        state = newState;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                StreamingStateChangedListener l = stateListener;
                if (l != null && !destroyed) {
                    l.onStateChanged(newState, extra);
                }
            }
        });
    }
}
