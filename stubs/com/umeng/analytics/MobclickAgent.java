/*
 * Stand-in for Umeng analytics (MobclickAgent), whose served jar does not load under the test
 * runtime: screens report their resumes and pauses, and nothing is sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
