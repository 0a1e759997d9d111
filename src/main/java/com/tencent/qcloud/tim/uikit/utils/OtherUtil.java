/*
 * Static helpers that style badge views in chat rows. setFansLv and setLevelToTextView choose
 * visibility and a drawable background from a level number. getGuardIdName turns a guard code into
 * a display title, and toHexEncoding turns a color int into an RGB hex string. The class keeps no
 * state apart from the constant drawable table lvList, which setFansLv indexes.
 */
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.tencent.qcloud.tim.uikit.R;

public class OtherUtil {

    public static void setFansLv(TextView tvFansLv, String fansName, int fansLv) {
        // A zero level or a missing name hides the badge entirely.
        if (fansLv == 0 || fansName == null || fansName.isEmpty()) {
            tvFansLv.setVisibility(View.GONE);
            return;
        }

        tvFansLv.setVisibility(View.VISIBLE);
        tvFansLv.setText(fansName);
        // Level n uses lvList[n-1], and levels above 29 use index 29. For example, level 1 gives
        // index 0, and levels 30 and 45 both give index 29, the last drawable.
        tvFansLv.setBackgroundResource(lvList[fansLv > 29 ? 29 : fansLv - 1]);

    }


    /**
     * Thirty drawables in order: index i is the badge for fan level i+1.
     */
    public static final int[] lvList =
            {
                    R.drawable.ic_user_lv_1,
                    R.drawable.ic_user_lv_2,
                    R.drawable.ic_user_lv_3,
                    R.drawable.ic_user_lv_4,
                    R.drawable.ic_user_lv_5,
                    R.drawable.ic_user_lv_6,
                    R.drawable.ic_user_lv_7,
                    R.drawable.ic_user_lv_8,
                    R.drawable.ic_user_lv_9,
                    R.drawable.ic_user_lv_10,
                    R.drawable.ic_user_lv_11,
                    R.drawable.ic_user_lv_12,
                    R.drawable.ic_user_lv_13,
                    R.drawable.ic_user_lv_14,
                    R.drawable.ic_user_lv_15,
                    R.drawable.ic_user_lv_16,
                    R.drawable.ic_user_lv_17,
                    R.drawable.ic_user_lv_18,
                    R.drawable.ic_user_lv_19,
                    R.drawable.ic_user_lv_20,
                    R.drawable.ic_user_lv_21,
                    R.drawable.ic_user_lv_22,
                    R.drawable.ic_user_lv_23,
                    R.drawable.ic_user_lv_24,
                    R.drawable.ic_user_lv_25,
                    R.drawable.ic_user_lv_26,
                    R.drawable.ic_user_lv_27,
                    R.drawable.ic_user_lv_28,
                    R.drawable.ic_user_lv_29,
                    R.drawable.ic_user_lv_30,
            };


    /**
     * Returns six lowercase hex digits in RGB order and drops alpha. For example, red 10, green
     * 255, blue 0 gives "0aff00", the six-character shape that bindInfo accepts as a danmu color.
     */
    public static String toHexEncoding(int color) {
        StringBuffer buf = new java.lang.StringBuffer();
        int red, green, blue;
        java.lang.String Rstr, Gstr, Bstr;
        red = Color.red(color);
        green = Color.green(color);
        blue = Color.blue(color);

        // 获取RGB分量值
        Rstr = java.lang.Integer.toHexString(red);
        Gstr = java.lang.Integer.toHexString(green);
        Bstr = java.lang.Integer.toHexString(blue);
        // Padding is needed because toHexString(10) gives "a"; without it the result would be
        // shorter than six characters and the components would shift.
        Rstr = (Rstr.length() == 1) ? "0" + Rstr : Rstr;
        Gstr = (Gstr.length() == 1) ? "0" + Gstr : Gstr;
        Bstr = (Bstr.length() == 1) ? "0" + Bstr : Bstr;
        buf.append(Rstr);
        buf.append(Gstr);
        buf.append(Bstr);
        return buf.toString();
    }


    /**
     * The number text is always set, and the view is visible only when level > 0. When isMine is
     * true the background is left as it was.
     */
    public static void setLevelToTextView(boolean isMine, int level, TextView mTVGrade) {
        mTVGrade.setText("" + level);
        mTVGrade.setVisibility(level > 0 ? View.VISIBLE : View.GONE);
        if (!isMine) {
            // Each range keeps the drawable named after its lower bound, e.g. level 23 gives
            // ic_user_level_21 and level 40 gives ic_user_level_37.
            if (level >= 1 && level < 11) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_1);
            } else if (level >= 11 && level < 16) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_11);
            } else if (level >= 16 && level < 21) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_16);
            } else if (level >= 21 && level < 24) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_21);
            } else if (level >= 24 && level < 27) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_24);
            } else if (level >= 27 && level < 29) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_27);
            } else if (level >= 29 && level < 31) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_29);
            } else if (level >= 31 && level < 33) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_31);
            } else if (level >= 33 && level < 35) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_33);
            } else if (level >= 35 && level < 37) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_35);
            } else if (level >= 37 && level < 41) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_37);
            } else if (level >= 41 && level < 46) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_41);
            } else if (level >= 46 && level < 51) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_46);
            } else if (level >= 51) {
                mTVGrade.setBackgroundResource(R.drawable.ic_user_level_51);
            } else {
                // Only a level of 0 or below reaches this branch. It clears the background and
                // hides the view.
                mTVGrade.setBackgroundResource(0);
                mTVGrade.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Codes "1", "2" and "3" map to the three guard titles, and any other code returns "".
     * MessageLiveHolder uses this to build the text for a type 5 event.
     */
    public static String getGuardIdName(String guardCode) {

        switch (guardCode) {
            case "1":
                return "郡王";

            case "2":
                return "亲王";

            case "3":
                return "国王";
        }

        return "";
    }

}
