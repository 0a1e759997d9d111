/*
 * Flat record of the logged-in user's profile, counters and balances; every accessor only reads or
 * writes its own field, with no checks, derived values or shared state. Callers test the int flags
 * against 1 themselves, because none of them is a boolean here.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * The logged-in user (info/userInfo), kept in SPUtils and App.mCurrentUser.
 * isAnchor 1 for an anchor; isTransaction 1 once a pay password is set; myMoney is the 银票
 * balance; balanceActivityIntegral/frozenActivityIntegral are usable and frozen points;
 * fansGradeRoomId is the room of the fan badge worn; renameNum counts renames done.
 */
public class UserInfo {

    private String userId;
    private String userName;
    private String userIcon;
    private String phone;
    private String qq;
    /**
     * sex is a bare int code, and this class gives no meaning to its values.
     */
    private int sex;
    private String personality;
    private int userLv;
    private int isAnchor;
    private int isTransaction;
    /**
     * myMoney is a long while the point counts are int, so only the balance has room beyond about
     * 2.1 billion.
     */
    private long myMoney;
    /**
     * Usable and frozen points are separate fields; nothing here adds them together or keeps
     * either from going negative.
     */
    private int balanceActivityIntegral;
    private int frozenActivityIntegral;
    /**
     * fans and follow start at 0 and are replaced whole by their setters; nothing here increments
     * them.
     */
    private int fans;
    private int follow;
    /**
     * Like every String field here, this stays null until its setter runs, so readers must handle
     * null.
     */
    private String fansGradeRoomId;
    private String advertisementUrl;
    private int renameNum;
    private String invitationCode;

    public String getUserId() {
        return userId;
    }

    /**
     * Setters store the value as given; none of them trims or validates it.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getPersonality() {
        return personality;
    }

    public void setPersonality(String personality) {
        this.personality = personality;
    }

    public int getUserLv() {
        return userLv;
    }

    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    /**
     * Returns the raw code rather than a boolean, so a test must compare it with 1.
     */
    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public int getIsTransaction() {
        return isTransaction;
    }

    public void setIsTransaction(int isTransaction) {
        this.isTransaction = isTransaction;
    }

    /**
     * The long return keeps large balances exact when they are shown or compared.
     */
    public long getMyMoney() {
        return myMoney;
    }

    public void setMyMoney(long myMoney) {
        this.myMoney = myMoney;
    }

    public int getBalanceActivityIntegral() {
        return balanceActivityIntegral;
    }

    public void setBalanceActivityIntegral(int balanceActivityIntegral) {
        this.balanceActivityIntegral = balanceActivityIntegral;
    }

    public int getFrozenActivityIntegral() {
        return frozenActivityIntegral;
    }

    public void setFrozenActivityIntegral(int frozenActivityIntegral) {
        this.frozenActivityIntegral = frozenActivityIntegral;
    }

    public int getFans() {
        return fans;
    }

    public void setFans(int fans) {
        this.fans = fans;
    }

    public int getFollow() {
        return follow;
    }

    public void setFollow(int follow) {
        this.follow = follow;
    }

    public String getFansGradeRoomId() {
        return fansGradeRoomId;
    }

    public void setFansGradeRoomId(String fansGradeRoomId) {
        this.fansGradeRoomId = fansGradeRoomId;
    }

    public String getAdvertisementUrl() {
        return advertisementUrl;
    }

    public void setAdvertisementUrl(String advertisementUrl) {
        this.advertisementUrl = advertisementUrl;
    }

    public int getRenameNum() {
        return renameNum;
    }

    public void setRenameNum(int renameNum) {
        this.renameNum = renameNum;
    }

    public String getInvitationCode() {
        return invitationCode;
    }

    /**
     * The invitation code is stored as text, so leading zeros or letters survive.
     */
    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }
}
