// Stand-in for DanmakuFlameMaster (master.flame.danmaku): how long a danmaku stays on screen.
package master.flame.danmaku.danmaku.model;

public class Duration {
    private final long mInitialDuration;
    private float factor = 1.0f;
    public long value;

    public Duration(long initialDuration) {
        mInitialDuration = initialDuration;
        value = initialDuration;
    }

    public void setFactor(float f) {
        if (f > 0) {
            factor = f;
            value = (long) (mInitialDuration * f);
        }
    }

    public float getFactor() {
        return factor;
    }
}
