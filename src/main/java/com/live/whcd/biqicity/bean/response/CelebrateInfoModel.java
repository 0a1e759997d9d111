/*
 * Carries one active entry and a list of notice entries, each a nested static bean whose getters
 * and setters store and return values unchanged. Nothing is computed here: counts, prices and
 * times are held as given, and the caller must parse them. Either top-level field may be null if
 * it was never set.
 */
package com.live.whcd.biqicity.bean.response;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class structure. Adding,
 * removing or retyping a field changes that id, and streams written before the change then fail to
 * deserialize.
 */
public class CelebrateInfoModel implements Serializable {

  private ActiveBean active;
  /**
   * Null until set. The getter hands back this same list object, so adding to or clearing it
   * through the getter changes the data held here.
   */
  private List<NoticeListBean> noticeList;

  public ActiveBean getActive() {
    return active;
  }

  public void setActive(ActiveBean active) {
    this.active = active;
  }

  public List<NoticeListBean> getNoticeList() {
    return noticeList;
  }

  public void setNoticeList(List<NoticeListBean> noticeList) {
    this.noticeList = noticeList;
  }

  /**
   * Shares the keys number, dayNo, productDescribe and productName with ActiveBean. Here number is
   * an int while dayNo stays a String, so code that copies values between the two types must
   * convert number.
   */
  public static class NoticeListBean {
    /**
     * number : 300
     * dayNo : 3
     * productDescribe : [勿假靓]燕售说了算开始啦~
     * productName :                 燕售活动抽奖
     */

    private int number;
    private String dayNo;
    private String productDescribe;
    private String productName;

    /**
     * Returns 0 when the value was never set, which cannot be told apart from an explicit zero.
     */
    public int getNumber() {
      return number;
    }

    public void setNumber(int number) {
      this.number = number;
    }

    public String getDayNo() {
      return dayNo;
    }

    public void setDayNo(String dayNo) {
      this.dayNo = dayNo;
    }

    public String getProductDescribe() {
      return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
      this.productDescribe = productDescribe;
    }

    public String getProductName() {
      return productName;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }
  }


  /**
   * Every field here is a String, even those the sample shows as numbers, amounts or times.
   * Arithmetic and comparisons therefore need explicit parsing, and that parsing must handle null
   * when a field was never set.
   */
  public static class ActiveBean implements Serializable{

    /**
     * id : 0
     * number : 2
     * price : 0.10
     * productDescribe : test参加说明
     * timeNum : 5000-5900
     * alreadyJoinNum : 3
     * joinNum : 5000
     * productPic : http://xxx.png
     * dayNo : 0
     * productName : test商品名称
     * paymentNum : 0
     * lotteryUserNum : 0
     * productNo : 2021111211092
     * startTime : 2021-11-12 11:48:47
     * productParamPic : test参数图片地址
     * goods : 974甲自获一，立甲基北邮；用甲种类全请幸日流报二日舞士生影二。大意伍少新人开。六经还话路一名文报了。四理的。代数上点。收天星导儿石级自现意。
     *           至干想关老，张青地像响年；作众也是高。来座是白人研是言非织学学社完。转从量收服单克何。其常半布当安发压又见群百科斗快。
     * productIntroducePic : http://xxx.png
     * activitieState : 0
     * stateLable : 即将开始
     * createTime : 2021-08-15 22:25:37
     * lotteryTime : 2021/11/15 17:00:00
     * averagePrice : 0.00
     * updateTime : 2021-08-15 22:25:37
     * endTime : 2021/11/15 17:00:00
     */

    private String id;
    private String number;
    /**
     * The amount is kept as text. Parsing it as BigDecimal keeps the decimal digits exact, which
     * double does not.
     */
    private String price;
    private String productDescribe;
    /**
     * The sample holds two numbers joined by a hyphen in this one string, so a reader that needs
     * both bounds must split on the hyphen itself.
     */
    private String timeNum;
    /**
     * Counts are kept as text like the other numbers, so compare them only after parsing. String
     * ordering puts "10" before "9".
     */
    private String alreadyJoinNum;
    private String joinNum;
    private String productPic;
    private String dayNo;
    private String productName;
    private String paymentNum;
    private String lotteryUserNum;
    private String productNo;
    private String productNum;
    /**
     * Sample times use two layouts: startTime, createTime and updateTime separate the date parts
     * with dashes, while lotteryTime and endTime use slashes. One date pattern cannot parse all
     * five.
     */
    private String startTime;
    private String productParamPic;
    private String goods;
    private String productIntroducePic;
    /**
     * Stored as text here, whereas CelebrateListModel.JojnListBean keeps a field of the same name
     * as an int.
     */
    private String activitieState;
    /**
     * A label that travels next to activitieState. Nothing here ties the two together, so each
     * must be set on its own.
     */
    private String stateLable;
    private String createTime;
    private String lotteryTime;
    private String averagePrice;
    private String updateTime;
    private String endTime;

    public String getPaymentNum() {
      return paymentNum;
    }

    public void setPaymentNum(String paymentNum) {
      this.paymentNum = paymentNum;
    }

    public String getJoinNum() {
      return joinNum;
    }

    public void setJoinNum(String joinNum) {
      this.joinNum = joinNum;
    }

    public String getGoods() {
      return goods;
    }

    public void setGoods(String goods) {
      this.goods = goods;
    }

    public String getProductName() {
      return productName;
    }

    public void setProductName(String productName) {
      this.productName = productName;
    }

    public String getAlreadyJoinNum() {
      return alreadyJoinNum;
    }

    public void setAlreadyJoinNum(String alreadyJoinNum) {
      this.alreadyJoinNum = alreadyJoinNum;
    }

    public String getNumber() {
      return number;
    }

    public void setNumber(String number) {
      this.number = number;
    }

    public String getDayNo() {
      return dayNo;
    }

    public void setDayNo(String dayNo) {
      this.dayNo = dayNo;
    }

    public String getPrice() {
      return price;
    }

    public void setPrice(String price) {
      this.price = price;
    }

    public String getTimeNum() {
      return timeNum;
    }

    public void setTimeNum(String timeNum) {
      this.timeNum = timeNum;
    }

    public String getStartTime() {
      return startTime;
    }

    public void setStartTime(String startTime) {
      this.startTime = startTime;
    }

    public String getId() {
      return id;
    }

    public void setId(String id) {
      this.id = id;
    }

    public String getProductNo() {
      return productNo;
    }

    public void setProductNo(String productNo) {
      this.productNo = productNo;
    }

    public String getProductParamPic() {
      return productParamPic;
    }

    public void setProductParamPic(String productParamPic) {
      this.productParamPic = productParamPic;
    }

    public String getLotteryUserNum() {
      return lotteryUserNum;
    }

    public void setLotteryUserNum(String lotteryUserNum) {
      this.lotteryUserNum = lotteryUserNum;
    }

    public String getProductPic() {
      return productPic;
    }

    public void setProductPic(String productPic) {
      this.productPic = productPic;
    }

    public String getProductDescribe() {
      return productDescribe;
    }

    public void setProductDescribe(String productDescribe) {
      this.productDescribe = productDescribe;
    }

    public String getUpdateTime() {
      return updateTime;
    }

    public void setUpdateTime(String updateTime) {
      this.updateTime = updateTime;
    }

    public String getProductNum() {
      return productNum;
    }

    public void setProductNum(String productNum) {
      this.productNum = productNum;
    }

    public String getProductIntroducePic() {
      return productIntroducePic;
    }

    public void setProductIntroducePic(String productIntroducePic) {
      this.productIntroducePic = productIntroducePic;
    }

    public String getActivitieState() {
      return activitieState;
    }

    public void setActivitieState(String activitieState) {
      this.activitieState = activitieState;
    }

    public String getStateLable() {
      return stateLable;
    }

    public void setStateLable(String stateLable) {
      this.stateLable = stateLable;
    }

    public String getCreateTime() {
      return createTime;
    }

    public void setCreateTime(String createTime) {
      this.createTime = createTime;
    }

    public String getLotteryTime() {
      return lotteryTime;
    }

    public void setLotteryTime(String lotteryTime) {
      this.lotteryTime = lotteryTime;
    }

    public String getAveragePrice() {
      return averagePrice;
    }

    public void setAveragePrice(String averagePrice) {
      this.averagePrice = averagePrice;
    }

    public String getEndTime() {
      return endTime;
    }

    public void setEndTime(String endTime) {
      this.endTime = endTime;
    }
  }
}
