/*
 * Holds one page of fan badges: FansBrandListModel wraps the list, and each ResultBean carries the
 * room, anchor name, picture, grade name, grade number and experience. An entry with a null roomId
 * stands for wearing none, so code reading roomId must expect null.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's fan badges (info/getFansList).
 */
public class FansBrandListModel {

    /**
     * Starts empty, so a new object returns an empty list, not null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A fan badge of the user in one anchor's room. A null roomId stands for wearing none.
     */
    public static class ResultBean {

        private String roomId;
        private String anchorName;
        private String userPic;
        private String fansBrandGradeName;
        /**
         * grade and fansExp are ints and read 0 when unset.
         */
        private int grade;
        private int fansExp;

        public String getRoomId() {
            return roomId;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }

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

        public int getFansExp() {
            return fansExp;
        }

        public void setFansExp(int fansExp) {
            this.fansExp = fansExp;
        }
    }
}
