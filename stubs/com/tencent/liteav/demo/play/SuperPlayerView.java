// Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play, shipped as source,
// never published): a FrameLayout "player" that decodes nothing. It records the model it plays,
// its play state (follows playWithModel/onPause/onResume/resetPlayer) and its play mode, and tells
// the callback when requestPlayMode enters or leaves full screen or goes to a floating window.
package com.tencent.liteav.demo.play;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SuperPlayerView extends FrameLayout {

    public static final int PLAYMODE_WINDOW = 1;
    public static final int PLAYMODE_FULLSCREEN = 2;
    public static final int PLAYMODE_FLOAT = 3;

    public static final int PLAYSTATE_IDLE = 0;
    public static final int PLAYSTATE_PLAYING = 1;
    public static final int PLAYSTATE_PAUSE = 2;

    public interface OnSuperPlayerViewCallback {
        void onStartFullScreenPlay();

        void onStopFullScreenPlay();

        void onClickFloatCloseBtn();

        void onClickSmallReturnBtn();

        void onStartFloatWindowPlay();
    }

    private OnSuperPlayerViewCallback callback;
    private SuperPlayerModel model;
    private int playState = PLAYSTATE_IDLE;
    private int playMode = PLAYMODE_WINDOW;

    public SuperPlayerView(Context context) {
        super(context);
    }

    public SuperPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPlayerViewCallback(OnSuperPlayerViewCallback callback) {
        this.callback = callback;
    }

    public void playWithModel(SuperPlayerModel model) {
        this.model = model;
        playState = PLAYSTATE_PLAYING;
    }

    public void onPause() {
        if (playState == PLAYSTATE_PLAYING) playState = PLAYSTATE_PAUSE;
    }

    public void onResume() {
        if (playState == PLAYSTATE_PAUSE) playState = PLAYSTATE_PLAYING;
    }

    public void resetPlayer() {
        model = null;
        playState = PLAYSTATE_IDLE;
        playMode = PLAYMODE_WINDOW;
    }

    public void requestPlayMode(int mode) {
        if (mode == playMode) return;
        int old = playMode;
        playMode = mode;
        if (callback == null) return;
        if (mode == PLAYMODE_FULLSCREEN) {
            callback.onStartFullScreenPlay();
        } else if (mode == PLAYMODE_FLOAT) {
            callback.onStartFloatWindowPlay();
        } else if (old == PLAYMODE_FULLSCREEN) {
            callback.onStopFullScreenPlay();
        }
    }

    /** The model last given to playWithModel, or null after resetPlayer. */
    public SuperPlayerModel getPlayerModel() {
        return model;
    }

    public int getPlayState() {
        return playState;
    }

    public int getPlayMode() {
        return playMode;
    }
}
