/*
 * Pager tab title that keeps its parent's color blending while pages scroll. It switches to bold
 * while its page is entering and back to the normal typeface while leaving.
 */
package com.live.whcd.biqicity.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BoldColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public BoldColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);  // 实现颜色渐变
        // This runs on every onEnter progress update, not only once the page is fully selected.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);  // 实现颜色渐变
        setTypeface(Typeface.DEFAULT);
    }
}
