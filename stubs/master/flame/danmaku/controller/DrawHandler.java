// Stand-in for DanmakuFlameMaster (master.flame.danmaku): holds the drawing callback interface.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {
    private DrawHandler() {
    }

    public interface Callback {
        /** The view has loaded the parser's danmakus and can start. */
        void prepared();

        void updateTimer(DanmakuTimer timer);

        void danmakuShown(BaseDanmaku danmaku);

        /** No danmaku is left to draw. */
        void drawingFinished();
    }
}
