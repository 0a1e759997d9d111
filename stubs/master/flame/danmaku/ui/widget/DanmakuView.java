// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a plain View that holds the added danmakus with their
// times, runs a danmaku clock (prepare/start/pause/resume/clear/release), lays scrolling and fixed items out on
// lines and draws them through the context's cache stuffer; taps go to the OnDanmakuClickListener.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parsing runs on the thread that calls prepare, and layout and drawing run in onDraw on the UI
 * thread; the library does this work on its own handler thread.
 */
public class DanmakuView extends View implements IDanmakuView {

    /** Where a danmaku sits while it is on screen. */
    private static final class Placement {
        int line = -1;
        float top;
        boolean shown;
        final RectF rect = new RectF();
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Danmakus danmakus = new Danmakus();
    private final Map<BaseDanmaku, Placement> placements = new IdentityHashMap<>();
    private final DanmakuTimer timer = new DanmakuTimer();
    private final GestureDetector gestureDetector;

    private DanmakuContext config;
    private DrawHandler.Callback callback;
    private OnDanmakuClickListener clickListener;
    private boolean prepared;
    private boolean started;
    private boolean paused;
    private boolean danmakuVisible = true;
    private boolean drawingCache;
    private boolean showFps;
    private boolean hadContent;
    private long clockBase;
    private long pausedAt;

    public DanmakuView(Context context) {
        this(context, null);
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return clickListener != null;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return dispatchTap(e.getX(), e.getY(), false);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                dispatchTap(e.getX(), e.getY(), true);
            }
        });
    }

    // ---- state ----

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        this.config = config != null ? config : DanmakuContext.create();
        if (parser != null) {
            parser.setConfig(this.config);
            IDanmakus initial = parser.getDanmakus();
            if (initial != null) {
                for (BaseDanmaku d : initial.getItems()) {
                    danmakus.addItem(d);
                }
            }
        }
        prepared = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (prepared && callback != null) {
                    callback.prepared();
                }
            }
        });
    }

    @Override
    public boolean isPrepared() {
        return prepared;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    /** Whether start() has run (and release() has not). */
    public boolean isStarted() {
        return started;
    }

    @Override
    public void start() {
        start(0);
    }

    @Override
    public void start(long position) {
        started = true;
        paused = false;
        clockBase = SystemClock.uptimeMillis() - position;
        postInvalidate();
    }

    @Override
    public void pause() {
        if (started && !paused) {
            pausedAt = getCurrentTime();
            paused = true;
        }
    }

    @Override
    public void resume() {
        if (prepared && !started) {
            start();
        } else if (paused) {
            clockBase = SystemClock.uptimeMillis() - pausedAt;
            paused = false;
            postInvalidate();
        }
    }

    @Override
    public void show() {
        danmakuVisible = true;
        postInvalidate();
    }

    @Override
    public void hide() {
        danmakuVisible = false;
        postInvalidate();
    }

    /** Whether danmakus are drawn (show() / hide()). */
    public boolean isDanmakuVisible() {
        return danmakuVisible;
    }

    /** Removes every danmaku the view holds. */
    @Override
    public void clear() {
        // Unlike the library, whose clear() only wipes what is on screen and keeps the danmakus,
        // this stub removes every item and its placement, and releases each item through the cache
        // stuffer.
        BaseCacheStuffer stuffer = config == null ? null : config.getCacheStuffer();
        List<BaseDanmaku> items = danmakus.getItems();
        danmakus.clear();
        synchronized (placements) {
            placements.clear();
        }
        if (stuffer != null) {
            for (BaseDanmaku d : items) {
                stuffer.releaseResource(d);
            }
        }
        postInvalidate();
    }

    @Override
    public void release() {
        clear();
        mainHandler.removeCallbacksAndMessages(null);
        prepared = false;
        started = false;
        paused = false;
        if (config != null) {
            config.getCacheStuffer().clearCaches();
        }
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item == null) {
            return;
        }
        danmakus.addItem(item);
        postInvalidate();
    }

    /** Every danmaku the view holds (added or parsed, not yet cleared), ordered by time. */
    public IDanmakus getDanmakus() {
        Danmakus copy = new Danmakus();
        for (BaseDanmaku d : danmakus.getItems()) {
            copy.addItem(d);
        }
        return copy;
    }

    /** The danmaku clock in ms: 0 before start, frozen while paused. */
    @Override
    public long getCurrentTime() {
        if (!started) {
            return 0;
        }
        if (paused) {
            return pausedAt;
        }
        return SystemClock.uptimeMillis() - clockBase;
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        Danmakus visible = new Danmakus();
        long now = getCurrentTime();
        if (!started || !danmakuVisible) {
            return visible;
        }
        for (BaseDanmaku d : danmakus.getItems()) {
            if (d.isShownAt(now)) {
                visible.addItem(d);
            }
        }
        return visible;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        clickListener = listener;
        setClickable(listener != null);
    }

    @Override
    public OnDanmakuClickListener getOnDanmakuClickListener() {
        return clickListener;
    }

    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // The flag is only stored; the library builds bitmap caches for the danmakus when it is
        // on.
        drawingCache = enable;
    }

    public boolean isDanmakuDrawingCacheEnabled() {
        return drawingCache;
    }

    @Override
    public void showFPS(boolean show) {
        // Only stored; the library draws a frame-rate readout on the view when this is enabled.
        showFps = show;
    }

    @Override
    public View getView() {
        return this;
    }

    public DanmakuContext getConfig() {
        return config;
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!prepared || !started || config == null) {
            return;
        }
        long now = getCurrentTime();
        timer.update(now);
        if (callback != null) {
            callback.updateTimer(timer);
        }
        if (!danmakuVisible) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        AndroidDisplayer displayer = config.getDisplayer();
        displayer.setSize(width, height);
        AndroidDisplayer.DisplayerConfig dc = displayer.mDisplayConfig;
        dc.scaleTextSize = config.getScaleTextSize();
        dc.danmakuStyle = config.getDanmakuStyle();
        BaseCacheStuffer stuffer = config.getCacheStuffer();

        boolean anyVisible = false;
        long nextStart = Long.MAX_VALUE;
        List<BaseDanmaku> shownNow = new ArrayList<>();
        for (BaseDanmaku d : danmakus.getItems()) {
            if (d.getTime() > now) {
                nextStart = Math.min(nextStart, d.getTime());
                continue;
            }
            Placement p;
            synchronized (placements) {
                p = placements.get(d);
            }
            if (d.isTimeOut(now)) {
                if (p != null) {
                    synchronized (placements) {
                        placements.remove(d);
                    }
                    stuffer.releaseResource(d);
                }
                continue;
            }
            if (p == null) {
                stuffer.prepare(d, false);
                if (!d.isMeasured()) {
                    stuffer.measure(d, dc.getPaint(d, false), false);
                }
                p = new Placement();
                if (!assignLine(d, p, now, width, height)) {
                    continue;
                }
                synchronized (placements) {
                    placements.put(d, p);
                }
            }
            float left = leftAt(d, now, width);
            p.rect.set(left, p.top, left + d.paintWidth, p.top + d.paintHeight);
            stuffer.drawDanmaku(d, canvas, left, p.top, false, dc);
            anyVisible = true;
            if (!p.shown) {
                p.shown = true;
                shownNow.add(d);
            }
        }
        if (callback != null) {
            for (BaseDanmaku d : shownNow) {
                callback.danmakuShown(d);
            }
        }
        if (anyVisible) {
            hadContent = true;
            if (!paused) {
                postInvalidateOnAnimation();
            }
        } else {
            if (hadContent && callback != null && nextStart == Long.MAX_VALUE) {
                callback.drawingFinished();
            }
            hadContent = false;
            if (!paused && nextStart != Long.MAX_VALUE) {
                postInvalidateDelayed(Math.max(1, nextStart - now));
            }
        }
    }

    private float leftAt(BaseDanmaku d, long now, int width) {
        float progress = d.getDuration() <= 0 ? 1f : (now - d.getTime()) / (float) d.getDuration();
        switch (d.getType()) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                return width - progress * (width + d.paintWidth);
            case BaseDanmaku.TYPE_SCROLL_LR:
                return -d.paintWidth + progress * (width + d.paintWidth);
            case BaseDanmaku.TYPE_FIX_TOP:
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return (width - d.paintWidth) / 2f;
            default:
                return 0;
        }
    }

    /** Picks a free line for the danmaku; false when all allowed lines are taken and it has no priority. */
    private boolean assignLine(BaseDanmaku d, Placement p, long now, int width, int height) {
        int type = d.getType();
        if (type == BaseDanmaku.TYPE_SPECIAL) {
            // Special danmakus are pinned at the top-left corner here; the library's special
            // danmakus carry their own positions and motion, which this stub does not model.
            p.top = 0;
            return true;
        }
        float lineHeight = d.paintHeight + config.getDanmakuMargin();
        int maxLines = config.getMaximumLines(type);
        int fit = lineHeight > 0 && height > 0 ? Math.max(1, (int) (height / lineHeight)) : 1;
        if (maxLines <= 0 || maxLines > fit) {
            maxLines = fit;
        }
        boolean noOverlap = config.isPreventOverlapping(type);
        int chosen = -1;
        for (int line = 0; line < maxLines && chosen < 0; line++) {
            if (lineFree(d, line, now, width)) {
                chosen = line;
            }
        }
        if (chosen < 0) {
            if (noOverlap && d.priority <= 0) {
                return false;
            }
            chosen = 0;
        }
        p.line = chosen;
        if (type == BaseDanmaku.TYPE_FIX_BOTTOM) {
            p.top = height - (chosen + 1) * lineHeight;
        } else {
            p.top = chosen * lineHeight;
        }
        return true;
    }

    private boolean lineFree(BaseDanmaku d, int line, long now, int width) {
        synchronized (placements) {
            for (Map.Entry<BaseDanmaku, Placement> e : placements.entrySet()) {
                BaseDanmaku other = e.getKey();
                if (e.getValue().line != line || other.getType() != d.getType() || other.isTimeOut(now)) {
                    continue;
                }
                if (d.getType() == BaseDanmaku.TYPE_SCROLL_RL) {
                    // The earlier item must have fully entered the screen.
                    if (leftAt(other, now, width) + other.paintWidth > width) {
                        return false;
                    }
                } else if (d.getType() == BaseDanmaku.TYPE_SCROLL_LR) {
                    if (leftAt(other, now, width) < 0) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }
        return true;
    }

    // ---- touch ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clickListener == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return handled || super.onTouchEvent(event);
    }

    private boolean dispatchTap(float x, float y, boolean longPress) {
        OnDanmakuClickListener l = clickListener;
        if (l == null) {
            return false;
        }
        Danmakus hits = new Danmakus();
        synchronized (placements) {
            for (Map.Entry<BaseDanmaku, Placement> e : placements.entrySet()) {
                if (e.getValue().rect.contains(x, y)) {
                    hits.addItem(e.getKey());
                }
            }
        }
        boolean handled = false;
        if (!hits.isEmpty()) {
            handled = longPress ? l.onDanmakuLongClick(hits) : l.onDanmakuClick(hits);
        }
        if (!handled && !longPress) {
            handled = l.onViewClick(this);
        }
        return handled;
    }
}
