package com.live.whcd.biqicity.qiniu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The editable time range of one sticker on the {@link FrameListView} frame strip: a framed span
 * with a drag handle at each end. Dragging a handle moves that end of the range; the strip turns
 * the drag into milliseconds.
 */
public class FrameSelectorView extends FrameLayout {

    /** Told about handle drags, in pixels. */
    interface OnHandleDragListener {
        void onHandleDragged(FrameSelectorView view, boolean leftHandle, float dx);
    }

    private long mStartTime;
    private long mEndTime;
    private OnHandleDragListener mDragListener;
    private final int mHandleWidth;

    public FrameSelectorView(Context context) {
        this(context, null);
    }

    public FrameSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mHandleWidth = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                getResources().getDisplayMetrics()));
        int color = 0xFFFFD800;

        View body = new View(context);
        GradientDrawable frame = new GradientDrawable();
        frame.setColor(Color.TRANSPARENT);
        frame.setStroke(Math.max(1, mHandleWidth / 6), color);
        body.setBackground(frame);
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        addView(handle(true, color), new LayoutParams(mHandleWidth, LayoutParams.MATCH_PARENT,
                android.view.Gravity.LEFT));
        addView(handle(false, color), new LayoutParams(mHandleWidth, LayoutParams.MATCH_PARENT,
                android.view.Gravity.RIGHT));
    }

    private View handle(final boolean left, int color) {
        View handle = new View(getContext());
        handle.setBackgroundColor(color);
        handle.setOnTouchListener(new OnTouchListener() {
            private float mLastX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getRawX();
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - mLastX;
                        mLastX = event.getRawX();
                        if (mDragListener != null && dx != 0) {
                            mDragListener.onHandleDragged(FrameSelectorView.this, left, dx);
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (getParent() != null) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        return true;
                    default:
                        return true;
                }
            }
        });
        return handle;
    }

    void setOnHandleDragListener(OnHandleDragListener listener) {
        mDragListener = listener;
    }

    void setTimes(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    /** Start of the selected range in ms. */
    public long getStartTime() {
        return mStartTime;
    }

    /** End of the selected range in ms. */
    public long getEndTime() {
        return mEndTime;
    }

    /** The narrowest width the selector is drawn with, so both handles stay usable. */
    int getMinWidth() {
        return 2 * mHandleWidth;
    }
}
