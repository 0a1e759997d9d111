/*
 * Holds a reward result as two flags and three prize fields with plain accessors. Nothing here
 * ties prizeName or prizeNum to the flags.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * Result of taking a sign-in stage's reward (signtime/receive): whether it won (isPrize), and
 * whether the prize is goods (isGoods).
 */
public class SignRewardModel {

    /**
     * The getters are named isIsPrize and isIsGoods and the setters setIsPrize and setIsGoods;
     * both flags read as false until set.
     */
    private boolean isPrize;
    private boolean isGoods;
    private String prizeName;
    /**
     * Reads as 0 until set.
     */
    private int prizeNum;
    private String prizePic;

    public boolean isIsPrize() {
        return isPrize;
    }

    public void setIsPrize(boolean isPrize) {
        this.isPrize = isPrize;
    }

    public boolean isIsGoods() {
        return isGoods;
    }

    public void setIsGoods(boolean isGoods) {
        this.isGoods = isGoods;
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

    public String getPrizePic() {
        return prizePic;
    }

    public void setPrizePic(String prizePic) {
        this.prizePic = prizePic;
    }
}
