// Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play, shipped as source,
// never published): dp/sp to pixel conversion with the context's display metrics.
package com.tencent.liteav.demo.play.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dpValue * dm.density + 0.5f);
    }

    @SuppressWarnings("deprecation")
    public static int sp2px(Context context, float spValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (spValue * dm.scaledDensity + 0.5f);
    }
}
