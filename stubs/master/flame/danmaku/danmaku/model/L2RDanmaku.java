// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a left-to-right scrolling danmaku.
package master.flame.danmaku.danmaku.model;

public class L2RDanmaku extends BaseDanmaku {
    public L2RDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_LR;
    }
}
