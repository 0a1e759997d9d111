/*
 * Holds three strings named as URLs and two int flags, isLive and isSkin, with plain accessors.
 * The strings are null and the flags 0 until set, and nothing here chooses between the URLs.
 */
package com.live.whcd.biqicity.bean.response;

public class LiveAddressModel {
  private String hdUrl;
  private String odUrl;
  private String sdUrl;
  private int isLive;
  private int isSkin;

  public String getHdUrl() {
    return hdUrl;
  }

  public void setHdUrl(String hdUrl) {
    this.hdUrl = hdUrl;
  }

  public String getOdUrl() {
    return odUrl;
  }

  public void setOdUrl(String odUrl) {
    this.odUrl = odUrl;
  }

  public String getSdUrl() {
    return sdUrl;
  }

  public void setSdUrl(String sdUrl) {
    this.sdUrl = sdUrl;
  }

  public int getIsLive() {
    return isLive;
  }

  public void setIsLive(int isLive) {
    this.isLive = isLive;
  }

  public int getIsSkin() {
    return isSkin;
  }

  public void setIsSkin(int isSkin) {
    this.isSkin = isSkin;
  }
}
