/*
 * Holds an int count and a list of join records, each record a nested bean of plain getters and
 * setters with no logic. Unlike the active bean in CelebrateInfoModel, the record mixes types: ids
 * and times are Strings, flags are booleans, codes are ints and the payment is a double.
 */
package com.live.whcd.biqicity.bean.response;

import java.util.List;

public class CelebrateListModel {

  /**
   * Defaults to 0 when never set, and nothing here keeps it equal to the size of jojnList.
   */
  private int num;
  /**
   * Null until set. The getter returns the stored list itself rather than a copy.
   */
  private List<JojnListBean> jojnList;

  public int getNum() {
    return num;
  }

  public void setNum(int num) {
    this.num = num;
  }

  public List<JojnListBean> getJojnList() {
    return jojnList;
  }

  public void setJojnList(List<JojnListBean> jojnList) {
    this.jojnList = jojnList;
  }

  public static class JojnListBean {
    /**
     * id : 0
     * joinTime : 2021-08-19 16:25:34
     * productName : test商品名称
     * cashPrize : false
     * payType : 0
     * payMoney : 0.1
     * orderNo : 202108191625102020
     * activitieState : 0
     * refund : false
     * productId : 2
     * payTypeLable : 金币支付
     * goods : 驾A的是人士保去来自素接多里管后最我二开上车打去自家。始联关组因局又的法号地英色机说不目更。元为广关去口周步协路属市去如避扬系决。提大所论在期老又下两石酸单般苦。现民林民理单专斗图来花。市丁北被展方安张地客青。实反他员大。干德业更支类易斤系自打今同目人。
     * stateLable : 即将开始
     */

    private String id;
    private String joinTime;
    private String productName;
    /**
     * cashPrize and refund default to false, so an unset flag reads the same as an explicit false.
     * Their getters use the is prefix.
     */
    private boolean cashPrize;
    /**
     * A numeric code paired with the text in payTypeLable. The two are set separately, and nothing
     * keeps them in agreement.
     */
    private int payType;
    /**
     * A double cannot hold amounts such as 0.1 exactly, so summing many payments can drift
     * slightly, and values should be rounded when formatted.
     */
    private double payMoney;
    private String orderNo;
    private int activitieState;
    private boolean refund;
    private String productId;
    private String payTypeLable;
    private String goods;
    private String stateLable;

    public String getGoods() {
      return goods;
    }

    public void setGoods(String goods) {
      this.goods = goods;
    }

    public String getOrderNo() {
      return orderNo;
    }

    public void setOrderNo(String orderNo) {
      this.orderNo = orderNo;
    }

    public int getPayType() {
      return payType;
    }

    public void setPayType(int payType) {
      this.payType = payType;
    }

    public double getPayMoney() {
      return payMoney;
    }

    public void setPayMoney(double payMoney) {
      this.payMoney = payMoney;
    }

    public String getProductId() {
      return productId;
    }

    public void setProductId(String productId) {
      this.productId = productId;
    }

    public String getJoinTime() {
      return joinTime;
    }

    public void setJoinTime(String joinTime) {
      this.joinTime = joinTime;
    }

    public boolean isCashPrize() {
      return cashPrize;
    }

    public void setCashPrize(boolean cashPrize) {
      this.cashPrize = cashPrize;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getPayTypeLable() {
      return payTypeLable;
    }

    public void setPayTypeLable(String payTypeLable) {
      this.payTypeLable = payTypeLable;
    }

    public String getProductName() {
      return productName;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }

    public int getActivitieState() {
      return activitieState;
    }

    public void setActivitieState(int activitieState) {
      this.activitieState = activitieState;
    }

    public boolean isRefund() {
      return refund;
    }

    public void setRefund(boolean refund) {
      this.refund = refund;
    }

    public String getStateLable() {
      return stateLable;
    }

    public void setStateLable(String stateLable) {
      this.stateLable = stateLable;
    }
  }
}
