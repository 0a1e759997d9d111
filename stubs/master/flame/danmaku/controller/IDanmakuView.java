// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the danmaku view contract and its click listener.
package master.flame.danmaku.controller;

import android.view.View;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

    interface OnDanmakuClickListener {
        /** The danmakus under the tap; return true if handled. */
        boolean onDanmakuClick(IDanmakus danmakus);

        boolean onDanmakuLongClick(IDanmakus danmakus);

        /** A tap that hit no danmaku. */
        boolean onViewClick(IDanmakuView view);
    }

    void prepare(BaseDanmakuParser parser, DanmakuContext config);

    boolean isPrepared();

    boolean isPaused();

    void start();

    void start(long position);

    void pause();

    void resume();

    void show();

    void hide();

    void clear();

    void release();

    void addDanmaku(BaseDanmaku item);

    long getCurrentTime();

    IDanmakus getCurrentVisibleDanmakus();

    void setCallback(DrawHandler.Callback callback);

    void setOnDanmakuClickListener(OnDanmakuClickListener listener);

    OnDanmakuClickListener getOnDanmakuClickListener();

    void enableDanmakuDrawingCache(boolean enable);

    void showFPS(boolean show);

    View getView();
}
