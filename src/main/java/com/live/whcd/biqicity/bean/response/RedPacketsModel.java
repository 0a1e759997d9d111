package com.live.whcd.biqicity.bean.response;

/**
 * A red packet open in a live room. startTime ("yyyy-MM-dd HH:mm:ss") is when a special packet
 * can be taken.
 */
public class RedPacketsModel {

    private String id;
    private String startTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
