// Stand-in for the project's customised TUIKit: a site-wide "radio" notice (type 1: a gift in
// some room, shown as a flying image), posted on EventBus when it arrives (BaseCustomMsg type 6).
package com.tencent.qcloud.tim.uikit.modules.chat.bean;

public class RadioMessage {
    public int type;
    public String anchorId = "";
    public String giftId = "";
    public String giftName = "";
    public String giftPic = "";
    public int giftNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }
}
