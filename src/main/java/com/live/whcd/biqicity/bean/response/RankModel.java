/*
 * Holds five ranking lists, each an ArrayList of the inner Rank type, and each Rank holds one
 * entry's user fields plus money and num. Both classes implement Serializable, so a whole
 * RankModel can be written with Java serialization. The lists are declared as ArrayList, a
 * concrete serializable class, rather than as List.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;
import java.util.ArrayList;

public class RankModel implements Serializable {

    private ArrayList<Rank> volvoMonth;
    private ArrayList<Rank> anchor;
    private ArrayList<Rank> volvoAll;
    private ArrayList<Rank> volvo;
    private ArrayList<Rank> volvoWeek;

    /**
     * Returns the stored ArrayList itself, which is null until set; the other four getters behave
     * the same way.
     */
    public ArrayList<Rank> getVolvoMonth() {
        return volvoMonth;
    }

    public void setVolvoMonth(ArrayList<Rank> volvoMonth) {
        this.volvoMonth = volvoMonth;
    }

    public ArrayList<Rank> getAnchor() {
        return anchor;
    }

    public void setAnchor(ArrayList<Rank> anchor) {
        this.anchor = anchor;
    }

    public ArrayList<Rank> getVolvoAll() {
        return volvoAll;
    }

    public void setVolvoAll(ArrayList<Rank> volvoAll) {
        this.volvoAll = volvoAll;
    }

    public ArrayList<Rank> getVolvo() {
        return volvo;
    }

    public void setVolvo(ArrayList<Rank> volvo) {
        this.volvo = volvo;
    }

    public ArrayList<Rank> getVolvoWeek() {
        return volvoWeek;
    }

    public void setVolvoWeek(ArrayList<Rank> volvoWeek) {
        this.volvoWeek = volvoWeek;
    }

    /**
     * Rank is an inner, non-static class, so every instance holds a hidden reference to an
     * enclosing RankModel. It must be created as outer.new Rank(), and serializing a Rank also
     * serializes that enclosing RankModel with all five lists.
     */
    public class Rank implements Serializable {

        private int isFollow;
        private int isLive;
        private String pic;
        private String anchorId;
        /**
         * money and num are public, so they can be changed without any setter. num has no accessor
         * at all, and money is a long while num is an int.
         */
        public long money;
        private String userName;
        private String userId;
        public int num;
        private int userLv;
        /**
         * liveStatus is stored separately from isLive, and the class does not keep the two
         * consistent.
         */
        private int liveStatus ;

        public long getMoney() {
            return money;
        }

        public void setMoney(long money) {
            this.money = money;
        }

        public int getIsFollow() {
            return isFollow;
        }

        public void setIsFollow(int isFollow) {
            this.isFollow = isFollow;
        }

        public int getIsLive() {
            return isLive;
        }

        public void setIsLive(int isLive) {
            this.isLive = isLive;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getAnchorId() {
            return anchorId;
        }

        public void setAnchorId(String anchorId) {
            this.anchorId = anchorId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public int getUserLv() {
            return userLv;
        }

        public void setUserLv(int userLv) {
            this.userLv = userLv;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }
    }
}
