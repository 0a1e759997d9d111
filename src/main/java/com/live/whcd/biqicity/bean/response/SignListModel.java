/*
 * Wraps one page of sign-in entries. Each ResultBean holds an id, a day string, a stage number,
 * coded prize and state ints, a prize name and an int count, read and written through plain
 * accessors with no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the user's sign-in records (signtime/signTimeList).
 */
public class SignListModel {

    /**
     * Empty by default. getResult returns the same list, and setResult keeps the given reference.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * A sign-in prize. prizeType: 1 银票, 2 gift, 3 goods; signTimeState: 0 not taken, 1 no prize,
     * 2 taken, 3 goods sent.
     */
    public static class ResultBean {

        private String id;
        private String taskDay;
        private int stageNo;
        /**
         * Both coded ints read as 0 until set. 0 is not among the listed prizeType codes, so an
         * unset entry matches no prize type. For signTimeState, 0 is a listed code, so an unset
         * entry looks not taken.
         */
        private int prizeType;
        private String prizeName;
        private int receiveJackpotNum;
        private int signTimeState;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTaskDay() {
            return taskDay;
        }

        public void setTaskDay(String taskDay) {
            this.taskDay = taskDay;
        }

        public int getStageNo() {
            return stageNo;
        }

        public void setStageNo(int stageNo) {
            this.stageNo = stageNo;
        }

        public int getPrizeType() {
            return prizeType;
        }

        public void setPrizeType(int prizeType) {
            this.prizeType = prizeType;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public int getReceiveJackpotNum() {
            return receiveJackpotNum;
        }

        public void setReceiveJackpotNum(int receiveJackpotNum) {
            this.receiveJackpotNum = receiveJackpotNum;
        }

        public int getSignTimeState() {
            return signTimeState;
        }

        public void setSignTimeState(int signTimeState) {
            this.signTimeState = signTimeState;
        }
    }
}
