// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): audio encoding settings.
package com.qiniu.pili.droid.shortvideo;

public class PLAudioEncodeSetting {
    private boolean hwCodecEnabled = true;

    public PLAudioEncodeSetting() {
    }

    public PLAudioEncodeSetting setHWCodecEnabled(boolean enabled) {
        hwCodecEnabled = enabled;
        return this;
    }

    public boolean isHWCodecEnabled() {
        return hwCodecEnabled;
    }
}
