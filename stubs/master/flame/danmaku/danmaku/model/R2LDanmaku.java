// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a right-to-left scrolling danmaku.
package master.flame.danmaku.danmaku.model;

public class R2LDanmaku extends BaseDanmaku {
    public R2LDanmaku(Duration duration) {
        this.duration = duration;
    }

    @Override
    public int getType() {
        return TYPE_SCROLL_RL;
    }
}
