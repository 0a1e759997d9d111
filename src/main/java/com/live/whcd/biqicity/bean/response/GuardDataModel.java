/*
 * Wraps a list of guard entries. Each entry is a plain holder of an anchor's name and picture, a
 * code string and an int count, and nothing here validates the code or the count.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's guards (info/myGuard).
 */
public class GuardDataModel {

    /**
     * Starts as an empty ArrayList, so a new instance returns an empty list rather than null.
     * getGuardList hands out this same list, and setGuardList stores the given reference as is,
     * null included.
     */
    private List<GuardListBean> guardList = new ArrayList<>();

    public List<GuardListBean> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardListBean> guardList) {
        this.guardList = guardList;
    }

    /**
     * A guard the user holds: code "1" 君王, "2" 亲王, "3" 国王; overTime is the days left.
     */
    public static class GuardListBean {

        private String anchorName;
        private String anchorPic;
        private String code;
        private int overTime;

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public String getAnchorPic() {
            return anchorPic;
        }

        public void setAnchorPic(String anchorPic) {
            this.anchorPic = anchorPic;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public int getOverTime() {
            return overTime;
        }

        public void setOverTime(int overTime) {
            this.overTime = overTime;
        }
    }
}
