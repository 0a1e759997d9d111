/*
 * Wraps a list of a room's guards. Each entry holds the user's id, name, picture and level, the
 * guard code and expiry as strings, and a nested FansInfoBean with a badge grade name and number.
 * Every type is a plain holder with accessors, so nothing here parses expireTime or checks
 * guardCode; a caller that needs a date or a number must convert it itself.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Guards of a live room (live/getRanking type 2). guardCode "1" to "3"; expireTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class LiveGuardModel {

    /**
     * Starts empty rather than null. getGuardList returns the live list, so a caller that adds or
     * removes entries changes this model.
     */
    private List<GuardListBean> guardList = new ArrayList<>();

    public List<GuardListBean> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardListBean> guardList) {
        this.guardList = guardList;
    }

    public static class GuardListBean {

        private String userId;
        private String userName;
        private String pic;
        private int userLv;
        private String guardCode;
        private String expireTime;
        /**
         * Null until set, since no code here creates it; check it before reading grade or the
         * grade name.
         */
        private FansInfoBean fansInfo;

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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public int getUserLv() {
            return userLv;
        }

        public void setUserLv(int userLv) {
            this.userLv = userLv;
        }

        public String getGuardCode() {
            return guardCode;
        }

        public void setGuardCode(String guardCode) {
            this.guardCode = guardCode;
        }

        public String getExpireTime() {
            return expireTime;
        }

        public void setExpireTime(String expireTime) {
            this.expireTime = expireTime;
        }

        public FansInfoBean getFansInfo() {
            return fansInfo;
        }

        public void setFansInfo(FansInfoBean fansInfo) {
            this.fansInfo = fansInfo;
        }
    }

    /**
     * Declared separately from the FansInfoBean in LiveGuibinModel, so the two are distinct types
     * even though their fields match.
     */
    public static class FansInfoBean {

        private String fansBrandGradeName;
        private int grade;

        public String getFansBrandGradeName() {
            return fansBrandGradeName;
        }

        public void setFansBrandGradeName(String fansBrandGradeName) {
            this.fansBrandGradeName = fansBrandGradeName;
        }

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }
    }
}
