/*
 * Holds a live room's settings as a mutable bean of strings and int codes, with one getter and
 * setter per field. Nothing is computed or checked, and an unset field reads null or 0. It shares
 * some field names with LiveDetailModel and OpenLiveModel but is a separate type, so values must
 * be copied field by field between them.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * Unlike LiveDetailModel, this class does not implement Serializable, so passing an instance to
 * ObjectOutputStream.writeObject throws NotSerializableException.
 */
public class LiveSettingModel {

    /**
     * Some names differ from LiveDetailModel's for similar data, such as fristLiveClz here versus
     * firstClz there and liveTag versus tag. Copying between the two by matching names misses
     * these fields.
     */
    private String fristLiveClzId;
    private String downloadUrl;
    private String notice;
    private String introduce;
    private int isAdvertisement;
    private String fristLiveClz;
    private String liveTag;
    private int isLive;
    private String rechargeUrl;
    private String officialUrl;
    /**
     * picStatus, setInfoType and isLive are int codes that read 0 until set; the bean accepts any
     * int without range checks.
     */
    private int picStatus;
    private String towLiveClzId;
    private String fansBrandGradeName;
    private String liveCode;
    /**
     * roomId and room_id are two independent fields with separate accessors. Setting one never
     * updates the other, so code that reads one does not see a value stored only in the other.
     */
    private String roomId;
    private String room_id;
    private String roomTitle;
    private String liveId;
    private String towLiveClz;
    private String tagId;
    private String livePic;
    /**
     * rtmpUrl and liveCode also appear in OpenLiveModel, but the two classes share no type, so
     * each holds its own copy of whatever was set.
     */
    private String rtmpUrl;
    private int setInfoType;
    /**
     * The expiry is kept as text and never parsed, while liveCardTime is an int; the class
     * enforces no link between the two.
     */
    private String liveCardExpireTime;
    private int liveCardTime;
    private String posterPic;
    private String posterUrl;

    public String getPosterPic() {
        return posterPic;
    }

    public void setPosterPic(String posterPic) {
        this.posterPic = posterPic;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public void setPosterUrl(String posterUrl) {
        this.posterUrl = posterUrl;
    }

    /**
     * Despite the underscore, the JavaBeans property name derived from getRoom_id is room_id,
     * which is distinct from the roomId property.
     */
    public String getRoom_id() {
        return room_id;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getLiveCode() {
        return liveCode;
    }

    public void setLiveCode(String liveCode) {
        this.liveCode = liveCode;
    }

    public String getTagId() {
        return tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public String getLivePic() {
        return livePic;
    }

    public void setLivePic(String livePic) {
        this.livePic = livePic;
    }

    public String getFansBrandGradeName() {
        return fansBrandGradeName;
    }

    public void setFansBrandGradeName(String fansBrandGradeName) {
        this.fansBrandGradeName = fansBrandGradeName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public int getPicStatus() {
        return picStatus;
    }

    public void setPicStatus(int picStatus) {
        this.picStatus = picStatus;
    }

    public String getFristLiveClzId() {
        return fristLiveClzId;
    }

    public void setFristLiveClzId(String fristLiveClzId) {
        this.fristLiveClzId = fristLiveClzId;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getRtmpUrl() {
        return rtmpUrl;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.rtmpUrl = rtmpUrl;
    }

    public int getIsAdvertisement() {
        return isAdvertisement;
    }

    public void setIsAdvertisement(int isAdvertisement) {
        this.isAdvertisement = isAdvertisement;
    }

    public int getSetInfoType() {
        return setInfoType;
    }

    public void setSetInfoType(int setInfoType) {
        this.setInfoType = setInfoType;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getTowLiveClzId() {
        return towLiveClzId;
    }

    public void setTowLiveClzId(String towLiveClzId) {
        this.towLiveClzId = towLiveClzId;
    }

    public String getLiveCardExpireTime() {
        return liveCardExpireTime;
    }

    public void setLiveCardExpireTime(String liveCardExpireTime) {
        this.liveCardExpireTime = liveCardExpireTime;
    }

    public String getLiveTag() {
        return liveTag;
    }

    public void setLiveTag(String liveTag) {
        this.liveTag = liveTag;
    }

    public String getTowLiveClz() {
        return towLiveClz;
    }

    public void setTowLiveClz(String towLiveClz) {
        this.towLiveClz = towLiveClz;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getLiveCardTime() {
        return liveCardTime;
    }

    public void setLiveCardTime(int liveCardTime) {
        this.liveCardTime = liveCardTime;
    }

    public String getFristLiveClz() {
        return fristLiveClz;
    }

    public void setFristLiveClz(String fristLiveClz) {
        this.fristLiveClz = fristLiveClz;
    }
}
