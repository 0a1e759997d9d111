/*
 * Holds one comment together with the client-side state for paging its replies: the replies
 * fetched so far, the next page to ask for and whether paging has ended. Replies use the same
 * class, so each reply also carries these paging fields.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a trend or short video (comment/list) with commentNum replies. commentUserName is
 * the user replied to. innerCommentList, innerCommentPage (next page, from 1) and loadComplete
 * hold the replies loaded so far.
 */
public class WanbaCommentModel {

    private String id;
    private String userName;
    private String userPic;
    private String content;
    private String createTime;
    private String commentUserName;
    /**
     * commentNum is the server's total, which can exceed the size of innerCommentList while pages
     * remain.
     */
    private int commentNum;
    /**
     * Starts empty, so appending the first page needs no null check; setInnerCommentList replaces
     * the list object rather than merging into it.
     */
    private List<WanbaCommentModel> innerCommentList = new ArrayList<>();
    /**
     * Begins at 1, the first page to request; whoever loads a page must advance it, since nothing
     * here does.
     */
    private int innerCommentPage = 1;
    /**
     * False by default, so paging stays open until a caller marks the last page as loaded.
     */
    private boolean loadComplete;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getCommentUserName() {
        return commentUserName;
    }

    public void setCommentUserName(String commentUserName) {
        this.commentUserName = commentUserName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public List<WanbaCommentModel> getInnerCommentList() {
        return innerCommentList;
    }

    public void setInnerCommentList(List<WanbaCommentModel> innerCommentList) {
        this.innerCommentList = innerCommentList;
    }

    public int getInnerCommentPage() {
        return innerCommentPage;
    }

    public void setInnerCommentPage(int innerCommentPage) {
        this.innerCommentPage = innerCommentPage;
    }

    /**
     * Named get rather than is, so JavaBean tools see a property called loadComplete.
     */
    public boolean getLoadComplete() {
        return loadComplete;
    }

    public void setLoadComplete(boolean loadComplete) {
        this.loadComplete = loadComplete;
    }
}
