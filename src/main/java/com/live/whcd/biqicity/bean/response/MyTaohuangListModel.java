/*
 * Wraps one page of purchase rows. Each RowsBean holds who bought the promotion and for whom, the
 * type name, an int price, and start, end and creation times as strings. These types only carry
 * values through accessors, so choosing between userName and anchorName, and any date handling, is
 * left to the caller.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of live promotions (recomLive/getRecomLiveList).
 */
public class MyTaohuangListModel {

    /**
     * Empty by default. The getter returns the live list, and the setter stores the given
     * reference without copying it.
     */
    private List<RowsBean> rows = new ArrayList<>();

    public List<RowsBean> getRows() {
        return rows;
    }

    public void setRows(List<RowsBean> rows) {
        this.rows = rows;
    }

    /**
     * A bought live promotion. own is true when bought for the user's own room; otherwise userName
     * bought it for anchorName.
     */
    public static class RowsBean {

        /**
         * A primitive boolean, so it reads as false until set; its getter is named getOwn, not
         * isOwn.
         */
        private boolean own;
        private String userName;
        private String anchorName;
        private String typeName;
        /**
         * An int that reads as 0 until set.
         */
        private int buyPrice;
        /**
         * Kept as strings; nothing here parses or compares them, so ordering and format checks
         * fall to the caller.
         */
        private String recomStartTime;
        private String recomEndTime;
        private String createTime;

        public boolean getOwn() {
            return own;
        }

        public void setOwn(boolean own) {
            this.own = own;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAnchorName() {
            return anchorName;
        }

        public void setAnchorName(String anchorName) {
            this.anchorName = anchorName;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public int getBuyPrice() {
            return buyPrice;
        }

        public void setBuyPrice(int buyPrice) {
            this.buyPrice = buyPrice;
        }

        public String getRecomStartTime() {
            return recomStartTime;
        }

        public void setRecomStartTime(String recomStartTime) {
            this.recomStartTime = recomStartTime;
        }

        public String getRecomEndTime() {
            return recomEndTime;
        }

        public void setRecomEndTime(String recomEndTime) {
            this.recomEndTime = recomEndTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
