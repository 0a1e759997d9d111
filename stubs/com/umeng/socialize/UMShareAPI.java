// Stand-in for U-Share (com.umeng.umsdk:share-core, not served): no platform client is installed
// here, so asking a platform for the user's profile (third-party sign-in) answers as cancelled.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {

    private static UMShareAPI instance;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) instance = new UMShareAPI();
        return instance;
    }

    /** Calls onStart, then onCancel(platform, ACTION_GET_PROFILE). */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) return;
        listener.onStart(platform);
        listener.onCancel(platform, UMAuthListener.ACTION_GET_PROFILE);
    }

    /** No platform screen is ever started, so no result belongs to the SDK. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
