package com.live.whcd.biqicity.bean.response;

/**
 * A red packet the user took; anhorName is the sending anchor (spelled as the server does).
 */
public class GetPacketModel {

    private String id;
    private String anhorName;
    private int money;
    private String endTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAnhorName() {
        return anhorName;
    }

    public void setAnhorName(String anhorName) {
        this.anhorName = anhorName;
    }

    public int getMoney() {
        return money;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
