/*
 * Wraps a follow-list result: a total and two separate lists of FollowListBean entries. Each entry
 * is a mutable bean with one getter and setter per field, plus a public isFollow flag. The two
 * lists are independent fields, and nothing here merges them or keeps total in step with their
 * sizes.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.List;

public class MyFollowsData {

    /**
     * total is a String, not a number, so callers must parse it before doing arithmetic;
     * Integer.parseInt throws NumberFormatException on null or non-numeric text.
     */
    private String total;
    private List<FollowListBean> rows;
    private List<FollowListBean> followList;

    /**
     * Returns the stored list reference itself, which is null until setFollowList runs; getRows
     * behaves the same way for rows.
     */
    public List<FollowListBean> getFollowList() {
        return followList;
    }

    public void setFollowList(List<FollowListBean> followList) {
        this.followList = followList;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public List<FollowListBean> getRows() {
        return rows;
    }

    public void setRows(List<FollowListBean> rows) {
        this.rows = rows;
    }

    public static class FollowListBean {

        private int isAnchor ;
        private String followId;
        private int isLive;
        private int fansNum;
        private String livePic;
        private String liveTag;
        private String liveTitle;
        private String anchorId;
        private String liveId;
        private String userId;
        private String anchorName;

        /**
         * A public boxed Boolean that starts as true for each new instance and has no getter or
         * setter, so code reads and writes the field directly. Being a Boolean, it can be set to
         * null, and unboxing it then, as in if (isFollow), throws NullPointerException.
         */
        public Boolean isFollow = true;

        public int getIsAnchor() {
            return isAnchor;
        }

        public void setIsAnchor(int isAnchor) {
            this.isAnchor = isAnchor;
        }

        public String getFollowId() {
            return followId;
        }

        public void setFollowId(String followId) {
            this.followId = followId;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public int getFansNum() {
            return fansNum;
        }

        public void setFansNum(int fansNum) {
            this.fansNum = fansNum;
        }

        public String getLivePic() {
            return livePic;
        }

        public void setLivePic(String livePic) {
            this.livePic = livePic;
        }

        public String getLiveTag() {
            return liveTag;
        }

        public void setLiveTag(String liveTag) {
            this.liveTag = liveTag;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public void setLiveTitle(String liveTitle) {
            this.liveTitle = liveTitle;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getLiveId() {
            return liveId;
        }

        public void setLiveId(String liveId) {
            this.liveId = liveId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }
    }
}
