/*
 * Declares a gift entry that can be compared with other entries and carries a position index, gift
 * and user ids, send size, count, and stay and latest refresh times in milliseconds.
 */
package com.live.whcd.biqicity.ui.giftui.bean;

public interface GiftIdentify extends Comparable<GiftIdentify> {

    int getTheCurrentIndex();
    void setTheCurrentIndex(int i);

    String getTheGiftId();
    void setTheGiftId(String giftId);

    String getTheUserId();
    void setTheUserId(String userId);

    int getTheSendGiftSize();
    void setTheSendGiftSize(int size);

    int getTheGiftCount();
    void setTheGiftCount(int count);

    long getTheGiftStay();
    void setTheGiftStay(long giftStayMilliseconds);

    long getTheLatestRefreshTime();
    void setTheLatestRefreshTime(long refreshTimeMilliseconds);

}
