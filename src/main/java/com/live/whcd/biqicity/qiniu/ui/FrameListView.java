/*
 * Shows the video as a horizontally scrolling strip of thumbnails, padded by half the view width
 * at each end so that scroll offset 0 puts time 0 under the centre line. Pixels and milliseconds
 * convert through the single factor from pxPerMs. setVideoPath sizes the strip and loads
 * thumbnails on a worker thread, and relayout and placeOverlay position the frames, the fixed
 * rects and the selectors in one content layout from their stored times. Selector drags come back
 * through one shared listener that clamps the range and places the view again. Rects with their
 * times live in mRects and selectors in mSelectors, and both are placed again whenever the width
 * changes.
 */
package com.live.whcd.biqicity.qiniu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qiniu.pili.droid.shortvideo.PLMediaFile;
import com.qiniu.pili.droid.shortvideo.PLVideoFrame;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Frame strip of the video being edited. The strip scrolls under a fixed centre line, and the time
 * under that line is the editing position: scrolling by hand reports it to the
 * {@link OnVideoFrameScrollListener}, {@link #scrollToTime} follows playback without reporting.
 * Stickers get their display time here: {@link #addSelectorView} puts a {@link FrameSelectorView}
 * range (2 s from the current position) on the strip, {@link #addSelectedRect} fixes it as a
 * coloured rect, {@link #getSectionByRectView} gives that rect's times and
 * {@link #showSelectorByRectView} makes it editable again.
 */
public class FrameListView extends FrameLayout {

    /**
     * Called with the time under the centre line after a scroll that changes scrollX while
     * scrollToTime is not running.
     */
    public interface OnVideoFrameScrollListener {
        void onVideoFrameScrollChanged(long timeMs);
    }

    /** A time range in ms. */
    public static class SectionItem {
        private final long startTime;
        private final long endTime;

        public SectionItem(long startTime, long endTime) {
            this.startTime = startTime;
            this.endTime = endTime;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getEndTime() {
            return endTime;
        }
    }

    /**
     * Span given to a new selector, shortened to the video length when the video is shorter.
     */
    private static final long DEFAULT_SECTION_MS = 2000;
    /**
     * Shortest range a handle drag may leave, or the whole video when that is shorter.
     */
    private static final long MIN_SECTION_MS = 500;
    /**
     * Caps the thumbnail count, so each frame covers more time on long videos: a 120 s video gets
     * 60 frames, one every 2000 ms.
     */
    private static final int MAX_FRAMES = 60;

    private final HorizontalScrollView mScrollView;
    private final FrameLayout mContent;
    private final LinearLayout mFrames;
    private final int mFrameWidth;
    private final int mFrameHeight;
    /**
     * Each fixed rect view mapped to {start, end} in ms. getSectionByRectView,
     * showSelectorByRectView and relayout all read times from here.
     */
    private final Map<View, long[]> mRects = new LinkedHashMap<>();
    /**
     * Selectors that relayout places again; removeSelectorView takes them out.
     */
    private final List<FrameSelectorView> mSelectors = new ArrayList<>();
    private OnVideoFrameScrollListener mScrollListener;
    private String mVideoPath;
    private long mDurationMs;
    private int mFrameCount;
    /**
     * True only inside scrollToTime, so the scroll callback that fires during scrollTo is not
     * reported as a user scroll.
     */
    private boolean mIgnoreScroll;
    /**
     * Raised by every setVideoPath that loads frames. A loader thread and the bitmaps it posts act
     * only while their captured generation is still current, so an older load stops and cannot
     * overwrite a newer video's frames.
     */
    private int mLoadGeneration;

    private final FrameSelectorView.OnHandleDragListener mDragListener = new FrameSelectorView.OnHandleDragListener() {
        @Override
        public void onHandleDragged(FrameSelectorView view, boolean leftHandle, float dx) {
            // Turns the pixel drag into ms at the current scale. With 40 px frames covering 1000
            // ms each (0.04 px/ms), a 20 px drag moves the end by 500 ms.
            long dt = Math.round(dx / pxPerMs());
            long start = view.getStartTime();
            long end = view.getEndTime();
            // Unknown length gives no minimum span; a 300 ms video gives 300.
            long minSpan = mDurationMs > 0 ? Math.min(MIN_SECTION_MS, mDurationMs) : 0;
            if (leftHandle) {
                // Keeps the start at or above 0 and at least minSpan before the end. With start
                // 1000, end 3000 and dt -1500, the result is max(0, min(-500, 2500)) = 0.
                start = Math.max(0, Math.min(start + dt, end - minSpan));
            } else {
                // With an unknown length, max equals the dragged end, so the end has no upper cap.
                long max = mDurationMs > 0 ? mDurationMs : Math.max(end + dt, start);
                // With start 1000, end 3000, length 10000 and dt -1800, the result is min(10000,
                // max(1200, 1500)) = 1500.
                end = Math.min(max, Math.max(end + dt, start + minSpan));
            }
            // Times are stored before placing, so a later relayout uses the new range.
            view.setTimes(start, end);
            placeOverlay(view, start, end);
        }
    };

    public FrameListView(Context context) {
        this(context, null);
    }

    /**
     * This view holds the scroll view and the centre line. The scroll view holds mContent, which
     * stacks mFrames at index 0, then the rects, then the selectors.
     */
    public FrameListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFrameWidth = dp(40);
        mFrameHeight = dp(56);

        mScrollView = new HorizontalScrollView(context);
        mScrollView.setHorizontalScrollBarEnabled(false);
        mScrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, mFrameHeight));

        mContent = new FrameLayout(context);
        mScrollView.addView(mContent, new HorizontalScrollView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mFrameHeight));

        mFrames = new LinearLayout(context);
        mFrames.setOrientation(LinearLayout.HORIZONTAL);
        mContent.addView(mFrames, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        View centerLine = new View(context);
        centerLine.setBackgroundColor(0xFFFFFFFF);
        // The line is a sibling laid over the scroll view, not inside it, so it stays put while
        // the strip scrolls.
        addView(centerLine, new LayoutParams(dp(2), mFrameHeight, Gravity.CENTER_HORIZONTAL));

        mScrollView.setOnScrollChangeListener(new OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!mIgnoreScroll && mScrollListener != null && scrollX != oldScrollX) {
                    mScrollListener.onVideoFrameScrollChanged(getCurrentTime());
                }
            }
        });
    }

    /** Reads the video's length and fills the strip with one frame per second (at most 60). */
    public void setVideoPath(String videoPath) {
        mVideoPath = videoPath;
        final PLMediaFile mediaFile = new PLMediaFile(videoPath);
        // A negative reported length is treated as unknown (0).
        mDurationMs = Math.max(0, mediaFile.getDurationMs());
        // Whole seconds rounded up, at least 1 and at most 60: 2500 ms gives 3 frames, and a
        // length of 0 gives none.
        mFrameCount = mDurationMs > 0
                ? (int) Math.max(1, Math.min(MAX_FRAMES, (mDurationMs + 999) / 1000)) : 0;
        mFrames.removeAllViews();
        final List<ImageView> frames = new ArrayList<>();
        for (int i = 0; i < mFrameCount; i++) {
            ImageView frame = new ImageView(getContext());
            frame.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Alternating grey placeholders mark each frame's slot until its bitmap arrives, or
            // for good if decoding fails.
            frame.setBackgroundColor(i % 2 == 0 ? 0xFF333333 : 0xFF444444);
            mFrames.addView(frame, new LinearLayout.LayoutParams(mFrameWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            frames.add(frame);
        }
        // Run before loading, so the strip width and pixel scale already match the new frame
        // count.
        relayout();
        if (mFrameCount == 0) {
            // With no frames no thread starts, so the file is released here instead.
            mediaFile.release();
            return;
        }
        final int generation = ++mLoadGeneration;
        // Frame i is taken at i * step: 2500 ms over 3 frames gives step 833, so frames come from
        // 0, 833 and 1666 ms.
        final long step = mDurationMs / mFrameCount;
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < frames.size(); i++) {
                    if (generation != mLoadGeneration) {
                        break;
                    }
                    PLVideoFrame frame = mediaFile.getVideoFrameByTime(i * step, true);
                    // A missing frame or bitmap leaves that slot's placeholder.
                    final Bitmap bitmap = frame == null ? null : frame.toBitmap();
                    if (bitmap == null) {
                        continue;
                    }
                    final ImageView target = frames.get(i);
                    // ImageViews are set on the UI thread. The generation is checked again there
                    // because a newer load may have started after this bitmap was decoded.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (generation == mLoadGeneration) {
                                target.setImageBitmap(bitmap);
                            }
                        }
                    });
                }
                // Runs both when the loop finishes and when it breaks for a newer load.
                mediaFile.release();
            }
        }, "FrameListView-frames").start();
    }

    public String getVideoPath() {
        return mVideoPath;
    }

    /** The video length in ms (0 when it could not be read). */
    public long getDurationMs() {
        return mDurationMs;
    }

    public void setOnVideoFrameScrollListener(OnVideoFrameScrollListener listener) {
        mScrollListener = listener;
    }

    /** The time under the centre line in ms. */
    public long getCurrentTime() {
        // Dividing the scroll offset by the scale gives the time. With 3 frames of 40 px over 2500
        // ms (0.048 px/ms), scrollX 60 gives 1250 ms. The result is clamped to 0 and, when the
        // length is known, to the length.
        long time = Math.round(mScrollView.getScrollX() / pxPerMs());
        if (mDurationMs > 0) {
            time = Math.min(time, mDurationMs);
        }
        return Math.max(0, time);
    }

    /** Moves the strip so timeMs is under the centre line, without telling the listener. */
    public void scrollToTime(long timeMs) {
        // Negative times go to offset 0.
        int x = Math.round(Math.max(0, timeMs) * pxPerMs());
        // The scroll callback fires inside scrollTo, so setting the flag around it suppresses
        // reporting; finally clears it even if scrollTo throws.
        mIgnoreScroll = true;
        try {
            mScrollView.scrollTo(x, 0);
        } finally {
            mIgnoreScroll = false;
        }
    }

    /** Adds an editable 2 s range starting at the current position (kept inside the video). */
    public FrameSelectorView addSelectorView() {
        long start = getCurrentTime();
        long end = start;
        // With an unknown length the range is empty at the current position, drawn at the
        // selector's minimum width.
        if (mDurationMs > 0) {
            long span = Math.min(DEFAULT_SECTION_MS, mDurationMs);
            // Moves the range back so it ends at the video end: length 5000 and position 4000 give
            // 3000..5000, and length 1500 gives 0..1500.
            if (start + span > mDurationMs) {
                start = mDurationMs - span;
            }
            end = start + span;
        }
        FrameSelectorView selector = new FrameSelectorView(getContext());
        selector.setTimes(start, end);
        selector.setOnHandleDragListener(mDragListener);
        mSelectors.add(selector);
        // Added last, so it lies above every rect; placeOverlay then replaces the zero width.
        mContent.addView(selector, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        placeOverlay(selector, start, end);
        return selector;
    }

    /**
     * Fixes the range of selectorView (a view from {@link #addSelectorView}) as a coloured rect,
     * hides the selector and returns the rect.
     */
    public View addSelectedRect(View selectorView) {
        long start = 0;
        long end = 0;
        // Any other view yields a 0..0 rect and stays visible.
        if (selectorView instanceof FrameSelectorView) {
            start = ((FrameSelectorView) selectorView).getStartTime();
            end = ((FrameSelectorView) selectorView).getEndTime();
            selectorView.setVisibility(GONE);
        }
        View rect = new View(getContext());
        rect.setBackgroundColor(0x66FF6F3D);
        mRects.put(rect, new long[]{start, end});
        // Rects go right above the frames, under every selector.
        mContent.addView(rect, 1, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        placeOverlay(rect, start, end);
        return rect;
    }

    /** The time range of a rect from {@link #addSelectedRect} (0..0 for an unknown view). */
    public SectionItem getSectionByRectView(View rectView) {
        long[] times = mRects.get(rectView);
        return times == null ? new SectionItem(0, 0) : new SectionItem(times[0], times[1]);
    }

    /** Shows selector again over the range of rectView. */
    public void showSelectorByRectView(FrameSelectorView selector, View rectView) {
        // An unknown rect leaves the selector's own times in place.
        long[] times = mRects.get(rectView);
        if (times != null) {
            selector.setTimes(times[0], times[1]);
        }
        // A selector with no parent, for example one taken out by removeSelectorView, is attached
        // and registered again.
        if (selector.getParent() == null) {
            selector.setOnHandleDragListener(mDragListener);
            mSelectors.add(selector);
            mContent.addView(selector, new LayoutParams(0, LayoutParams.MATCH_PARENT));
        }
        selector.setVisibility(VISIBLE);
        placeOverlay(selector, selector.getStartTime(), selector.getEndTime());
    }

    public void removeRectView(View rectView) {
        if (rectView != null) {
            // Dropped from the map, so relayout no longer places it and getSectionByRectView
            // returns 0..0.
            mRects.remove(rectView);
            mContent.removeView(rectView);
        }
    }

    public void removeSelectorView(FrameSelectorView selector) {
        if (selector != null) {
            mSelectors.remove(selector);
            mContent.removeView(selector);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            // relayout uses the new width for the side padding and is posted so its layout changes
            // run after this size pass.
            post(new Runnable() {
                @Override
                public void run() {
                    relayout();
                }
            });
        }
    }

    private int sidePadding() {
        return getWidth() / 2;
    }

    private int stripWidth() {
        return mFrameCount * mFrameWidth;
    }

    /**
     * Strip pixels per ms: 3 frames of 40 px over 2500 ms gives 0.048. Without a known length or
     * frames, it falls back to one frame width per second.
     */
    private float pxPerMs() {
        if (mDurationMs > 0 && stripWidth() > 0) {
            return (float) stripWidth() / mDurationMs;
        }
        return mFrameWidth / 1000f;
    }

    /** Sizes the scrolling content (half a view of space at both ends) and places every range. */
    private void relayout() {
        int pad = sidePadding();
        // The scroll view measures its child without a width limit, so the width is a minimum.
        mContent.setMinimumWidth(2 * pad + stripWidth());
        mContent.requestLayout();
        LayoutParams framesParams = (LayoutParams) mFrames.getLayoutParams();
        // The frames start after the left padding, so time 0 sits under the centre line at scroll
        // 0; the minimum width adds the same space on the right so the last time can reach the
        // line.
        framesParams.leftMargin = pad;
        mFrames.setLayoutParams(framesParams);
        for (Map.Entry<View, long[]> entry : mRects.entrySet()) {
            placeOverlay(entry.getKey(), entry.getValue()[0], entry.getValue()[1]);
        }
        for (FrameSelectorView selector : mSelectors) {
            placeOverlay(selector, selector.getStartTime(), selector.getEndTime());
        }
    }

    private void placeOverlay(View view, long start, long end) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        // A view not yet added to mContent has no params and is skipped.
        if (params == null) {
            return;
        }
        float perMs = pxPerMs();
        int width = Math.round((end - start) * perMs);
        if (view instanceof FrameSelectorView) {
            // Selectors never get narrower than both handles together.
            width = Math.max(width, ((FrameSelectorView) view).getMinWidth());
        }
        // With 540 px padding and 0.048 px/ms, a start of 1000 ms gives a left margin of 540 + 48
        // = 588.
        params.leftMargin = sidePadding() + Math.round(start * perMs);
        // At least 1 px, so an empty range still has a laid-out view.
        params.width = Math.max(width, 1);
        view.setLayoutParams(params);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
