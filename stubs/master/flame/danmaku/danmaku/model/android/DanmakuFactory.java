// Stand-in for DanmakuFlameMaster (master.flame.danmaku): creates danmakus of a given type with the context's durations.
package master.flame.danmaku.danmaku.model.android;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.FBDanmaku;
import master.flame.danmaku.danmaku.model.FTDanmaku;
import master.flame.danmaku.danmaku.model.L2RDanmaku;
import master.flame.danmaku.danmaku.model.R2LDanmaku;
import master.flame.danmaku.danmaku.model.SpecialDanmaku;

public class DanmakuFactory {
    public static final long COMMON_DANMAKU_DURATION = 3800;
    public static final long MIN_DANMAKU_DURATION = 4000;

    private final DanmakuContext context;

    public DanmakuFactory(DanmakuContext context) {
        this.context = context;
    }

    /** Returns a new danmaku of the type, or null for an unknown type. */
    public BaseDanmaku createDanmaku(int type) {
        float factor = context == null ? 1f : context.getScrollSpeedFactor();
        switch (type) {
            case BaseDanmaku.TYPE_SCROLL_RL: {
                Duration d = new Duration(MIN_DANMAKU_DURATION);
                d.setFactor(factor);
                return new R2LDanmaku(d);
            }
            case BaseDanmaku.TYPE_SCROLL_LR: {
                Duration d = new Duration(MIN_DANMAKU_DURATION);
                d.setFactor(factor);
                return new L2RDanmaku(d);
            }
            case BaseDanmaku.TYPE_FIX_TOP:
                return new FTDanmaku(new Duration(COMMON_DANMAKU_DURATION));
            case BaseDanmaku.TYPE_FIX_BOTTOM:
                return new FBDanmaku(new Duration(COMMON_DANMAKU_DURATION));
            case BaseDanmaku.TYPE_SPECIAL:
                return new SpecialDanmaku(new Duration(COMMON_DANMAKU_DURATION));
            default:
                return null;
        }
    }
}
