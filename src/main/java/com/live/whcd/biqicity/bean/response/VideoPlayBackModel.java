/*
 * Plain holder for one replay's address, title, creation time text and play count, each behind a
 * getter and setter that only store or return it.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * One replay (live/getReturnVideoDet); videoId is the address the player opens.
 */
public class VideoPlayBackModel {

    private String videoId;
    private String videoName;
    /**
     * createTime is kept as text exactly as received; nothing here parses or formats it.
     */
    private String createTime;
    private int playNum;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getPlayNum() {
        return playNum;
    }

    public void setPlayNum(int playNum) {
        this.playNum = playNum;
    }
}
