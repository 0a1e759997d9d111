/*
 * Holds the wheel's prize list as ResultBean entries. The outer object only wraps that list, and
 * each entry carries one prize's id, name, picture, amount and type code.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * Prizes of the big wheel (turn/getAwardList).
 */
public class TurnAwardModel {

    /**
     * Starts as an empty list, so getResult does not return null before a setter runs, though
     * setResult can still store null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A prize of the wheel; type as in TurnRecordModel: 0 银票, 1 gift, 2 goods, 3 nothing.
     */
    public static class ResultBean {

        private String id;
        private String prizeName;
        private String prizePic;
        private int prizeNum;
        /**
         * type is a bare int code: values outside 0 to 3 are stored as they are, since nothing
         * here checks them.
         */
        private int type;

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

        public String getPrizePic() {
            return prizePic;
        }

        public void setPrizePic(String prizePic) {
            this.prizePic = prizePic;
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
    }
}
