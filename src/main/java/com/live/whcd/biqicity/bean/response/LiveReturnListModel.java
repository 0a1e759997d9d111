/*
 * Wraps one page of replay entries. Each VideoListBean holds a video's id, name and picture, a
 * creation time as a string, and an int play count, with plain accessors and no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a room's replays (live/getReturnVideo).
 */
public class LiveReturnListModel {

    /**
     * Empty by default, so a fresh page reads as zero entries rather than null. The setter keeps
     * the given reference, so a later null or a shared list is stored as is.
     */
    private List<VideoListBean> videoList = new ArrayList<>();

    public List<VideoListBean> getVideoList() {
        return videoList;
    }

    public void setVideoList(List<VideoListBean> videoList) {
        this.videoList = videoList;
    }

    public static class VideoListBean {

        private String videoId;
        private String videoName;
        private String pic;
        private String createTime;
        /**
         * Reads as 0 until set.
         */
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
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
}
