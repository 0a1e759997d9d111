package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's wheel records (turn/turnList).
 */
public class TurnRecordModel {

    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A wheel prize won. type: 0 银票, 1 gift, 2 goods, 3 nothing; state: 0 not taken, 1 no prize,
     * 2 taken, 3 redeemed. Goods (deliverType 1) are redeemed with an address, after which
     * isCashPrize is true and the parcel can be tracked.
     */
    public static class ResultBean {

        private String id;
        private String prizeName;
        private int prizeNum;
        private int type;
        private int state;
        private int deliverType;
        private boolean isCashPrize;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public void setPrizeNum(int prizeNum) {
            this.prizeNum = prizeNum;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getDeliverType() {
            return deliverType;
        }

        public void setDeliverType(int deliverType) {
            this.deliverType = deliverType;
        }

        public boolean isCashPrize() {
            return isCashPrize;
        }

        public void setCashPrize(boolean isCashPrize) {
            this.isCashPrize = isCashPrize;
        }
    }
}
