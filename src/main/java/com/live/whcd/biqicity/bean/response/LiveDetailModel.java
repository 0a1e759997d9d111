/*
 * Holds the details of one live room as a mutable bean: plain fields with matching getters and
 * setters, a nested BannerMapBean for one banner entry, and references to a gift list and a
 * fan-info object. No method computes or validates anything. Each getter returns exactly what the
 * last setter stored, or the Java default (null, 0 or false) if none ran. Both the class and its
 * banner bean implement Serializable, so a whole instance can be written and read with Java object
 * serialization.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class's members. Adding,
 * removing or retyping a field changes it, and bytes serialized before that change then fail with
 * InvalidClassException. Serializing an instance also walks bannerMap, every element of giftList
 * and fansInfo, so each non-null one must itself be serializable or writeObject throws
 * NotSerializableException.
 */
public class LiveDetailModel implements Serializable {

    /**
     * Stored as an int rather than a boolean, so callers compare it against numeric codes; it
     * reads 0 until set. isAdvertisement, sex and isFollow follow the same pattern.
     */
    private int isLive;
    private String firstClz;
    private String fansBrandName;
    private String tag;
    private String notice;
    private String roomNo;
    private int isAdvertisement;
    private String introduce;
    private int sex;
    private String rechargeUrl;
    private String anchorId;
    private String userName;
    private int guardNum;
    /**
     * Kept as text and never parsed here, so any format or empty value passes through unchanged.
     */
    private String lastLiveTime;
    private String liveId;
    private String userId;
    private String towClz;
    private int isFollow;
    private int guardTime;
    private int followNum;
    private String liveSkin;
    private BannerMapBean bannerMap;
    private String roomTitle;
    private int lookNum;
    private List<GiftModel> giftList;
    private int lv;
    private String pic;
    private String officialUrl;
    /**
     * Kept as a long, while counters such as lookNum, followNum and guardNum are ints. This value
     * can therefore exceed 2,147,483,647 but the counters cannot, and casting it to int would
     * silently wrap.
     */
    private long gold;
    private String imGroupId;
    /**
     * These two are primitive booleans, so they default to false and cannot be null, unlike the
     * int-coded flags such as isLive.
     */
    private boolean isRoomManage;
    private boolean isSuperManager;
    private String downloadUrl;

    /**
     * FansInfoModel is a different type from the FansInfoBean nested in PayResultModel, so values
     * of one can't be assigned to the other.
     */
    private FansInfoModel fansInfo;

    public FansInfoModel getFansInfo() {
        return fansInfo;
    }

    public void setFansInfo(FansInfoModel fansInfo) {
        this.fansInfo = fansInfo;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getLv() {
        return lv;
    }

    public void setLv(int lv) {
        this.lv = lv;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public String getFirstClz() {
        return firstClz;
    }

    public void setFirstClz(String firstClz) {
        this.firstClz = firstClz;
    }

    public String getFansBrandName() {
        return fansBrandName;
    }

    public void setFansBrandName(String fansBrandName) {
        this.fansBrandName = fansBrandName;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public void setRoomNo(String roomNo) {
        this.roomNo = roomNo;
    }

    public int getIsAdvertisement() {
        return isAdvertisement;
    }

    public void setIsAdvertisement(int isAdvertisement) {
        this.isAdvertisement = isAdvertisement;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getGuardNum() {
        return guardNum;
    }

    public void setGuardNum(int guardNum) {
        this.guardNum = guardNum;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTowClz() {
        return towClz;
    }

    public void setTowClz(String towClz) {
        this.towClz = towClz;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getGuardTime() {
        return guardTime;
    }

    public void setGuardTime(int guardTime) {
        this.guardTime = guardTime;
    }

    public int getFollowNum() {
        return followNum;
    }

    public void setFollowNum(int followNum) {
        this.followNum = followNum;
    }

    public String getLiveSkin() {
        return liveSkin;
    }

    public void setLiveSkin(String liveSkin) {
        this.liveSkin = liveSkin;
    }

    public BannerMapBean getBannerMap() {
        return bannerMap;
    }

    public void setBannerMap(BannerMapBean bannerMap) {
        this.bannerMap = bannerMap;
    }

    public String getLastLiveTime() {
        return lastLiveTime;
    }

    public void setLastLiveTime(String lastLiveTime) {
        this.lastLiveTime = lastLiveTime;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public int getLookNum() {
        return lookNum;
    }

    public void setLookNum(int lookNum) {
        this.lookNum = lookNum;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to or removing from the result changes
     * this object's gift list. It is null until setGiftList runs.
     */
    public List<GiftModel> getGiftList() {
        return giftList;
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list show up
     * here too.
     */
    public void setGiftList(List<GiftModel> giftList) {
        this.giftList = giftList;
    }

    /**
     * Static nested, so it carries no hidden reference to a LiveDetailModel and can be created or
     * serialized on its own. It must be Serializable because it is reachable through the outer
     * object's bannerMap field.
     */
    public static class BannerMapBean implements Serializable {

        private String picUrl;
        private int type;
        private String url;

        public String getPicUrl() {
            return picUrl;
        }

        public void setPicUrl(String picUrl) {
            this.picUrl = picUrl;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
