// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): microphone settings (the stand-in records no audio).
package com.qiniu.pili.droid.shortvideo;

public class PLMicrophoneSetting {
    public PLMicrophoneSetting() {
    }
}
