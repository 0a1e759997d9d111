// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): state listener.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
