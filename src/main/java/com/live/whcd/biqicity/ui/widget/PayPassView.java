/*
 * Builds the keypad in code inside the inflated layout, and keeps the typed digits in one
 * StringBuilder. The digit keys append to it, the delete key trims it, and cleanAllTv empties it.
 * After each change refreshBoxes redraws the six boxes from its length. The listener is told once
 * the sixth digit arrives, and it is also told when the close mark or the forget link is tapped.
 */
package com.live.whcd.biqicity.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.live.whcd.biqicity.R;

/**
 * Six-digit pay-password entry with its own number keys. Each key press fills the next box with a
 * dot; the sixth digit hands the whole password to {@link OnPayClickListener#onPassFinish}. The
 * close mark and the "忘记密码" link report through the same listener. An empty
 * {@link #setForgetText forget text} hides the link.
 */
public class PayPassView extends LinearLayout {

    public static final int PASSWORD_LENGTH = 6;

    public interface OnPayClickListener {
        /** The user entered all six digits. */
        void onPassFinish(String password);

        /** The "忘记密码" link was tapped. */
        void onPayForget();

        /** The close mark was tapped. */
        void onPayClose();
    }

    /**
     * The only store of the typed digits; the boxes show dots and never the digits themselves.
     */
    private final StringBuilder mPassword = new StringBuilder();
    /**
     * Filled in initViews from the first six children of pay_pass_boxes, and read by refreshBoxes.
     */
    private final TextView[] mBoxes = new TextView[PASSWORD_LENGTH];
    private TextView mForget;
    private OnPayClickListener mListener;

    public PayPassView(Context context) {
        this(context, null);
    }

    public PayPassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Attaching to this layout makes the inflated children searchable with findViewById
        // straight after.
        LayoutInflater.from(context).inflate(R.layout.widget_pay_pass_view, this, true);
        initViews();
    }

    private void initViews() {
        // The layout must have at least six TextView children here, or the cast and getChildAt
        // fail.
        LinearLayout boxes = findViewById(R.id.pay_pass_boxes);
        int stroke = dp(1);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = (TextView) boxes.getChildAt(i);
            GradientDrawable border = new GradientDrawable();
            border.setColor(Color.WHITE);
            border.setStroke(stroke, 0xFFCCCCCC);
            box.setBackground(border);
            mBoxes[i] = box;
        }
        findViewById(R.id.pay_pass_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPayClose();
                }
            }
        });
        mForget = findViewById(R.id.pay_pass_forget);
        mForget.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPayForget();
                }
            }
        });
        buildKeyboard((LinearLayout) findViewById(R.id.pay_pass_keyboard));
    }

    /** Four rows of three keys: 1-9, a blank, 0 and delete. */
    private void buildKeyboard(LinearLayout keyboard) {
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        // Half a dp in whole pixels, never less than 1: at density 3, dp(1) is 3, and the integer
        // halving gives 1.
        int gap = Math.max(1, dp(1) / 2);
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            // Each key row is 52dp tall, and the gaps between rows and keys come from the margins.
            LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, dp(52));
            lineParams.topMargin = gap;
            keyboard.addView(line, lineParams);
            for (int col = 0; col < 3; col++) {
                // The keys are read row by row, so row 3, column 1 is index 10, which is "0".
                final String key = keys[row * 3 + col];
                TextView button = new TextView(getContext());
                button.setGravity(Gravity.CENTER);
                button.setText(key);
                button.setTextColor(0xFF333333);
                // The digits are one character long and get 22sp. The delete label and the empty
                // key fall to 16sp.
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, key.length() == 1 ? 22 : 16);
                button.setBackgroundColor(key.isEmpty() ? 0xFFE5E5E5 : Color.WHITE);
                LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                if (col > 0) {
                    params.leftMargin = gap;
                }
                line.addView(button, params);
                // The empty key gets a grey background and no click listener, so it only fills the
                // grid.
                if (key.isEmpty()) {
                    continue;
                }
                button.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any one-character key is a digit; the only other labelled key is delete.
                        if (key.length() == 1) {
                            inputDigit(key.charAt(0));
                        } else {
                            deleteLast();
                        }
                    }
                });
            }
        }
    }

    private void inputDigit(char digit) {
        // Once six digits are typed, further presses are ignored until a delete or a clear.
        if (mPassword.length() >= PASSWORD_LENGTH) {
            return;
        }
        mPassword.append(digit);
        refreshBoxes();
        // This fires only on the press that reaches six. Deleting and retyping the last digit
        // fires it again with the new password.
        if (mPassword.length() == PASSWORD_LENGTH && mListener != null) {
            mListener.onPassFinish(mPassword.toString());
        }
    }

    private void deleteLast() {
        if (mPassword.length() > 0) {
            // Does nothing when there are no digits yet, so extra delete presses are harmless.
            mPassword.deleteCharAt(mPassword.length() - 1);
            refreshBoxes();
        }
    }

    private void refreshBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Box i shows a dot while i is below the digit count, so three digits fill boxes 0 to
            // 2.
            mBoxes[i].setText(i < mPassword.length() ? "●" : "");
        }
    }

    /** Empties all six boxes so the password can be typed again. */
    public void cleanAllTv() {
        // This empties the typed digits without firing any listener.
        mPassword.setLength(0);
        refreshBoxes();
    }

    /** The digits typed so far. */
    public String getPassword() {
        return mPassword.toString();
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mListener = listener;
    }

    public String getForgetText() {
        return mForget.getText().toString();
    }

    /** The forget-password link's text; an empty text hides the link. */
    public void setForgetText(String text) {
        mForget.setText(text);
        // Null or empty text hides the link entirely, and any other text shows it.
        mForget.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    private int dp(float value) {
        // Converts dp to pixels, rounded to a whole number, for example 52dp at density 2 is
        // 104px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }
}
