// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the settings a DanmakuView draws with.
package master.flame.danmaku.danmaku.model.android;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Setters here only store their values, which DanmakuView reads when it draws; the library's
 * context also notifies its registered config-change callbacks on each change, which this stub
 * does not.
 */
public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory(this);
    public final AndroidDisplayer mDisplayer = new AndroidDisplayer();

    private int danmakuStyle = IDisplayer.DANMAKU_STYLE_DEFAULT;
    private float[] danmakuStyleValues = new float[0];
    private boolean duplicateMergingEnabled;
    private float scrollSpeedFactor = 1.0f;
    private float scaleTextSize = 1.0f;
    private int danmakuMargin = 0;
    private BaseCacheStuffer cacheStuffer = new SimpleTextCacheStuffer();
    private final Map<Integer, Integer> maximumLines = new HashMap<>();
    private final Map<Integer, Boolean> overlappingPrevented = new HashMap<>();

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleValues = values == null ? new float[0] : values.clone();
        return this;
    }

    public int getDanmakuStyle() {
        return danmakuStyle;
    }

    public float[] getDanmakuStyleValues() {
        return danmakuStyleValues.clone();
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enabled) {
        duplicateMergingEnabled = enabled;
        return this;
    }

    public boolean isDuplicateMergingEnabled() {
        return duplicateMergingEnabled;
    }

    public DanmakuContext setScrollSpeedFactor(float factor) {
        scrollSpeedFactor = factor;
        return this;
    }

    public float getScrollSpeedFactor() {
        return scrollSpeedFactor;
    }

    public DanmakuContext setScaleTextSize(float scale) {
        scaleTextSize = scale;
        return this;
    }

    public float getScaleTextSize() {
        return scaleTextSize;
    }

    public DanmakuContext setDanmakuMargin(int margin) {
        danmakuMargin = margin;
        return this;
    }

    public int getDanmakuMargin() {
        return danmakuMargin;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer stuffer, BaseCacheStuffer.Proxy proxy) {
        if (stuffer != null) {
            cacheStuffer = stuffer;
            cacheStuffer.setProxy(proxy);
        }
        return this;
    }

    public BaseCacheStuffer getCacheStuffer() {
        return cacheStuffer;
    }

    /** Maximum lines per danmaku type; a null map removes all limits. */
    public DanmakuContext setMaximumLines(Map<Integer, Integer> maxLines) {
        maximumLines.clear();
        if (maxLines != null) {
            maximumLines.putAll(maxLines);
        }
        return this;
    }

    /** Maximum lines for the type, or 0 for no limit. */
    public int getMaximumLines(int type) {
        Integer n = maximumLines.get(type);
        return n == null ? 0 : n;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> enabledTypes) {
        overlappingPrevented.clear();
        if (enabledTypes != null) {
            overlappingPrevented.putAll(enabledTypes);
        }
        return this;
    }

    public boolean isPreventOverlapping(int type) {
        return Boolean.TRUE.equals(overlappingPrevented.get(type));
    }

    public AndroidDisplayer getDisplayer() {
        return mDisplayer;
    }
}
