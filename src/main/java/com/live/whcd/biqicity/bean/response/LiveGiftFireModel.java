/*
 * Carries two long counters, fireNum and giftNum, as a plain mutable bean; each getter returns the
 * last value set, or 0.
 */
package com.live.whcd.biqicity.bean.response;

public class LiveGiftFireModel {

    private long fireNum;
    private long giftNum;

    public long getFireNum() {
        return fireNum;
    }

    public void setFireNum(long fireNum) {
        this.fireNum = fireNum;
    }

    public long getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(long giftNum) {
        this.giftNum = giftNum;
    }
}
