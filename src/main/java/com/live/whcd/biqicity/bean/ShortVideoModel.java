/*
 * Holds one short-video record's text, counts, flags and user fields behind plain getters and
 * setters, and can be written into an Android Parcel and rebuilt from one. writeToParcel and the
 * Parcel constructor move the same 22 fields in the same order, and CREATOR is the entry Android
 * uses to call that constructor, so those two lists must change together. Nothing is checked or
 * shared, and every field starts as null or 0 until a setter or the Parcel constructor fills it.
 */
package com.live.whcd.biqicity.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class ShortVideoModel implements Parcelable {
    private String advertisementUrl;
    /**
     * Counts and flags are primitive ints, so a value never set reads as 0 rather than null, and a
     * Parcel round trip keeps that 0.
     */
    private int commentNum;
    private String content;
    private String coverImg;
    private String createTime;
    private String downloadUrl;
    private String id;
    private int isAnchor;
    private int isFollow;
    private int isRecommend;
    private int islike;
    private int likeNum;
    private int liveStatus;
    private String musicName;
    private String officialUrl;
    private String rechargeUrl;
    private String resourceUrl;
    private String roomNum;
    private String userId;
    private int userLv;
    private String userName;
    private String userPic;
    /**
     * dataNo and anchorId appear in neither writeToParcel nor the Parcel constructor, so an object
     * rebuilt from a Parcel holds null in both, whatever the original held.
     */
    private String dataNo;
    private String anchorId;

    public String getDataNo() {
        return dataNo;
    }

    public void setDataNo(String dataNo) {
        this.dataNo = dataNo;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    public int getIsRecommend() {
        return isRecommend;
    }

    public void setIsRecommend(int isRecommend) {
        this.isRecommend = isRecommend;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public String getMusicName() {
        return musicName;
    }

    public void setMusicName(String musicName) {
        this.musicName = musicName;
    }

    public String getOfficialUrl() {
        return officialUrl;
    }

    public void setOfficialUrl(String officialUrl) {
        this.officialUrl = officialUrl;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(String roomNum) {
        this.roomNum = roomNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getUserLv() {
        return userLv;
    }

    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    /**
     * Returns 0 because the parcel carries only strings and ints, with no file descriptors that
     * would call for the CONTENTS_FILE_DESCRIPTOR flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is not read, so each field is written the same way whatever the caller passes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is the format. The Parcel constructor reads by position, so moving a
        // line here without moving its match there shifts every later value, for example leaving
        // readString to read the slot where an int was written.
        dest.writeString(this.advertisementUrl);
        dest.writeInt(this.commentNum);
        dest.writeString(this.content);
        dest.writeString(this.coverImg);
        dest.writeString(this.createTime);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.id);
        dest.writeInt(this.isAnchor);
        dest.writeInt(this.isFollow);
        dest.writeInt(this.isRecommend);
        dest.writeInt(this.islike);
        dest.writeInt(this.likeNum);
        dest.writeInt(this.liveStatus);
        dest.writeString(this.musicName);
        dest.writeString(this.officialUrl);
        dest.writeString(this.rechargeUrl);
        dest.writeString(this.resourceUrl);
        dest.writeString(this.roomNum);
        dest.writeString(this.userId);
        dest.writeInt(this.userLv);
        dest.writeString(this.userName);
        dest.writeString(this.userPic);
    }

    /**
     * Leaves the strings null and the ints 0 for code that builds the model through setters.
     */
    public ShortVideoModel() {
    }

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. writeString keeps null,
     * so a null field comes back null.
     */
    protected ShortVideoModel(Parcel in) {
        this.advertisementUrl = in.readString();
        this.commentNum = in.readInt();
        this.content = in.readString();
        this.coverImg = in.readString();
        this.createTime = in.readString();
        this.downloadUrl = in.readString();
        this.id = in.readString();
        this.isAnchor = in.readInt();
        this.isFollow = in.readInt();
        this.isRecommend = in.readInt();
        this.islike = in.readInt();
        this.likeNum = in.readInt();
        this.liveStatus = in.readInt();
        this.musicName = in.readString();
        this.officialUrl = in.readString();
        this.rechargeUrl = in.readString();
        this.resourceUrl = in.readString();
        this.roomNum = in.readString();
        this.userId = in.readString();
        // userLv is read with readInt between the userId and userName strings, which matches its
        // slot in writeToParcel.
        this.userLv = in.readInt();
        this.userName = in.readString();
        this.userPic = in.readString();
    }

    /**
     * Android finds this public static field by its name to rebuild instances, so it must stay
     * named CREATOR.
     */
    public static final Creator<ShortVideoModel> CREATOR = new Creator<ShortVideoModel>() {
        @Override
        public ShortVideoModel createFromParcel(Parcel source) {
            return new ShortVideoModel(source);
        }

        @Override
        public ShortVideoModel[] newArray(int size) {
            return new ShortVideoModel[size];
        }
    };
}
