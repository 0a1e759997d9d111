/*
 * Serializable holder for a grade name and two int grades, fansBrandGrade and grade, both 0 until
 * set. No serialVersionUID is declared, so changing the fields changes the computed one.
 */
package com.live.whcd.biqicity.bean.response;

public class FansInfoModel implements java.io.Serializable {

  private String fansBrandGradeName;
  /**
   * fansBrandGrade : 1
   * grade : 1
   */

  private int fansBrandGrade;
  private int grade;

  public String getFansBrandGradeName() {
    return fansBrandGradeName;
  }

  public void setFansBrandGradeName(String fansBrandGradeName) {
    this.fansBrandGradeName = fansBrandGradeName;
  }

  public int getGrade() {
    return grade;
  }

  public void setGrade(int grade) {
    this.grade = grade;
  }

  public int getFansBrandGrade() {
    return fansBrandGrade;
  }

  public void setFansBrandGrade(int fansBrandGrade) {
    this.fansBrandGrade = fansBrandGrade;
  }
}
