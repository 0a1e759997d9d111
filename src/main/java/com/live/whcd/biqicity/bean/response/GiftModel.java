/*
 * Holds one gift's data as plain private fields, each with a getter and a setter. No method checks
 * or converts a value, so every field keeps whatever was last stored in it. String fields start as
 * null and int fields start as 0 until they are set.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;

/**
 * A gift offered in a live room (LiveDetailModel.giftList). Serializable because
 * LiveDetailModel is.
 */
public class GiftModel implements Serializable {

    /**
     * id and giftId are separate fields and nothing here ties one to the other, so a caller must
     * use the one its lookup expects.
     */
    private String id;
    private String giftId;
    private String giftName;
    private String giftBref;
    private String giftPic;
    private String giftDyPic;
    private String giftTxPic;
    /**
     * giftType, gold and num are primitives, so an unset value reads as 0 rather than null, and a
     * caller cannot tell a missing number from a real zero.
     */
    private int giftType;
    private int gold;
    private int num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getGiftBref() {
        return giftBref;
    }

    public void setGiftBref(String giftBref) {
        this.giftBref = giftBref;
    }

    public String getGiftPic() {
        return giftPic;
    }

    public void setGiftPic(String giftPic) {
        this.giftPic = giftPic;
    }

    public String getGiftDyPic() {
        return giftDyPic;
    }

    public void setGiftDyPic(String giftDyPic) {
        this.giftDyPic = giftDyPic;
    }

    public String getGiftTxPic() {
        return giftTxPic;
    }

    public void setGiftTxPic(String giftTxPic) {
        this.giftTxPic = giftTxPic;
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

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
