/*
 * Wraps the ranking of a room: AllRankListModel holds the entries in the order received, each an
 * AllListBean with user id, name, picture and level.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Full ranking of a live room (live/getRanking type 1).
 */
public class AllRankListModel {

    /**
     * Starts empty, so a new object returns an empty list rather than null until setAllList
     * replaces it.
     */
    private List<AllListBean> allList = new ArrayList<>();

    public List<AllListBean> getAllList() {
        return allList;
    }

    public void setAllList(List<AllListBean> allList) {
        this.allList = allList;
    }

    public static class AllListBean {

        private String userId;
        private String userName;
        private String pic;
        /**
         * An int level, 0 when unset.
         */
        private int userLv;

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
    }
}
