/*
 * Holds one cash-out record as plain fields with accessors. The coded ints and the string amount
 * are stored as given, and this class does not map them to text or to numbers.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A points cash-out (a_integral/convertCashRecord). status: 0 pending, 1 paid, 2 failed;
 * convertCashType: 0 Alipay, 1 bank card. amount is in yuan.
 */
public class PointDrawRecordModel {

    private String orderNo;
    /**
     * A String rather than a number, so a caller that needs arithmetic must parse it and handle a
     * null or malformed value.
     */
    private String amount;
    /**
     * status and convertCashType read as 0 until set, and 0 is one of the listed codes for each.
     * An unset record therefore cannot be told from a set one by these fields alone.
     */
    private int status;
    private int convertCashType;
    private String bankName;
    private String phoneNumber;
    private String remark;
    private String createTime;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getConvertCashType() {
        return convertCashType;
    }

    public void setConvertCashType(int convertCashType) {
        this.convertCashType = convertCashType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
