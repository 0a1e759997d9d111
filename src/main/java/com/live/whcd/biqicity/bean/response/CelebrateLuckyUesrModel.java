package com.live.whcd.biqicity.bean.response;

/**
 * Public fields with no accessors; each stays null until assigned.
 */
public class CelebrateLuckyUesrModel {
  public String userPic;//用户头像  string
  public String userName;//用户名字  string
  public String productName;//产品名称  string
  public String joinTime;//中奖时间  string
}
