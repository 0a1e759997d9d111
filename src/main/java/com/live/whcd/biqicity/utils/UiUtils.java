package com.live.whcd.biqicity.utils;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import com.live.whcd.biqicity.App;

/**
 * Resource look-ups through the application context.
 */
public class UiUtils {
    /** The one instance; callers use either this field or getInstance(). */
    public static final UiUtils instance = new UiUtils();

    private UiUtils() {
    }

    public static UiUtils getInstance() {
        return instance;
    }

    /** Returns the colour value of the given colour resource. */
    public int getColor(@ColorRes int resId) {
        return ContextCompat.getColor(App.Companion.getContext(), resId);
    }
}
