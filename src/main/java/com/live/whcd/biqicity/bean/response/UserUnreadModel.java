package com.live.whcd.biqicity.bean.response;

/**
 * Unread counts of the user's system and comment messages (u/unread).
 */
public class UserUnreadModel {

    private int sysNum;
    private int commentNum;

    public int getSysNum() {
        return sysNum;
    }

    public void setSysNum(int sysNum) {
        this.sysNum = sysNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }
}
