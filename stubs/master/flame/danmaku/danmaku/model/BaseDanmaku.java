// Stand-in for DanmakuFlameMaster (master.flame.danmaku): one danmaku item with its text, style and time.
package master.flame.danmaku.danmaku.model;

public abstract class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_SPECIAL = 7;

    /** Time on the danmaku clock (ms) at which the item appears. */
    private long time;
    public CharSequence text;
    /** Text split on line breaks, or null for a single line. */
    public String[] lines;
    public Object tag;
    public int textColor;
    public int textShadowColor;
    public float textSize = -1;
    public int padding = 0;
    public int priority = 0;
    public boolean isLive;
    /** Measured size; -1 until a cache stuffer measures it. */
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public abstract int getType();

    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    public boolean isMeasured() {
        return paintWidth >= 0 && paintHeight >= 0;
    }

    /** Whether the item is on screen at the given clock time. */
    public boolean isShownAt(long currentTime) {
        long dt = currentTime - time;
        return dt >= 0 && dt <= getDuration();
    }

    public boolean isTimeOut(long currentTime) {
        return currentTime - time > getDuration();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[time=" + time + ", text=" + text + "]";
    }
}
