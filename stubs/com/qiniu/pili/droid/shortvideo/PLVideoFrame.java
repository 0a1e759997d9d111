// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): one decoded video frame.
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;

public class PLVideoFrame {
    private final Bitmap bitmap;
    private final long timestampMs;

    PLVideoFrame(Bitmap bitmap, long timestampMs) {
        this.bitmap = bitmap;
        this.timestampMs = timestampMs;
    }

    public Bitmap toBitmap() {
        return bitmap;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
