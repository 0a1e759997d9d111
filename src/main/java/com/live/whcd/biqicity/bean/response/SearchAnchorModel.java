/*
 * Holds three strings with plain accessors and no logic; each reads as null until set.
 */
package com.live.whcd.biqicity.bean.response;

/**
 * An anchor found by room number (recomLive/getAnchorByRoom).
 */
public class SearchAnchorModel {

    private String userId;
    /**
     * room_title and user_name keep their underscores, and so do their accessors getRoom_title and
     * getUser_name, unlike userId.
     */
    private String room_title;
    private String user_name;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRoom_title() {
        return room_title;
    }

    public void setRoom_title(String room_title) {
        this.room_title = room_title;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
}
