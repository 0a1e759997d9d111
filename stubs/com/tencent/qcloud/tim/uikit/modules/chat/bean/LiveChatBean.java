// Stand-in for the project's customised TUIKit: the JSON payload of a live-room chat line
// (type 0 chat, 1 entering the room, 2/3/4 gifts, 5 guard opened, 11 joined the fans club,
// 12 anchor live state). Sent as the text of a TIMTextElem, read back with Gson.
package com.tencent.qcloud.tim.uikit.modules.chat.bean;

public class LiveChatBean {
    public int type = 0;
    public String id = "";
    public String userId = "";
    public String userName = "";
    public String userIcon = "";
    public int level = 0;
    public int sex = 0;
    public String personality = "";
    public int fans = 0;
    public int follow = 0;
    public int isAnchor = 0;
    public boolean roomManage = false;
    public boolean isSuperManager = false;
    public String guardCode = "";
    public int isNoble = 0;
    public int fansLv = 0;
    public String fansName = "";
    public String danmuColor = "";
    public String content = "";
    public String anchorId = "";
    public String giftId = "";
    public String giftName = "";
    public int giftNum = 0;
    public String giftPic = "";
    public String giftTxPic = "";
    public String giftDyPic = "";
    public String giftBref = "";
    public int giftType = 0;
    public int gold = 0;
    public int comboNum = 0;
    public String openGuardCode = "";
    public String openGuardTime = "";
    public String chatId = "";
    public String state = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public int getIsAnchor() {
        return isAnchor;
    }

    public void setIsAnchor(int isAnchor) {
        this.isAnchor = isAnchor;
    }

    public boolean isRoomManage() {
        return roomManage;
    }

    public void setRoomManage(boolean roomManage) {
        this.roomManage = roomManage;
    }

    public boolean getIsSuperManager() {
        return isSuperManager;
    }

    public void setIsSuperManager(boolean isSuperManager) {
        this.isSuperManager = isSuperManager;
    }

    public String getGuardCode() {
        return guardCode;
    }

    public void setGuardCode(String guardCode) {
        this.guardCode = guardCode;
    }

    public int getIsNoble() {
        return isNoble;
    }

    public void setIsNoble(int isNoble) {
        this.isNoble = isNoble;
    }

    public int getFansLv() {
        return fansLv;
    }

    public void setFansLv(int fansLv) {
        this.fansLv = fansLv;
    }

    public String getFansName() {
        return fansName;
    }

    public void setFansName(String fansName) {
        this.fansName = fansName;
    }

    public String getDanmuColor() {
        return danmuColor;
    }

    public void setDanmuColor(String danmuColor) {
        this.danmuColor = danmuColor;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAnchorId() {
        return anchorId;
    }

    public void setAnchorId(String anchorId) {
        this.anchorId = anchorId;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftTxPic() {
        return giftTxPic;
    }

    public void setGiftTxPic(String giftTxPic) {
        this.giftTxPic = giftTxPic;
    }

    public String getGiftDyPic() {
        return giftDyPic;
    }

    public void setGiftDyPic(String giftDyPic) {
        this.giftDyPic = giftDyPic;
    }

    public String getGiftBref() {
        return giftBref;
    }

    public void setGiftBref(String giftBref) {
        this.giftBref = giftBref;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getComboNum() {
        return comboNum;
    }

    public void setComboNum(int comboNum) {
        this.comboNum = comboNum;
    }

    public String getOpenGuardCode() {
        return openGuardCode;
    }

    public void setOpenGuardCode(String openGuardCode) {
        this.openGuardCode = openGuardCode;
    }

    public String getOpenGuardTime() {
        return openGuardTime;
    }

    public void setOpenGuardTime(String openGuardTime) {
        this.openGuardTime = openGuardTime;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /** Gift messages are types 2, 3 and 4. */
    public boolean isGift() {
        return type == 2 || type == 3 || type == 4;
    }
}
