/*
 * Carries one opening notice as Strings only. type and liveStatus are codes compared as text, and
 * appDataNo is read as a room or a video id depending on type.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A game-server opening notice (clothe/list). type "0" links to the live room appDataNo,
 * "1" to the short video appDataNo. liveStatus "1" means live now; openClotheTime is
 * "yyyy-MM-dd HH:mm:ss".
 */
public class ChuanqiPushModel {

    private String appDataNo;
    /**
     * A String code, so compare it with "0" or "1" as strings; any other value matches neither.
     */
    private String type;
    private String title;
    private String liveStatus;
    private String liveTag;
    /**
     * Plain text as stored; it must be parsed with the pattern given above before any time
     * comparison.
     */
    private String openClotheTime;
    private String synopsis;

    public String getAppDataNo() {
        return appDataNo;
    }

    public void setAppDataNo(String appDataNo) {
        this.appDataNo = appDataNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(String liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getLiveTag() {
        return liveTag;
    }

    public void setLiveTag(String liveTag) {
        this.liveTag = liveTag;
    }

    public String getOpenClotheTime() {
        return openClotheTime;
    }

    public void setOpenClotheTime(String openClotheTime) {
        this.openClotheTime = openClotheTime;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }
}
