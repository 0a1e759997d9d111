// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a time-ordered set of danmakus.
package master.flame.danmaku.danmaku.model;

import java.util.List;

public interface IDanmakus {
    boolean addItem(BaseDanmaku item);

    boolean removeItem(BaseDanmaku item);

    int size();

    boolean isEmpty();

    void clear();

    BaseDanmaku first();

    BaseDanmaku last();

    boolean contains(BaseDanmaku item);

    /** A copy of the items, ordered by time. */
    List<BaseDanmaku> getItems();
}
