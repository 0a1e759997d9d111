/*
 * Holds one record made of a user id, real name, phone and address, several fastMail fields, a
 * prize product id, an activity type code, an id and the cashPrizeTime text. All values pass
 * through getters and setters unchanged, with no checks of format or presence.
 */
package com.live.whcd.biqicity.bean.response;

public class ExpressInfo {

  /**
   * cashPrizeTime : 2021-08-19 16:25:34
   * prizeProductId : 1
   * fastMailState : true
   * activityType : 0
   */

  private String cashPrizeTime;
  private String userId;
  /**
   * userRealName, userPhone and userAddress hold personal details as free text. Nothing here
   * checks their format, and they are null until set.
   */
  private String userRealName;
  private String userPhone;
  private String userAddress;
  private String fastMailNo;
  private String prizeProductId;
  /**
   * A primitive boolean, so it reads false both when set to false and when never set.
   */
  private boolean fastMailState;
  /**
   * Defaults to 0 when unset, the same value the sample shows, so an unset record cannot be told
   * apart from one of type 0.
   */
  private int activityType;
  private String fastMailName;
  private String fastMailShortName;
  private String id;

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCashPrizeTime() {
    return cashPrizeTime;
  }

  public void setCashPrizeTime(String cashPrizeTime) {
    this.cashPrizeTime = cashPrizeTime;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getPrizeProductId() {
    return prizeProductId;
  }

  public void setPrizeProductId(String prizeProductId) {
    this.prizeProductId = prizeProductId;
  }

  public String getUserRealName() {
    return userRealName;
  }

  public void setUserRealName(String userRealName) {
    this.userRealName = userRealName;
  }

  public String getUserPhone() {
    return userPhone;
  }

  public void setUserPhone(String userPhone) {
    this.userPhone = userPhone;
  }

  public String getUserAddress() {
    return userAddress;
  }

  public void setUserAddress(String userAddress) {
    this.userAddress = userAddress;
  }

  public String getFastMailNo() {
    return fastMailNo;
  }

  public void setFastMailNo(String fastMailNo) {
    this.fastMailNo = fastMailNo;
  }

  public boolean isFastMailState() {
    return fastMailState;
  }

  public void setFastMailState(boolean fastMailState) {
    this.fastMailState = fastMailState;
  }

  public int getActivityType() {
    return activityType;
  }

  public void setActivityType(int activityType) {
    this.activityType = activityType;
  }

  public String getFastMailName() {
    return fastMailName;
  }

  public void setFastMailName(String fastMailName) {
    this.fastMailName = fastMailName;
  }

  public String getFastMailShortName() {
    return fastMailShortName;
  }

  public void setFastMailShortName(String fastMailShortName) {
    this.fastMailShortName = fastMailShortName;
  }
}
