/*
 * Stand-in for Qiniu PLDroidPlayer's PLVideoView, which plays through native code: a player view
 * that records the path it plays and its state. setVideoPath reports "prepared" on the main
 * looper; the duration is unknown (0) since nothing is decoded.
 */
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

public class PLVideoView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PLOnPreparedListener preparedListener;
    private PLOnCompletionListener completionListener;
    private PLOnInfoListener infoListener;
    private View bufferingIndicator;
    private String videoPath;
    private boolean playing;
    private long position;
    private int aspectRatio;

    public PLVideoView(Context context) {
        super(context);
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBufferingIndicator(View view) {
        bufferingIndicator = view;
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnInfoListener(PLOnInfoListener listener) {
        infoListener = listener;
    }

    public void setDisplayAspectRatio(int ratio) {
        aspectRatio = ratio;
    }

    public int getDisplayAspectRatio() {
        return aspectRatio;
    }

    public void setVideoPath(String path) {
        videoPath = path;
        position = 0;
        handler.post(() -> {
            if (preparedListener != null) preparedListener.onPrepared(0);
        });
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void start() {
        playing = videoPath != null;
        if (bufferingIndicator != null) bufferingIndicator.setVisibility(GONE);
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        videoPath = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long ms) {
        position = ms;
    }

    public long getCurrentPosition() {
        return position;
    }

    public long getDuration() {
        return 0;
    }
}
