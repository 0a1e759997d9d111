/*
 * A pager tab title that keeps the base class's colour transition and also switches to bold 17sp
 * on entering and to regular 15sp on leaving.
 */
package com.live.whcd.biqicity.ui.widget;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class LiveColorTransitionPagerTitleView extends ColorTransitionPagerTitleView {

    public LiveColorTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // 执行切换
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // 设置粗体
        setTypeface(Typeface.DEFAULT_BOLD);
        // The one-argument setTextSize takes sp. It is applied on every onEnter call, whatever
        // enterPercent is.
        setTextSize(17);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // 执行切换
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        // 恢复普通字体
        setTypeface(Typeface.DEFAULT);
        // Mirrors onEnter, restoring the 15sp size of unselected tabs.
        setTextSize(15);
    }
}
