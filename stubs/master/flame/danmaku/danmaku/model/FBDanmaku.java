// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a fixed bottom danmaku.
package master.flame.danmaku.danmaku.model;

public class FBDanmaku extends BaseDanmaku {
    public FBDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_FIX_BOTTOM;
    }
}
