// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a fixed top danmaku.
package master.flame.danmaku.danmaku.model;

public class FTDanmaku extends BaseDanmaku {
    public FTDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_FIX_TOP;
    }
}
