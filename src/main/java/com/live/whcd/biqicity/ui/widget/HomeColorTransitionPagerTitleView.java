/*
 * Grows the tab title's text size in step with the page scroll fraction the indicator reports, on
 * top of the inherited colour fade. The onEnter and onLeave calls interpolate between the two
 * sizes while a page is moving. The onSelected and onDeselected calls then set the final colour,
 * weight and size outright.
 */
package com.live.whcd.biqicity.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Home tab title: on top of the inherited colour fade it grows from 15sp to 18sp as its page
 * scrolls in (and back as it leaves), and is bold while selected.
 */
public class HomeColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    private static final float NORMAL_SIZE_SP = 15f;
    private static final float SELECTED_SIZE_SP = 18f;

    public HomeColorTransitionPagerTitleView(Context context) {
        super(context);
        // Every title starts unselected at the smaller size, until the indicator reports a
        // selection.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_SIZE_SP);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Linear in the fraction, so an enterPercent of 0.5 gives 15 + 3 × 0.5 = 16.5sp, and 1
        // gives the full 18sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_SIZE_SP + (SELECTED_SIZE_SP - NORMAL_SIZE_SP) * enterPercent);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // The mirror of onEnter: a leavePercent of 0.5 gives 18 − 1.5 = 16.5sp, and 1 returns the
        // title to 15sp.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, SELECTED_SIZE_SP - (SELECTED_SIZE_SP - NORMAL_SIZE_SP) * leavePercent);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextColor(getSelectedColor());
        setTypeface(Typeface.DEFAULT_BOLD);
        // The size is set outright here and in onDeselected, so the end state does not depend on
        // the last scroll fraction that was reported.
        setTextSize(TypedValue.COMPLEX_UNIT_SP, SELECTED_SIZE_SP);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextColor(getNormalColor());
        setTypeface(Typeface.DEFAULT);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, NORMAL_SIZE_SP);
    }
}
