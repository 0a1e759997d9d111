/*
 * Stand-in for ExpandLayout (com.zld.expandlayout.ExpandLayout): a text block that shows at most
 * three lines while collapsed, with a 全文 / 收起 toggle under it when the text is longer; a tap on
 * the toggle switches the state and calls the OnExpandListener.
 */
package com.zld.expandlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ExpandLayout extends LinearLayout {
    private static final int COLLAPSED_LINES = 3;

    public interface OnExpandListener {
        void expandChange();
    }

    private final TextView mContent;
    private final TextView mToggle;
    private boolean mExpanded;
    private OnExpandListener mListener;

    public ExpandLayout(Context context) {
        this(context, null);
    }

    public ExpandLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContent = new TextView(context);
        mToggle = new TextView(context);
        mToggle.setTextColor(0xFF3F6AB5);
        mToggle.setVisibility(GONE);
        mToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mExpanded = !mExpanded;
                updateToggle();
                requestLayout();
                if (mListener != null) mListener.expandChange();
            }
        });
        addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(mToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text, boolean expanded, OnExpandListener listener) {
        mContent.setText(text);
        mExpanded = expanded;
        mListener = listener;
        updateToggle();
        requestLayout();
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    public TextView getContentView() {
        return mContent;
    }

    private void updateToggle() {
        mToggle.setText(mExpanded ? "收起" : "全文");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure the whole text first to learn whether it needs the toggle.
        mContent.setMaxLines(Integer.MAX_VALUE);
        mToggle.setVisibility(GONE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        boolean overflow = mContent.getLineCount() > COLLAPSED_LINES;
        if (overflow) {
            mToggle.setVisibility(VISIBLE);
            if (!mExpanded) mContent.setMaxLines(COLLAPSED_LINES);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
