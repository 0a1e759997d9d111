/*
 * Holds one gift or room event shown in the gift UI, such as the sender, the gift's name and
 * image, and how long it stays. It implements the id, send-size and stay accessors of
 * GiftIdentify. Public fields carry the event type, a noble flag and guard codes.
 */
package com.live.whcd.biqicity.ui.giftui.bean;

public class SendGiftBean extends BaseGiftBean {

    /**
     * Values meant for the public type field. That field starts at 0, which matches none of them,
     * until a caller assigns one.
     */
    public static int TYPE_GIFT = 101;//礼物
    public static int TYPE_INROOM = 102;//进场
    public static int TYPE_OPEN_GUARD = 103;//开通守护
    public static int TYPE_JOIN_FANS = 104;//加入粉丝团

    private String giftId;
    private String userId;
    /**
     * Starts at 1, so a bean built by either constructor counts as a single send until
     * setTheSendGiftSize changes it.
     */
    private int giftSendSize = 1;
    private String userName;
    private String giftName;
    private String giftImg;
    /**
     * Display duration in milliseconds, as the parameter of setTheGiftStay states.
     */
    private long giftStayTime;

    public int type = 0;
    public boolean isNoble = false;//是否贵族
    /**
     * These start as empty strings rather than null.
     */
    public String guardCode = "";
    public String openGuardCode = "";
    public String openGuardTime = "";//开通时间

    public SendGiftBean() {

    }

    /**
     * Only sets the six given values, so send size stays 1, type stays 0 and isNoble stays false.
     */
    public SendGiftBean(String userId, String giftId, String userName, String giftName, String giftImg, long giftStayTime) {
        this.userId = userId;
        this.giftId = giftId;
        this.userName = userName;
        this.giftName = giftName;
        this.giftImg = giftImg;
        this.giftStayTime = giftStayTime;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    @Override
    public String getTheGiftId() {
        return giftId;
    }

    @Override
    public void setTheGiftId(String giftId) {
        this.giftId = giftId;
    }

    @Override
    public String getTheUserId() {
        return userId;
    }

    @Override
    public void setTheUserId(String giftUserId) {
        userId = giftUserId;
    }

    @Override
    public int getTheSendGiftSize() {
        return giftSendSize;
    }

    @Override
    public void setTheSendGiftSize(int size) {
        giftSendSize = size;
    }

    @Override
    public long getTheGiftStay() {
        return giftStayTime;
    }

    @Override
    public void setTheGiftStay(long giftStayMilliseconds) {
        giftStayTime = giftStayMilliseconds;
    }
}
