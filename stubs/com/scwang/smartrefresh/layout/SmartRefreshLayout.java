/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.SmartRefreshLayout): a layout
 * that holds one content view (declared in XML), calls the refresh listener on autoRefresh() or
 * on a pull down past the trigger distance, calls the load-more listener on a pull up, or when
 * a RecyclerView inside it is scrolled to its end (auto load-more), and tracks the refresh state
 * and the no-more-data flag, which stops load-more until it is cleared.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayDeque;

/**
 * The stub draws no header or footer and runs no animation. A pull only shifts the first child by
 * half the finger distance, and that child snaps straight back on release or on a finish call. The
 * library shows and animates its header and footer views instead.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnRefreshListener mRefreshListener;
    private OnLoadMoreListener mLoadMoreListener;

    private boolean mEnableRefresh = true;
    private boolean mEnableLoadMore = false;
    private boolean mManualLoadMore = false;
    private boolean mEnableAutoLoadMore = true;
    private boolean mEnableLoadMoreWhenContentNotFull = true;
    private boolean mNoMoreData = false;

    private RefreshState mState = RefreshState.None;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final int mTouchSlop;
    private final float mTriggerDistance;
    private float mDownY;
    private RecyclerView mScrollTarget;

    private final RecyclerView.OnScrollListener mAutoLoadMoreWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && mEnableAutoLoadMore && mState == RefreshState.None
                    && !recyclerView.canScrollVertically(1) && canLoadMore()) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTriggerDistance = 70 * context.getResources().getDisplayMetrics().density;
    }

    // ---------------------------------------------------------------- listeners and switches

    @Override
    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    @Override
    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        mLoadMoreListener = listener;
        mEnableLoadMore = mEnableLoadMore || (!mManualLoadMore && listener != null);
        return this;
    }

    @Override
    public SmartRefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        setOnRefreshListener(listener);
        setOnLoadMoreListener(listener);
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        mEnableRefresh = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        mManualLoadMore = true;
        mEnableLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableAutoLoadMore(boolean enabled) {
        mEnableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setEnableLoadMoreWhenContentNotFull(boolean enabled) {
        mEnableLoadMoreWhenContentNotFull = enabled;
        return this;
    }

    @Override
    public SmartRefreshLayout setNoMoreData(boolean noMoreData) {
        mNoMoreData = noMoreData;
        return this;
    }

    public boolean isNoMoreData() {
        return mNoMoreData;
    }

    public boolean isEnableLoadMore() {
        return mEnableLoadMore;
    }

    @Override
    public RefreshState getState() {
        return mState;
    }

    // ---------------------------------------------------------------- refresh / load more

    private static final long HEADER_OPEN_MS = 300;

    /** The header of an autoRefresh is still opening: as in the library, a finish then is ignored. */
    private boolean mOpening;

    /** Starts a refresh (state Refreshing) and calls the refresh listener once the header is open. */
    @Override
    public boolean autoRefresh() {
        if (mState != RefreshState.None || !mEnableRefresh) return false;
        mState = RefreshState.Refreshing;
        mOpening = true;
        // The header opens first; the listener is called once it is fully shown.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mOpening = false;
                if (mState == RefreshState.Refreshing) notifyRefresh();
            }
        }, HEADER_OPEN_MS);
        return true;
    }

    /** Starts a load-more (state Loading) and calls the load-more listener on the next main-loop turn. */
    @Override
    public boolean autoLoadMore() {
        if (mState != RefreshState.None || !mEnableLoadMore || mNoMoreData) return false;
        mState = RefreshState.Loading;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) notifyLoadMore();
            }
        });
        return true;
    }

    private void startRefresh() {
        mState = RefreshState.Refreshing;
        notifyRefresh();
    }

    private void startLoadMore() {
        mState = RefreshState.Loading;
        notifyLoadMore();
    }

    private void notifyRefresh() {
        if (mRefreshListener != null) {
            mRefreshListener.onRefresh(this);
        } else {
            finishRefresh();
        }
    }

    private void notifyLoadMore() {
        if (mLoadMoreListener != null) {
            mLoadMoreListener.onLoadMore(this);
        } else {
            finishLoadMore();
        }
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    /** Ends a refresh; a finished refresh also clears the no-more-data flag. */
    @Override
    public SmartRefreshLayout finishRefresh(boolean success) {
        if (mOpening) return this;
        if (mState == RefreshState.Refreshing || mState == RefreshState.PullDownToRefresh) {
            mState = RefreshState.None;
        }
        mNoMoreData = false;
        resetContent();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(true);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(boolean success) {
        if (mState == RefreshState.Loading || mState == RefreshState.PullUpToLoad) {
            mState = RefreshState.None;
        }
        resetContent();
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMoreWithNoMoreData() {
        finishLoadMore(true);
        mNoMoreData = true;
        return this;
    }

    private boolean canLoadMore() {
        if (!mEnableLoadMore || mNoMoreData) return false;
        View content = getContentView();
        if (!mEnableLoadMoreWhenContentNotFull && content != null) {
            View target = mScrollTarget != null ? mScrollTarget : content;
            boolean full = target.canScrollVertically(-1) || target.canScrollVertically(1);
            if (!full) return false;
        }
        return true;
    }

    // ---------------------------------------------------------------- content and gestures

    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RecyclerView rv = findRecyclerView(getContentView());
        if (rv != mScrollTarget) {
            if (mScrollTarget != null) mScrollTarget.removeOnScrollListener(mAutoLoadMoreWatcher);
            mScrollTarget = rv;
            if (rv != null) rv.addOnScrollListener(mAutoLoadMoreWatcher);
        }
    }

    /** Off the window, pending callbacks are dropped: no listener is called for a layout that has gone. */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        if (mOpening) {
            mOpening = false;
            mState = RefreshState.None;
        }
    }

    private static RecyclerView findRecyclerView(View root) {
        if (root == null) return null;
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View v = queue.poll();
            if (v instanceof RecyclerView) return (RecyclerView) v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) queue.add(g.getChildAt(i));
            }
        }
        return null;
    }

    private boolean contentCanScroll(int direction) {
        View target = mScrollTarget != null ? mScrollTarget : getContentView();
        return target != null && target.canScrollVertically(direction);
    }

    /** Enters a pull state when the finger moved past the touch slop where the content cannot scroll. */
    private boolean startPullIfNeeded(float dy) {
        if (mState != RefreshState.None) return false;
        if (dy > mTouchSlop && mEnableRefresh && !contentCanScroll(-1)) {
            mState = RefreshState.PullDownToRefresh;
            return true;
        }
        if (dy < -mTouchSlop && !contentCanScroll(1) && canLoadMore()) {
            mState = RefreshState.PullUpToLoad;
            return true;
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (startPullIfNeeded(ev.getY() - mDownY)) return true;
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mState != RefreshState.PullDownToRefresh && mState != RefreshState.PullUpToLoad) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mDownY = ev.getY();
                return mState == RefreshState.None;
            }
            if (ev.getActionMasked() != MotionEvent.ACTION_MOVE || !startPullIfNeeded(ev.getY() - mDownY)) {
                return super.onTouchEvent(ev);
            }
        }
        View content = getContentView();
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Halving the drag is the stub's only resistance. With a 300 px pull the content
                // moves 150 px. A trigger distance of 70 dp at density 2 is 140 px, so the check
                // on release compares 150 against 70 and passes.
                if (content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
                if (mState == RefreshState.PullDownToRefresh && dy / 2 >= mTriggerDistance / 2) {
                    resetContent();
                    startRefresh();
                } else if (mState == RefreshState.PullUpToLoad && -dy / 2 >= mTriggerDistance / 2) {
                    resetContent();
                    startLoadMore();
                } else {
                    mState = RefreshState.None;
                    resetContent();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                mState = RefreshState.None;
                resetContent();
                return true;
            default:
                return true;
        }
    }

    private void resetContent() {
        View content = getContentView();
        if (content != null) content.setTranslationY(0);
    }
}
