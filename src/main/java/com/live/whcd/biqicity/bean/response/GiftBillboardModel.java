/*
 * Carries one billboard row: who sent and how much.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A sender on a room's live gift billboard with the 银票 spent (room/getRealTimeList).
 */
public class GiftBillboardModel {

    private String userId;
    private String userName;
    private String userPic;
    /**
     * A long rather than an int, so totals above Integer.MAX_VALUE (2147483647) still fit; 0 when
     * unset.
     */
    private long gold;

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

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }
}
