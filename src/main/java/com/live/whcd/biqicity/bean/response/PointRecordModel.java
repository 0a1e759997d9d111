/*
 * Holds one points entry as plain fields. profitNumber carries the size of the change and isIncome
 * its direction, so a caller must build any signed value itself.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A points change (a_integral/stream): profitNumber points gained when isIncome, else spent.
 */
public class PointRecordModel {

    private String showName;
    private int profitNumber;
    /**
     * Its accessors are isIncome and setIncome, so the setter drops the is prefix; the value is
     * false until set.
     */
    private boolean isIncome;
    private String createTime;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public int getProfitNumber() {
        return profitNumber;
    }

    public void setProfitNumber(int profitNumber) {
        this.profitNumber = profitNumber;
    }

    public boolean isIncome() {
        return isIncome;
    }

    public void setIncome(boolean isIncome) {
        this.isIncome = isIncome;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
