/*
 * Holds two strings, rtmpUrl and liveCode, in a plain bean; each getter returns what its setter
 * last stored, or null.
 */
package com.live.whcd.biqicity.bean.response;

public class OpenLiveModel {

    private String rtmpUrl;
    private String liveCode;

    public String getLiveCode() {
        return liveCode;
    }

    public void setLiveCode(String liveCode) {
        this.liveCode = liveCode;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }
}
