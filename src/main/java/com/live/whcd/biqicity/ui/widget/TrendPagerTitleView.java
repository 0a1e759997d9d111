package com.live.whcd.biqicity.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * Trends ("玩吧") tab title: takes the selected colour and turns bold when its tab is selected,
 * and goes back to the normal colour and weight when deselected. The text size is left to the
 * caller.
 */
public class TrendPagerTitleView extends ColorTransitionPagerTitleView {

    public TrendPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTextColor(getSelectedColor());
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTextColor(getNormalColor());
        setTypeface(Typeface.DEFAULT);
    }
}
