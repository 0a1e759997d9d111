/*
 * Stand-in for Android-PickerView 4.x wheel (com.contrarywind.view.WheelView): a vertical wheel
 * that draws its adapter's items around the current one (centre item in the centre colour, between
 * two divider lines, followed by the label) and moves the current item by dragging, one item per
 * row height, optionally wrapping around (cyclic).
 */
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.interfaces.IPickerViewData;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {
    private static final int VISIBLE_ITEMS = 7;

    private WheelAdapter mAdapter;
    private int mCurrentItem;
    private boolean mCyclic = true;
    private float mLineSpacingMultiplier = 1.6f;
    private String mLabel;
    private int mTextColorOut = 0xFFA8A8A8;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mDividerColor = 0xFFD5D5D5;
    private OnItemSelectedListener mListener;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mDownY;
    private int mDownItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        if (mCurrentItem >= getItemsCount()) mCurrentItem = Math.max(0, getItemsCount() - 1);
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int currentItem) {
        int count = getItemsCount();
        mCurrentItem = count == 0 ? 0 : Math.max(0, Math.min(currentItem, count - 1));
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        if (lineSpacingMultiplier != 0) {
            mLineSpacingMultiplier = lineSpacingMultiplier;
            requestLayout();
            invalidate();
        }
    }

    public void setLabel(String label) {
        mLabel = label;
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        if (sizeSp > 0) {
            mPaint.setTextSize(sizeSp * getResources().getDisplayMetrics().scaledDensity);
            requestLayout();
            invalidate();
        }
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerColor = color;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private int getItemsCount() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    /** The text the wheel shows for an item. */
    private String textOf(Object item) {
        if (item == null) return "";
        if (item instanceof IPickerViewData) return ((IPickerViewData) item).getPickerViewText();
        // Integers fall through to toString(), so an item of 5 is shown as "5"; the library's
        // WheelView pads Integer values from 0 to 9 to two digits, such as "05".
        return item.toString();
    }

    private float itemHeight() {
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        return (fm.descent - fm.ascent) * mLineSpacingMultiplier;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (itemHeight() * VISIBLE_ITEMS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        if (count == 0) return;
        float itemH = itemHeight();
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baselineShift = -(fm.ascent + fm.descent) / 2;

        mPaint.setColor(mDividerColor);
        canvas.drawLine(0, centerY - itemH / 2, getWidth(), centerY - itemH / 2, mPaint);
        canvas.drawLine(0, centerY + itemH / 2, getWidth(), centerY + itemH / 2, mPaint);

        int half = VISIBLE_ITEMS / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = textOf(mAdapter.getItem(index));
            if (i == 0 && mLabel != null) text = text + mLabel;
            mPaint.setColor(i == 0 ? mTextColorCenter : mTextColorOut);
            canvas.drawText(text, cx, centerY + i * itemH + baselineShift, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = getItemsCount();
        if (count == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = event.getY();
                mDownItem = mCurrentItem;
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // The wheel jumps straight to the row nearest the finger, with no fling and no
                // settling animation; the library scrolls with inertia and snaps smoothly to an
                // item.
                int steps = Math.round((mDownY - event.getY()) / itemHeight());
                int target = mDownItem + steps;
                if (mCyclic) {
                    target = ((target % count) + count) % count;
                } else {
                    target = Math.max(0, Math.min(target, count - 1));
                }
                if (target != mCurrentItem) {
                    mCurrentItem = target;
                    invalidate();
                }
                // The listener runs synchronously on finger-up, even when the item did not change,
                // and ACTION_CANCEL falls to the default branch, which leaves the wheel where the
                // drag stopped and reports nothing; the library reports the item only after the
                // scroll has settled.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    mListener.onItemSelected(mCurrentItem);
                }
                return true;
            default:
                return true;
        }
    }
}
