package com.live.whcd.biqicity.ui.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Touch listener for a TextView whose text holds ClickableSpans (the @-user and #topic# links):
 * a tap on a span runs that span's onClick and consumes the touch; a tap elsewhere is left to the
 * view (and its parents), so the rest of the text still acts like plain text in a list row.
 */
public class TouchTextView implements View.OnTouchListener {

    private final Spannable mSpannable;
    private ClickableSpan mPressedSpan;

    public TouchTextView(Spannable spannable) {
        mSpannable = spannable;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView tv = (TextView) v;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            mPressedSpan = findSpan(tv, event);
            return mPressedSpan != null;
        }
        if (action == MotionEvent.ACTION_UP) {
            ClickableSpan span = findSpan(tv, event);
            ClickableSpan pressed = mPressedSpan;
            mPressedSpan = null;
            if (span != null && span == pressed) {
                span.onClick(tv);
                return true;
            }
            return pressed != null;
        }
        if (action == MotionEvent.ACTION_CANCEL) {
            boolean had = mPressedSpan != null;
            mPressedSpan = null;
            return had;
        }
        return mPressedSpan != null;
    }

    private ClickableSpan findSpan(TextView tv, MotionEvent event) {
        Layout layout = tv.getLayout();
        if (layout == null) {
            return null;
        }
        int x = (int) event.getX() - tv.getTotalPaddingLeft() + tv.getScrollX();
        int y = (int) event.getY() - tv.getTotalPaddingTop() + tv.getScrollY();
        if (y < 0 || y > layout.getHeight()) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = mSpannable.getSpans(offset, offset, ClickableSpan.class);
        for (ClickableSpan span : spans) {
            int start = mSpannable.getSpanStart(span);
            int end = mSpannable.getSpanEnd(span);
            if (offset >= start && offset < end) {
                return span;
            }
        }
        return null;
    }
}
