/*
 * Stores one stage's minute count, stage number and text, plus public status and priceName fields
 * that start as 0 and as a non-null empty string.
 */
package com.live.whcd.biqicity.bean.response;

public class SignTaskModel {

    public int status = 0;
    public String priceName = "";

    private int minuteNum;
    private String introduce;
    private int stageNo;

    public int getMinuteNum() {
        return minuteNum;
    }

    public void setMinuteNum(int minuteNum) {
        this.minuteNum = minuteNum;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getStageNo() {
        return stageNo;
    }

    public void setStageNo(int stageNo) {
        this.stageNo = stageNo;
    }
}
