// Stand-in for Tencent LiteAV (com.tencent.rtmp): pusher settings; unlike the SDK it has getHomeOrientation(),
// so Kotlin can write config.homeOrientation = ...
package com.tencent.rtmp;

public class TXLivePushConfig {
    private int homeOrientation = TXLiveConstants.VIDEO_ANGLE_HOME_DOWN;

    public TXLivePushConfig() {
    }

    public int getHomeOrientation() {
        return homeOrientation;
    }

    public void setHomeOrientation(int homeOrientation) {
        this.homeOrientation = homeOrientation;
    }
}
