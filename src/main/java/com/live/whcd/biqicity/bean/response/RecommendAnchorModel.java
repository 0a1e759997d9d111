/*
 * Wraps a list of anchor entries. Each AnchorListBean holds two ids, a name, a picture, a tag
 * string and an int status, all through plain accessors with no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Suggested anchors of the home page (index/getSuggestAnchor).
 */
public class RecommendAnchorModel {

    /**
     * Empty by default. The getter returns the same list, and the setter replaces it without
     * copying.
     */
    private List<AnchorListBean> anchorList = new ArrayList<>();

    public List<AnchorListBean> getAnchorList() {
        return anchorList;
    }

    public void setAnchorList(List<AnchorListBean> anchorList) {
        this.anchorList = anchorList;
    }

    /**
     * liveStatus 1 means the anchor is live.
     */
    public static class AnchorListBean {

        /**
         * anchorId and userId are separate fields and nothing here links them, so code that opens
         * a room must use whichever id its call needs.
         */
        private String anchorId;
        private String userId;
        private String userName;
        private String userPic;
        private String liveTag;
        /**
         * An int that reads as 0 until set; no method here interprets it.
         */
        private int liveStatus;

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

        public String getLiveTag() {
            return liveTag;
        }

        public void setLiveTag(String liveTag) {
            this.liveTag = liveTag;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }
    }
}
