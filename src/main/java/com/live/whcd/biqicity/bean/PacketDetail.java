package com.live.whcd.biqicity.bean;

/**
 * One receiver of a sent red packet: who took it and how many 银票.
 */
public class PacketDetail {

    private String userName;
    private int money;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }
}
