package com.live.whcd.biqicity.bean.response;

/**
 * One daily task of the user (dailytasks/dailyTasksList). receiveState: 0 in progress
 * (receiveNum of taskNum done), 1 reward ready, 2 reward taken.
 */
public class DailyTaskModel {

    private String id;
    private int receiveState;
    private int receiveNum;
    private DailyTaskTpyeBean dailyTaskTpye;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getReceiveState() {
        return receiveState;
    }

    public void setReceiveState(int receiveState) {
        this.receiveState = receiveState;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public DailyTaskTpyeBean getDailyTaskTpye() {
        return dailyTaskTpye;
    }

    public void setDailyTaskTpye(DailyTaskTpyeBean dailyTaskTpye) {
        this.dailyTaskTpye = dailyTaskTpye;
    }

    /**
     * The task's kind: code (sign_one, share_one, give_one, recharge_one), how many times it must be
     * done (taskNum) and its reward: a gift named by giftInfo when gift is true, else 银票.
     */
    public static class DailyTaskTpyeBean {

        private String code;
        private String label;
        private int taskNum;
        private int goldNum;
        private boolean gift;
        private String giftInfo;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public int getTaskNum() {
            return taskNum;
        }

        public void setTaskNum(int taskNum) {
            this.taskNum = taskNum;
        }

        public int getGoldNum() {
            return goldNum;
        }

        public void setGoldNum(int goldNum) {
            this.goldNum = goldNum;
        }

        public boolean getGift() {
            return gift;
        }

        public void setGift(boolean gift) {
            this.gift = gift;
        }

        public String getGiftInfo() {
            return giftInfo;
        }

        public void setGiftInfo(String giftInfo) {
            this.giftInfo = giftInfo;
        }
    }
}
