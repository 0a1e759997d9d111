/*
 * Holds one sent packet as plain fields with accessors. Nothing here checks that remainingMoney
 * stays between 0 and money.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * A red packet the anchor sent; remainingMoney 0 means all taken.
 */
public class SendPacketModel {

    private String id;
    private int money;
    /**
     * An int that reads as 0 until set, so an unset instance looks fully taken.
     */
    private int remainingMoney;
    /**
     * Kept as a string and not parsed here.
     */
    private String addTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public int getRemainingMoney() {
        return remainingMoney;
    }

    public void setRemainingMoney(int remainingMoney) {
        this.remainingMoney = remainingMoney;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }
}
