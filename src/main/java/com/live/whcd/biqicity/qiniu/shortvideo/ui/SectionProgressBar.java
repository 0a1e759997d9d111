package com.live.whcd.biqicity.qiniu.shortvideo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recording progress of a multi-section short video. Each finished section adds a break point
 * (the running total in ms); while the state is {@link State#START} the bar grows from the last
 * break point with the clock. A mark shows the first point (the shortest allowed video), and the
 * whole width stands for the total time.
 */
public class SectionProgressBar extends View {

    public enum State {
        START, PAUSE
    }

    private final Paint mBackgroundPaint = new Paint();
    private final Paint mBarPaint = new Paint();
    private final Paint mMarkPaint = new Paint();
    private final List<Long> mBreakPoints = new ArrayList<>();
    private long mTotalTimeMs = 10 * 1000;
    private long mFirstPointTimeMs;
    private State mState = State.PAUSE;
    private long mStartedAt;
    private float mDensity;

    public SectionProgressBar(Context context) {
        super(context);
        init();
    }

    public SectionProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mDensity = getResources().getDisplayMetrics().density;
        mBackgroundPaint.setColor(0x33FFFFFF);
        mBarPaint.setColor(0xFFFF6F3D);
        mMarkPaint.setColor(Color.WHITE);
    }

    /** The shortest allowed video, marked on the bar. */
    public void setFirstPointTime(long timeMs) {
        mFirstPointTimeMs = timeMs;
        invalidate();
    }

    /** The longest video, which fills the whole bar. */
    public void setTotalTime(Context context, long totalTimeMs) {
        mTotalTimeMs = Math.max(1, totalTimeMs);
        invalidate();
    }

    public long getTotalTime() {
        return mTotalTimeMs;
    }

    public void setBarColor(int color) {
        mBarPaint.setColor(color);
        invalidate();
    }

    public void setCurrentState(State state) {
        if (state == State.START && mState != State.START) {
            mStartedAt = SystemClock.uptimeMillis();
        }
        mState = state;
        invalidate();
    }

    public State getCurrentState() {
        return mState;
    }

    /** Ends a section: timeMs is the total recorded up to its end. */
    public void addBreakPointTime(long timeMs) {
        mBreakPoints.add(Math.min(timeMs, mTotalTimeMs));
        mStartedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    /** Drops the last section (after it was deleted). */
    public void removeLastBreakPoint() {
        if (!mBreakPoints.isEmpty()) {
            mBreakPoints.remove(mBreakPoints.size() - 1);
        }
        invalidate();
    }

    public int getBreakPointCount() {
        return mBreakPoints.size();
    }

    private long lastBreakPoint() {
        return mBreakPoints.isEmpty() ? 0 : mBreakPoints.get(mBreakPoints.size() - 1);
    }

    /** The recorded total in ms, including the running section while recording. */
    public long getCurrentTotalTime() {
        long total = lastBreakPoint();
        if (mState == State.START) {
            total += SystemClock.uptimeMillis() - mStartedAt;
        }
        return Math.min(total, mTotalTimeMs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : Math.round(4 * mDensity);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawRect(0, 0, width, height, mBackgroundPaint);
        float perMs = (float) width / mTotalTimeMs;
        canvas.drawRect(0, 0, getCurrentTotalTime() * perMs, height, mBarPaint);
        float gap = Math.max(1, 2 * mDensity);
        for (long point : mBreakPoints) {
            float x = point * perMs;
            canvas.drawRect(x - gap, 0, x, height, mMarkPaint);
        }
        if (mFirstPointTimeMs > 0 && mFirstPointTimeMs < mTotalTimeMs) {
            float x = mFirstPointTimeMs * perMs;
            canvas.drawRect(x, 0, x + gap, height, mMarkPaint);
        }
        if (mState == State.START) {
            postInvalidateOnAnimation();
        }
    }
}
