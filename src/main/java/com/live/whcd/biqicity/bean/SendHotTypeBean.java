/*
 * Carries one promotion type as plain fields with getters and setters; nothing is computed here.
 */
package com.live.whcd.biqicity.bean;

/**
 * A short-video promotion type from sv/priceType. goldNum is the price; for typeCode "qtth"
 * it is the price per day.
 */
public class SendHotTypeBean {

    private String id;
    private String typeCode;
    private String typeName;
    private String typeDescribe;
    /**
     * An int, so a missing value reads as 0. With typeCode "qtth" the total grows with the days,
     * e.g. goldNum 20 for 3 days gives 60.
     */
    private int goldNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getTypeDescribe() {
        return typeDescribe;
    }

    public void setTypeDescribe(String typeDescribe) {
        this.typeDescribe = typeDescribe;
    }

    public int getGoldNum() {
        return goldNum;
    }

    public void setGoldNum(int goldNum) {
        this.goldNum = goldNum;
    }
}
