package com.live.whcd.biqicity.bean.response;

/**
 * The current big-wheel task: minutes still to watch before the wheel can be spun.
 */
public class TurnTaskModel {

    private long time;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
