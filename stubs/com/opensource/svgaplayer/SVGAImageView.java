// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, JitPack only): an ImageView that
// "plays" its SVGADrawable on the main looper, one frame per 1/FPS second: onStep every frame,
// onRepeat between loops, onFinished after `loops` loops (loops <= 0 repeats until stopped).
package com.opensource.svgaplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SVGAImageView extends ImageView {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int loops;
    private SVGACallback callback;
    private boolean animating;
    private int frame;
    private int loopsPlayed;
    private final Runnable stepper = this::step;

    public SVGAImageView(Context context) {
        super(context);
    }

    public SVGAImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SVGAImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getLoops() {
        return loops;
    }

    public void setLoops(int loops) {
        this.loops = loops;
    }

    public SVGACallback getCallback() {
        return callback;
    }

    public void setCallback(SVGACallback callback) {
        this.callback = callback;
    }

    public boolean isAnimating() {
        return animating;
    }

    /** Loops completed since the last startAnimation. */
    public int getLoopsPlayed() {
        return loopsPlayed;
    }

    public SVGAVideoEntity getVideoItem() {
        SVGADrawable d = svgaDrawable();
        return d == null ? null : d.getVideoItem();
    }

    public void setVideoItem(SVGAVideoEntity videoItem) {
        setImageDrawable(videoItem == null ? null : new SVGADrawable(videoItem));
    }

    /** Plays from the first frame; does nothing without an SVGADrawable. */
    public void startAnimation() {
        SVGADrawable d = svgaDrawable();
        if (d == null) return;
        handler.removeCallbacks(stepper);
        animating = true;
        frame = 0;
        loopsPlayed = 0;
        d.setCurrentFrame(0);
        handler.post(stepper);
    }

    /** Stops playing; with clear, the drawable returns to its first frame. No callback is called. */
    public void stopAnimation(boolean clear) {
        handler.removeCallbacks(stepper);
        animating = false;
        SVGADrawable d = svgaDrawable();
        if (clear && d != null) d.setCurrentFrame(0);
    }

    private SVGADrawable svgaDrawable() {
        Drawable d = getDrawable();
        return d instanceof SVGADrawable ? (SVGADrawable) d : null;
    }

    private void step() {
        SVGADrawable d = svgaDrawable();
        if (!animating || d == null) {
            animating = false;
            return;
        }
        SVGAVideoEntity entity = d.getVideoItem();
        int frames = Math.max(1, entity.getFrames());
        long frameMs = 1000L / Math.max(1, entity.getFPS());
        if (frame >= frames) {
            // the last frame has been shown for its time: one loop is over
            loopsPlayed++;
            frame = 0;
            if (loops > 0 && loopsPlayed >= loops) {
                animating = false;
                if (callback != null) callback.onFinished();
                return;
            }
            if (callback != null) callback.onRepeat();
            if (!animating) return;
        }
        d.setCurrentFrame(frame);
        if (callback != null) callback.onStep(frame, (frame + 1) / (double) frames);
        frame++;
        if (animating) handler.postDelayed(stepper, frameMs);
    }
}
