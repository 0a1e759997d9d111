// Stand-in for DanmakuFlameMaster (master.flame.danmaku): an in-memory IDanmakus ordered by time, then by insertion.
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDanmakus;

public class Danmakus implements IDanmakus {
    private final List<BaseDanmaku> items = new ArrayList<>();

    public Danmakus() {
    }

    @Override
    public synchronized boolean addItem(BaseDanmaku item) {
        if (item == null) {
            return false;
        }
        int i = items.size();
        while (i > 0 && items.get(i - 1).getTime() > item.getTime()) {
            i--;
        }
        items.add(i, item);
        return true;
    }

    @Override
    public synchronized boolean removeItem(BaseDanmaku item) {
        return items.remove(item);
    }

    @Override
    public synchronized int size() {
        return items.size();
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized BaseDanmaku first() {
        return items.isEmpty() ? null : items.get(0);
    }

    @Override
    public synchronized BaseDanmaku last() {
        return items.isEmpty() ? null : items.get(items.size() - 1);
    }

    @Override
    public synchronized boolean contains(BaseDanmaku item) {
        return items.contains(item);
    }

    @Override
    public synchronized List<BaseDanmaku> getItems() {
        return new ArrayList<>(items);
    }
}
