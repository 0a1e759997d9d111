/*
 * Describes one order that exchanges gold for money, which Gson maps from JSON by the
 * SerializedName keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Times stay raw strings and status a bare integer, since nothing here parses them.
 */
data class Income(
    //兑换金币
    @SerializedName("dealGold")
    val dealGold: Int,
    //订单id
    @SerializedName("incomeId")
    val incomeId: String,
    //下单时间
    @SerializedName("makeTime")
    val makeTime: String,
    //兑换人民币价格
    @SerializedName("money")
    val money: Double,
    //备注
    @SerializedName("remark")
    val remark: String,
    //兑换到账时间
    @SerializedName("sendTime")
    val sendTime: String,
    @SerializedName("status")
    val status: Int
)
