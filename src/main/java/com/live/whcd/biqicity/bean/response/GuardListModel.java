/*
 * Wraps a list of priced guard options. Each has an id, a name and an int price in guardGold, read
 * and written only through plain accessors.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Guard price list of live/specifications.
 */
public class GuardListModel {

    /**
     * Empty by default, so a new instance never returns null. The getter returns this same list
     * instance.
     */
    private List<GuardListBean> guardList = new ArrayList<>();

    public List<GuardListBean> getGuardList() {
        return guardList;
    }

    public void setGuardList(List<GuardListBean> guardList) {
        this.guardList = guardList;
    }

    public static class GuardListBean {

        private String guardId;
        private String guardName;
        /**
         * An int that reads as 0 until set; no accessor rejects a zero or negative value.
         */
        private int guardGold;

        public String getGuardId() {
            return guardId;
        }

        public void setGuardId(String guardId) {
            this.guardId = guardId;
        }

        public String getGuardName() {
            return guardName;
        }

        public void setGuardName(String guardName) {
            this.guardName = guardName;
        }

        public int getGuardGold() {
            return guardGold;
        }

        public void setGuardGold(int guardGold) {
            this.guardGold = guardGold;
        }
    }
}
