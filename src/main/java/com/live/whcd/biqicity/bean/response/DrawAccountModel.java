/*
 * Holds one cash-out account; every field is a String, and no setter checks or formats its input.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;

/**
 * A cash-out account (a_integral/cashTypeList): an Alipay account or a bank card. Serializable,
 * so it is passed to the edit screen as an extra.
 */
public class DrawAccountModel implements Serializable {

    private String id;
    /**
     * Kept as a String, so the leading zeros of a card or account number survive.
     */
    private String accountNumber;
    private String bankName;
    private String openBank;
    private String cardHolderName;
    private String phoneNumber;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getOpenBank() {
        return openBank;
    }

    public void setOpenBank(String openBank) {
        this.openBank = openBank;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public void setCardHolderName(String cardHolderName) {
        this.cardHolderName = cardHolderName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
