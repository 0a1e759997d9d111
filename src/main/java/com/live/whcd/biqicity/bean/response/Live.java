/*
 * Describes one live room: anchor, group and room ids, cover, tag and title, counts, and status
 * and ranking flags, all with plain accessors. The no-argument constructor leaves every field at
 * its default, while the nine-argument one fills the descriptive fields only.
 */
package com.live.whcd.biqicity.bean.response;

//直播间信息
public class Live {
  /**
   * A Boolean wrapper, so it is null until set, and unboxing getWeekRanking() in a condition then
   * throws NullPointerException. Its accessors drop the is prefix.
   */
  private Boolean isWeekRanking;//是否是周周榜
  private String anchorId;//主播id
  private String anchorName;//主播名称
  private int guardNum;//守护数量
  private long fireNum;//火力
  /**
   * The field name is capitalized. setImGroupId assigns it without this. and works only because
   * its parameter starts lowercase.
   */
  private String ImGroupId;//群ID
  private String liveId;//直播间id
  private String livePic;//直播封面
  private String liveTag;//标签
  private String liveTitle;//直播标题
  private int liveStatus;//is:1:直播中，0：已下播。
  private int isRecommend;//1：在推荐，0：不在推荐
  private int rankSort;//在周周榜没有权重

  public Live() {
  }

  public int getIsRecommend() {
    return isRecommend;
  }

  public void setIsRecommend(int isRecommend) {
    this.isRecommend = isRecommend;
  }

  public int getRankSort() {
    return rankSort;
  }

  public void setRankSort(int rankSort) {
    this.rankSort = rankSort;
  }

  public Boolean getWeekRanking() {
    return isWeekRanking;
  }

  public void setWeekRanking(Boolean weekRanking) {
    isWeekRanking = weekRanking;
  }

  /**
   * Sets nine fields. isWeekRanking stays null, and liveStatus, isRecommend and rankSort stay 0.
   * Five String parameters sit in a row from imGroupId to liveTitle, so swapped arguments compile
   * silently. fireNum is third while guardNum comes last.
   */
  public Live(String anchorId, String anchorName, long fireNum, String imGroupId, String liveId, String livePic, String liveTag, String liveTitle, int guardNum) {
    this.anchorId = anchorId;
    this.anchorName = anchorName;
    this.fireNum = fireNum;
    this.ImGroupId = imGroupId;
    this.liveId = liveId;
    this.livePic = livePic;
    this.liveTag = liveTag;
    this.liveTitle = liveTitle;
    this.guardNum = guardNum;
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

  public int getGuardNum() {
    return guardNum;
  }

  public void setGuardNum(int guardNum) {
    this.guardNum = guardNum;
  }

  public String getAnchorName() {
    return anchorName;
  }

  public void setAnchorName(String anchorName) {
    this.anchorName = anchorName;
  }

  public String getLiveId() {
    return liveId;
  }

  public void setLiveId(String liveId) {
    this.liveId = liveId;
  }

  public int getLiveStatus() {
    return liveStatus;
  }

  public void setLiveStatus(int liveStatus) {
    this.liveStatus = liveStatus;
  }

  public long getFireNum() {
    return fireNum;
  }

  public void setFireNum(long fireNum) {
    this.fireNum = fireNum;
  }

  public String getImGroupId() {
    return ImGroupId;
  }

  public void setImGroupId(String imGroupId) {
    ImGroupId = imGroupId;
  }
}
