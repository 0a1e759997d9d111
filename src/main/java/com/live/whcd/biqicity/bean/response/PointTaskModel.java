/*
 * Holds one task's progress as plain fields with accessors. No method compares completeCount with
 * count or derives a remaining value.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * Progress of one points task, keyed by typeCode in a_integral/tasks: completeCount of count done
 * today, integralNum points each. title, desc and tips come from PointCode.
 */
public class PointTaskModel {

    private String typeCode;
    /**
     * title, desc and tips have setters like the other fields, so they can be filled after the
     * rest; they stay null until then.
     */
    private String title;
    private String desc;
    private String tips;
    /**
     * These ints read as 0 until set. A caller working out the remaining tasks does so outside
     * this class; for example, count 3 and completeCount 1 give 2.
     */
    private int count;
    private int completeCount;
    private int integralNum;

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCompleteCount() {
        return completeCount;
    }

    public void setCompleteCount(int completeCount) {
        this.completeCount = completeCount;
    }

    public int getIntegralNum() {
        return integralNum;
    }

    public void setIntegralNum(int integralNum) {
        this.integralNum = integralNum;
    }
}
