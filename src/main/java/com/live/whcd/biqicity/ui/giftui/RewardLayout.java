package com.live.whcd.biqicity.ui.giftui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.live.whcd.biqicity.R;
import com.live.whcd.biqicity.ui.giftui.bean.GiftIdentify;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Column of gift / notice banners (at most {@link #DEFAULT_MAX_ROWS} at once). {@link #put} shows a
 * bean in a new row built by the {@link GiftAdapter}, or, when the adapter's checkUnique matches a
 * row already showing, turns it into a combo on that row (the combo count goes up and the row's
 * stay starts again). A row leaves with the adapter's out-animation once the bean's stay time
 * (default 3 s) has passed without a new combo, and onComboEnd is called. When all rows are busy,
 * the oldest row that has shown for at least a second is kicked out (onKickEnd) to make room;
 * otherwise the bean waits its turn. onPause holds every row, onResume restarts their stay, and
 * onDestroy drops all rows and waiting beans.
 */
public class RewardLayout extends LinearLayout {

    /** Builds and animates the banners for beans of type T. */
    public interface GiftAdapter<T extends GiftIdentify> {
        /** Fills a freshly inflated banner for bean; returns the view to show. */
        View onInit(View view, T bean);

        /** Updates a showing banner for a combo: oldBean was shown, newBean carries the new count. */
        View onUpdate(View view, T oldBean, T newBean);

        /** The animation a banner leaves with (may be null). */
        AnimationSet outAnim();

        /** A banner was pushed out early to make room for another. */
        void onKickEnd(T bean);

        /** A banner's combo ended and it left. */
        void onComboEnd(T bean);

        /** A copy of bean for the layout to keep; it must not be the same object. */
        T generateBean(T bean);

        /** True when newBean continues the combo shown for oldBean. */
        boolean checkUnique(T oldBean, T newBean);

        /** Starts the entering animation of a new banner. */
        void addAnim(View view);
    }

    public static final int DEFAULT_MAX_ROWS = 3;
    public static final long DEFAULT_STAY_MS = 3000;
    /** A row shows at least this long before a new bean may kick it out. */
    public static final long MIN_SHOW_MS = 1000;
    private static final int MAX_WAITING = 50;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Row> mRows = new ArrayList<>();
    private final LinkedList<GiftIdentify> mWaiting = new LinkedList<>();
    @SuppressWarnings("rawtypes")
    private GiftAdapter mAdapter;
    private int mMaxRows = DEFAULT_MAX_ROWS;
    private boolean mPaused;

    private final class Row implements Runnable {
        View view;
        GiftIdentify bean;
        long shownAt;
        boolean leaving;

        @Override
        public void run() {
            if (leaving || mPaused) {
                return;
            }
            long left = stayOf(bean) - (now() - bean.getTheLatestRefreshTime());
            if (left > 0) {
                mHandler.postDelayed(this, left);
            } else {
                removeRow(this, false);
            }
        }
    }

    public RewardLayout(Context context) {
        this(context, null);
    }

    public RewardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public <T extends GiftIdentify> void setGiftAdapter(GiftAdapter<T> adapter) {
        mAdapter = adapter;
    }

    @SuppressWarnings("unchecked")
    public <T extends GiftIdentify> GiftAdapter<T> getGiftAdapter() {
        return mAdapter;
    }

    public void setMaxGift(int maxRows) {
        mMaxRows = Math.max(1, maxRows);
    }

    public int getMaxGift() {
        return mMaxRows;
    }

    /** The beans of the banners now showing (leaving ones excluded), top first. */
    public List<GiftIdentify> getShowingBeans() {
        List<GiftIdentify> list = new ArrayList<>();
        for (Row row : mRows) {
            if (!row.leaving) {
                list.add(row.bean);
            }
        }
        return list;
    }

    /** The number of beans waiting for a free row. */
    public int getWaitingCount() {
        return mWaiting.size();
    }

    /** Shows bean in a new banner, or adds it as a combo to the banner it continues. */
    public void put(final GiftIdentify bean) {
        if (bean == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    put(bean);
                }
            });
            return;
        }
        if (mAdapter == null) {
            return;
        }
        for (Row row : mRows) {
            if (!row.leaving && check(row.bean, bean)) {
                combo(row, bean);
                return;
            }
        }
        for (GiftIdentify waiting : mWaiting) {
            if (check(waiting, bean)) {
                waiting.setTheGiftCount(nextCount(waiting, bean));
                return;
            }
        }
        if (mRows.size() < mMaxRows) {
            showRow(bean);
            return;
        }
        Row oldest = null;
        for (Row row : mRows) {
            if (!row.leaving && now() - row.shownAt >= MIN_SHOW_MS
                    && (oldest == null || row.bean.getTheLatestRefreshTime() < oldest.bean.getTheLatestRefreshTime())) {
                oldest = row;
            }
        }
        if (mWaiting.size() >= MAX_WAITING) {
            mWaiting.removeFirst();
        }
        mWaiting.addLast(copyOf(bean));
        if (oldest != null) {
            removeRow(oldest, true);
        }
    }

    public void onPause() {
        mPaused = true;
        for (Row row : mRows) {
            mHandler.removeCallbacks(row);
        }
    }

    public void onResume() {
        mPaused = false;
        long now = now();
        for (Row row : mRows) {
            if (!row.leaving) {
                row.bean.setTheLatestRefreshTime(now);
                mHandler.removeCallbacks(row);
                mHandler.postDelayed(row, stayOf(row.bean));
            }
        }
        showWaiting();
    }

    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        for (Row row : mRows) {
            row.view.clearAnimation();
        }
        mRows.clear();
        mWaiting.clear();
        removeAllViews();
    }

    @SuppressWarnings("unchecked")
    private boolean check(GiftIdentify oldBean, GiftIdentify newBean) {
        return mAdapter.checkUnique(oldBean, newBean);
    }

    @SuppressWarnings("unchecked")
    private GiftIdentify copyOf(GiftIdentify bean) {
        GiftIdentify copy = (GiftIdentify) mAdapter.generateBean(bean);
        return copy != null ? copy : bean;
    }

    /** The sender's combo count when it is ahead, else one more than before. */
    private static int nextCount(GiftIdentify oldBean, GiftIdentify newBean) {
        return Math.max(newBean.getTheGiftCount(), oldBean.getTheGiftCount() + 1);
    }

    @SuppressWarnings("unchecked")
    private void combo(Row row, GiftIdentify bean) {
        GiftIdentify newBean = copyOf(bean);
        newBean.setTheGiftCount(nextCount(row.bean, bean));
        newBean.setTheCurrentIndex(row.bean.getTheCurrentIndex());
        newBean.setTheLatestRefreshTime(now());
        View updated = mAdapter.onUpdate(row.view, row.bean, newBean);
        if (updated != null && updated != row.view) {
            int index = indexOfChild(row.view);
            removeView(row.view);
            addView(updated, index < 0 ? getChildCount() : index, rowParams());
            row.view = updated;
        }
        row.bean = newBean;
        mHandler.removeCallbacks(row);
        if (!mPaused) {
            mHandler.postDelayed(row, stayOf(newBean));
        }
    }

    @SuppressWarnings("unchecked")
    private void showRow(GiftIdentify bean) {
        GiftIdentify shown = copyOf(bean);
        if (shown.getTheGiftCount() < 1) {
            shown.setTheGiftCount(1);
        }
        shown.setTheCurrentIndex(mRows.size());
        shown.setTheLatestRefreshTime(now());
        View view = LayoutInflater.from(getContext()).inflate(R.layout.widget_reward_gift_item, this, false);
        View initialized = mAdapter.onInit(view, shown);
        if (initialized != null) {
            view = initialized;
        }
        Row row = new Row();
        row.view = view;
        row.bean = shown;
        row.shownAt = now();
        mRows.add(row);
        addView(view, rowParams());
        mAdapter.addAnim(view);
        if (!mPaused) {
            mHandler.postDelayed(row, stayOf(shown));
        }
    }

    private void removeRow(final Row row, final boolean kicked) {
        if (row.leaving) {
            return;
        }
        row.leaving = true;
        mHandler.removeCallbacks(row);
        long delay = 0;
        AnimationSet out = mAdapter == null ? null : mAdapter.outAnim();
        if (out != null) {
            row.view.startAnimation(out);
            delay = out.computeDurationHint();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            @SuppressWarnings("unchecked")
            public void run() {
                row.view.clearAnimation();
                removeView(row.view);
                mRows.remove(row);
                if (mAdapter != null) {
                    if (kicked) {
                        mAdapter.onKickEnd(row.bean);
                    } else {
                        mAdapter.onComboEnd(row.bean);
                    }
                }
                showWaiting();
            }
        }, delay);
    }

    private void showWaiting() {
        if (mPaused || mAdapter == null) {
            return;
        }
        Iterator<GiftIdentify> it = mWaiting.iterator();
        while (mRows.size() < mMaxRows && it.hasNext()) {
            GiftIdentify next = it.next();
            it.remove();
            showRow(next);
        }
    }

    private LayoutParams rowParams() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics()));
        return params;
    }

    private static long stayOf(GiftIdentify bean) {
        long stay = bean.getTheGiftStay();
        return stay > 0 ? stay : DEFAULT_STAY_MS;
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }
}
