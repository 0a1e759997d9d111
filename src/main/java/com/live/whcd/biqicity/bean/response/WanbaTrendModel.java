/*
 * Flat record of one trend: its author, content, attached media, counters and forward details,
 * with every accessor only storing or returning its own field. Being Serializable, it holds only
 * String, int and boolean fields, so the whole object fits in an Intent extra. With no
 * serialVersionUID declared, Java computes one from the class shape, so a changed field set makes
 * older serialized copies unreadable.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;

/**
 * A trend of 玩吧 (dy/allList, dy/info). resourceType: 0 text only, 1 pictures, 2 video;
 * resourceUrl is a JSON array of addresses. islike is 1 when the user liked it. A forward
 * (isForward) carries the forwarder's words in forwardInfo and the author in createUserName.
 * Serializable, so it is passed to the forward screen as an extra.
 */
public class WanbaTrendModel implements Serializable {

    private String id;
    private String userId;
    private String userName;
    private String userPic;
    /**
     * isAnchor and isHowe are int codes, not booleans, and isHowe is passed through as received.
     */
    private int isAnchor;
    private int isHowe;
    private String content;
    private String createTime;
    private int resourceType;
    /**
     * resourceUrl is raw JSON text that this class never parses, so readers must decode the array
     * themselves and handle null or malformed text.
     */
    private String resourceUrl;
    private String coverImg;
    /**
     * When a screen flips islike it must also adjust likeNum, because neither setter touches the
     * other field.
     */
    private int likeNum;
    private int islike;
    private int commentNum;
    private int forwardNum;
    /**
     * isForward is a boolean while islike is an int, so the two flags are tested differently.
     */
    private boolean isForward;
    /**
     * forwardInfo and createUserName stay null unless set, and they only carry meaning when
     * isForward is true.
     */
    private String forwardInfo;
    private String createUserName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getIsHowe() {
        return isHowe;
    }

    public void setIsHowe(int isHowe) {
        this.isHowe = isHowe;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getIslike() {
        return islike;
    }

    public void setIslike(int islike) {
        this.islike = islike;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * Named isForward, with the setter setForward, so JavaBean tools see a property called forward
     * rather than isForward.
     */
    public boolean isForward() {
        return isForward;
    }

    public void setForward(boolean isForward) {
        this.isForward = isForward;
    }

    public String getForwardInfo() {
        return forwardInfo;
    }

    public void setForwardInfo(String forwardInfo) {
        this.forwardInfo = forwardInfo;
    }

    public String getCreateUserName() {
        return createUserName;
    }

    public void setCreateUserName(String createUserName) {
        this.createUserName = createUserName;
    }
}
