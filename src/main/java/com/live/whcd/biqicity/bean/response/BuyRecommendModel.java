/*
 * Holds one bought promotion as plain fields: what was promoted (cover, content, ad URL), the type
 * and user names, the price paid and three time Strings. Only expand is meant to change after
 * loading, when the list opens or closes a row's details.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A bought short-video promotion (sv/myRecommend). expand is list state only: whether the
 * row's detail panel is open.
 */
public class BuyRecommendModel {

    private String coverImg;
    private String content;
    private String typeName;
    private String userName;
    /**
     * The price paid, an int, 0 when unset.
     */
    private int buyPrice;
    /**
     * startTime, endTime and createTime all stay raw Strings; nothing here parses or compares
     * them.
     */
    private String startTime;
    private String endTime;
    private String createTime;
    private String advertisementUrl;
    /**
     * Defaults to false, so each new row starts closed.
     */
    private boolean expand;

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBuyPrice() {
        return buyPrice;
    }

    public void setBuyPrice(int buyPrice) {
        this.buyPrice = buyPrice;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public boolean getExpand() {
        return expand;
    }

    public void setExpand(boolean expand) {
        this.expand = expand;
    }
}
