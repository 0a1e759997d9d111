// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a special (positioned) danmaku.
package master.flame.danmaku.danmaku.model;

public class SpecialDanmaku extends BaseDanmaku {
    public SpecialDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SPECIAL;
    }
}
