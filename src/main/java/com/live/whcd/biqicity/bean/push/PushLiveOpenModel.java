/*
 * Holds one anchor id string, which is null until setAnchorId is called.
 */
package com.live.whcd.biqicity.bean.push;

public class PushLiveOpenModel {
  private String anchorId;

  public String getAnchorId() {
    return anchorId;
  }

  public void setAnchorId(String anchorId) {
    this.anchorId = anchorId;
  }
}
