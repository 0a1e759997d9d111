// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): states reported to StreamingStateChangedListener.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    UNKNOWN,
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    OPEN_CAMERA_FAIL,
    CAMERA_SWITCHED,
    TORCH_INFO,
    DESTROYED
}
