package com.live.whcd.biqicity.ui.giftui.bean;

/**
 * Common state of a gift banner entry: which row it shows in, its combo count and when it was
 * last refreshed. Subclasses supply the gift, sender, send size and stay time. Entries order by
 * their last refresh time, oldest first. Cloneable, so the banner layout can keep its own copy.
 */
public abstract class BaseGiftBean implements GiftIdentify, Cloneable {

    private int theCurrentIndex;
    /** Combo count: 1 for the first send, one more for every send merged into the same banner. */
    private int theGiftCount = 1;
    private long theLatestRefreshTime;

    @Override
    public int getTheCurrentIndex() {
        return theCurrentIndex;
    }

    @Override
    public void setTheCurrentIndex(int i) {
        theCurrentIndex = i;
    }

    @Override
    public int getTheGiftCount() {
        return theGiftCount;
    }

    @Override
    public void setTheGiftCount(int count) {
        theGiftCount = count;
    }

    @Override
    public long getTheLatestRefreshTime() {
        return theLatestRefreshTime;
    }

    @Override
    public void setTheLatestRefreshTime(long refreshTimeMilliseconds) {
        theLatestRefreshTime = refreshTimeMilliseconds;
    }

    @Override
    public int compareTo(GiftIdentify other) {
        return Long.compare(getTheLatestRefreshTime(), other.getTheLatestRefreshTime());
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
