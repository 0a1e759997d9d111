package com.live.whcd.biqicity.utils.pay.response;

/**
 * An order to pay (live/rechargeGold, activitie/jojnActivitie). aliPaySign is the signed Alipay
 * order string; wxPaySign the WeChat order, as a JSON object or its text (see WechatPay).
 */
public class PayResponse {

    private String orderNo;
    private Object aliPaySign;
    private Object wxPaySign;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Object getAliPaySign() {
        return aliPaySign;
    }

    public void setAliPaySign(Object aliPaySign) {
        this.aliPaySign = aliPaySign;
    }

    public Object getWxPaySign() {
        return wxPaySign;
    }

    public void setWxPaySign(Object wxPaySign) {
        this.wxPaySign = wxPaySign;
    }
}
