/*
 * Groups the numbers carried by a payment result: level and experience figures, a gold balance and
 * a nested FansInfoBean with two grade ints. It only stores values and derives nothing from them.
 */
package com.live.whcd.biqicity.bean.response;

public class PayResultModel {

    private int anchorLv;
    /**
     * needExp and nowExp are ints while anchorExp and goldBalance are longs, so only the longs can
     * hold values above 2,147,483,647. Casting a long into these int fields silently wraps on
     * overflow.
     */
    private int needExp;
    private long anchorExp;
    private long goldBalance;
    private FansInfoBean fansInfo;
    private int userLv;
    private int nowExp;

    public int getAnchorLv() {
        return anchorLv;
    }

    public void setAnchorLv(int anchorLv) {
        this.anchorLv = anchorLv;
    }

    public int getNeedExp() {
        return needExp;
    }

    public void setNeedExp(int needExp) {
        this.needExp = needExp;
    }

    public long getAnchorExp() {
        return anchorExp;
    }

    public void setAnchorExp(long anchorExp) {
        this.anchorExp = anchorExp;
    }

    public long getGoldBalance() {
        return goldBalance;
    }

    public void setGoldBalance(long goldBalance) {
        this.goldBalance = goldBalance;
    }

    public FansInfoBean getFansInfo() {
        return fansInfo;
    }

    public void setFansInfo(FansInfoBean fansInfo) {
        this.fansInfo = fansInfo;
    }

    public int getUserLv() {
        return userLv;
    }

    public void setUserLv(int userLv) {
        this.userLv = userLv;
    }

    public int getNowExp() {
        return nowExp;
    }

    public void setNowExp(int nowExp) {
        this.nowExp = nowExp;
    }

    /**
     * Static nested, and a different type from the FansInfoModel used by LiveDetailModel, so the
     * two aren't interchangeable.
     */
    public static class FansInfoBean {

        private int grade;
        private int fansBrandGrade;

        public int getGrade() {
            return grade;
        }

        public void setGrade(int grade) {
            this.grade = grade;
        }

        public int getFansBrandGrade() {
            return fansBrandGrade;
        }

        public void setFansBrandGrade(int fansBrandGrade) {
            this.fansBrandGrade = fansBrandGrade;
        }
    }
}
