/*
 * Carries the certification record of an anchor as plain fields. isPass decides which fields
 * matter: reason goes with state 2, and the three card URLs point at the photos sent.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * Anchor certification on file (info/getInfoAndLive). isPass: 0 under review, 1 approved,
 * 2 rejected with reason. cardJust/cardBack/cardHand are the ID card photo URLs.
 */
public class AnchorAuthModel {

    private String userName;
    /**
     * Kept as a String, so leading zeros of the number survive.
     */
    private String idCardNum;
    private String qq;
    private String cardJust;
    private String cardBack;
    private String cardHand;
    /**
     * An int, so a missing status reads as 0, which is the same as under review.
     */
    private int isPass;
    /**
     * Carries text with isPass 2; in the other states it can stay null, the String default.
     */
    private String reason;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getIdCardNum() {
        return idCardNum;
    }

    public void setIdCardNum(String idCardNum) {
        this.idCardNum = idCardNum;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getCardJust() {
        return cardJust;
    }

    public void setCardJust(String cardJust) {
        this.cardJust = cardJust;
    }

    public String getCardBack() {
        return cardBack;
    }

    public void setCardBack(String cardBack) {
        this.cardBack = cardBack;
    }

    public String getCardHand() {
        return cardHand;
    }

    public void setCardHand(String cardHand) {
        this.cardHand = cardHand;
    }

    public int getIsPass() {
        return isPass;
    }

    public void setIsPass(int isPass) {
        this.isPass = isPass;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
