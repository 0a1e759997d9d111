/*
 * Carries one day of the event: the day label, a prize count, the product name, picture and text,
 * and the list of PrizeUsersBean winners, each only a name and picture URL.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * One day's prize of the celebration event with its winners (activitie/prizeDayUsers).
 */
public class CelebrateDayLuckyUesrModel {

    /**
     * A String label, not a number; compare it as text.
     */
    private String dayNo;
    /**
     * An int count of prizes; nothing here ties it to the size of prizeUsers, so the two can
     * differ.
     */
    private int number;
    private String productName;
    private String productPic;
    private String productDescribe;
    /**
     * Starts empty, so a day with no winners gives an empty list rather than null.
     */
    private List<PrizeUsersBean> prizeUsers = new ArrayList<>();

    public String getDayNo() {
        return dayNo;
    }

    public void setDayNo(String dayNo) {
        this.dayNo = dayNo;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductDescribe() {
        return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
    }

    public List<PrizeUsersBean> getPrizeUsers() {
        return prizeUsers;
    }

    public void setPrizeUsers(List<PrizeUsersBean> prizeUsers) {
        this.prizeUsers = prizeUsers;
    }

    public static class PrizeUsersBean {

        private String userName;
        private String userPic;

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public void setUserPic(String userPic) {
            this.userPic = userPic;
        }
    }
}
