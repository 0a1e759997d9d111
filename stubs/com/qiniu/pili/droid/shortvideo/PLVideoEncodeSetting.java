// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): video encoding settings.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;

public class PLVideoEncodeSetting {
    public enum VIDEO_ENCODING_SIZE_LEVEL {
        VIDEO_ENCODING_SIZE_LEVEL_240P_1, VIDEO_ENCODING_SIZE_LEVEL_360P_1, VIDEO_ENCODING_SIZE_LEVEL_480P_1,
        VIDEO_ENCODING_SIZE_LEVEL_544P_1, VIDEO_ENCODING_SIZE_LEVEL_720P_1, VIDEO_ENCODING_SIZE_LEVEL_720P_2,
        VIDEO_ENCODING_SIZE_LEVEL_720P_3, VIDEO_ENCODING_SIZE_LEVEL_1088P_1
    }

    private VIDEO_ENCODING_SIZE_LEVEL encodingSizeLevel = VIDEO_ENCODING_SIZE_LEVEL.VIDEO_ENCODING_SIZE_LEVEL_480P_1;
    private int encodingBitrate = 1000 * 1024;
    private int encodingFps = 30;
    private boolean hwCodecEnabled = true;

    public PLVideoEncodeSetting(Context context) {
    }

    public PLVideoEncodeSetting setEncodingSizeLevel(VIDEO_ENCODING_SIZE_LEVEL level) {
        encodingSizeLevel = level;
        return this;
    }

    public VIDEO_ENCODING_SIZE_LEVEL getEncodingSizeLevel() {
        return encodingSizeLevel;
    }

    public PLVideoEncodeSetting setEncodingBitrate(int bitrate) {
        encodingBitrate = bitrate;
        return this;
    }

    public int getEncodingBitrate() {
        return encodingBitrate;
    }

    public PLVideoEncodeSetting setEncodingFps(int fps) {
        encodingFps = fps;
        return this;
    }

    public int getEncodingFps() {
        return encodingFps;
    }

    public PLVideoEncodeSetting setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
        return this;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }
}
