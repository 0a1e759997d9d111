/*
 * Holds one record of ids for a fan, a user, an anchor and a live room, plus the room's title, tag
 * and picture, a fan count and three yes/no flags stored as ints. Accessors store and return
 * values unchanged.
 */
package com.live.whcd.biqicity.bean.response;

public class FansInfo {

  /**
   * isFollow : 1
   * liveTitle : 测试重要测试
   * fansNum : 0
   * liveTag : 热门
   * isLive : 0
   * isAnchor : 1
   * anchorName :
   */

  private int isFollow;
  private String fansId;
  /**
   * anchorId, userId, fansId and liveId are all Strings, so passing one where another is expected
   * compiles without warning.
   */
  private String anchorId;
  private String liveTitle;
  /**
   * Defaults to 0 when unset.
   */
  private int fansNum;
  private String liveTag;
  /**
   * isFollow, isLive and isAnchor are ints, shown as 1 or 0 in the sample, rather than booleans.
   * Tests must compare them against a number, and an unset flag reads 0.
   */
  private int isLive;
  private String livePic;
  private int isAnchor;
  private String anchorName;
  private String userId;
  private String liveId;

  public int getIsAnchor() {
    return isAnchor;
  }

  public void setIsAnchor(int isAnchor) {
    this.isAnchor = isAnchor;
  }

  public int getIsFollow() {
    return isFollow;
  }

  public void setIsFollow(int isFollow) {
    this.isFollow = isFollow;
  }

  public String getFansId() {
    return fansId;
  }

  public void setFansId(String fansId) {
    this.fansId = fansId;
  }

  public int getIsLive() {
    return isLive;
  }

  public void setIsLive(int isLive) {
    this.isLive = isLive;
  }

  public int getFansNum() {
    return fansNum;
  }

  public void setFansNum(int fansNum) {
    this.fansNum = fansNum;
  }

  public String getLivePic() {
    return livePic;
  }

  public void setLivePic(String livePic) {
    this.livePic = livePic;
  }

  public String getLiveTag() {
    return liveTag;
  }

  public void setLiveTag(String liveTag) {
    this.liveTag = liveTag;
  }

  public String getLiveTitle() {
    return liveTitle;
  }

  public void setLiveTitle(String liveTitle) {
    this.liveTitle = liveTitle;
  }

  public String getAnchorId() {
    return anchorId;
  }

  public void setAnchorId(String anchorId) {
    this.anchorId = anchorId;
  }

  public String getLiveId() {
    return liveId;
  }

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getAnchorName() {
    return anchorName;
  }

  public void setAnchorName(String anchorName) {
    this.anchorName = anchorName;
  }
}
