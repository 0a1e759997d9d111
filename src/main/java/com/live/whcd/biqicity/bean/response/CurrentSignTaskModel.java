/*
 * Holds the current stage number and a list of per-stage records, each with a prize name, a prize
 * count and two boolean flags. All members are plain accessors with no logic.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.List;

public class CurrentSignTaskModel {
  private int currentStageNo;
  private List<HistoryStageBean> historyStage;

  public int getCurrentStageNo() {
    return currentStageNo;
  }

  public void setCurrentStageNo(int currentStageNo) {
    this.currentStageNo = currentStageNo;
  }

  public List<HistoryStageBean> getHistoryStage() {
    return historyStage;
  }

  public void setHistoryStage(List<HistoryStageBean> historyStage) {
    this.historyStage = historyStage;
  }

  public static class HistoryStageBean {
    /**
     * prizeState : false
     * prizeName : 床铺
     * prizeNum : 2
     * StageNo : 1
     * receiveState : true
     */

    private boolean prizeState;
    private String prizeName;
    private int prizeNum;
    /**
     * The capital S matches the StageNo key in the sample, while the accessors use the usual
     * getStageNo and setStageNo names.
     */
    private int StageNo;
    private boolean receiveState;

    public boolean isPrizeState() {
      return prizeState;
    }

    public void setPrizeState(boolean prizeState) {
      this.prizeState = prizeState;
    }

    public String getPrizeName() {
      return prizeName;
    }

    public void setPrizeName(String prizeName) {
      this.prizeName = prizeName;
    }

    public int getPrizeNum() {
      return prizeNum;
    }

    public void setPrizeNum(int prizeNum) {
      this.prizeNum = prizeNum;
    }

    public int getStageNo() {
      return StageNo;
    }

    public void setStageNo(int stageNo) {
      // Works without this. because the parameter name starts lowercase. Renaming the parameter to
      // StageNo would turn this into a self-assignment that leaves the field unchanged.
      StageNo = stageNo;
    }

    public boolean isReceiveState() {
      return receiveState;
    }

    public void setReceiveState(boolean receiveState) {
      this.receiveState = receiveState;
    }
  }
}
