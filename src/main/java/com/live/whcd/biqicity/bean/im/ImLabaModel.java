/*
 * Plain mutable holder for five String values, each set and read through its own setter and getter
 * with no checks or conversion. Every field stays null until its setter runs.
 */
package com.live.whcd.biqicity.bean.im;

public class ImLabaModel {
  private String propPic;
  private String hornContent;
  private String propCode;//":"bqc_laba",
  /**
   * Sender id and sender name are set separately, so nothing keeps them consistent with each
   * other.
   */
  private String sendUserId;
  private String sendUserName;

  public String getPropPic() {
    return propPic;
  }

  public void setPropPic(String propPic) {
    this.propPic = propPic;
  }

  public String getHornContent() {
    return hornContent;
  }

  public void setHornContent(String hornContent) {
    this.hornContent = hornContent;
  }

  public String getPropCode() {
    return propCode;
  }

  public void setPropCode(String propCode) {
    this.propCode = propCode;
  }

  public String getSendUserId() {
    return sendUserId;
  }

  public void setSendUserId(String sendUserId) {
    this.sendUserId = sendUserId;
  }

  public String getSendUserName() {
    return sendUserName;
  }

  public void setSendUserName(String sendUserName) {
    this.sendUserName = sendUserName;
  }
}
