package com.live.whcd.biqicity.qiniu.util;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** Small helpers of the short-video screens. */
public final class Utils {

    private Utils() {
    }

    /** The screen size in pixels (x = width, y = height). */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }
}
