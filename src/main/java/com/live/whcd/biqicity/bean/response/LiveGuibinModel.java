/*
 * Wraps a list of a room's viewers. Each holds the user's id, name, picture and level, a gold
 * total, and a nested FansInfoBean with a badge grade name and number. Every type is a plain
 * holder with no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Noble viewers of a live room (live/getRanking type 3), ranked by 银票 given (gold).
 * VIPList is a public field, read under that name.
 */
public class LiveGuibinModel {

    /**
     * Has no getter or setter, unlike the list fields of the other list-holding models here. It
     * starts as an empty ArrayList, and any code can replace or change it directly.
     */
    public List<VIPListBean> VIPList = new ArrayList<>();

    public static class VIPListBean {

        private String userId;
        private String userName;
        private String pic;
        private int userLv;
        /**
         * A long rather than an int, so totals above 2147483647 still fit; it reads as 0 until
         * set.
         */
        private long gold;
        /**
         * Null until set, since no code here creates it.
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

        public long getGold() {
            return gold;
        }

        public void setGold(long gold) {
            this.gold = gold;
        }

        public FansInfoBean getFansInfo() {
            return fansInfo;
        }

        public void setFansInfo(FansInfoBean fansInfo) {
            this.fansInfo = fansInfo;
        }
    }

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
