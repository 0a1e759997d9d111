// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): stream status callback.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
