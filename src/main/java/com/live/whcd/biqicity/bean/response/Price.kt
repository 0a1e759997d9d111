/*
 * Gson-mapped price entry with an id, a cover picture, an integer type, seq, isManage and a url
 * string.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * isManage is an Int, not a Boolean, so callers test it numerically.
 */
data class Price(
    @SerializedName("isManage")
    val isManage: Int,
    @SerializedName("priceId")
    val priceId: String,//价格ID
    @SerializedName("pricePic")
    val pricePic: String,//价格封面图
    @SerializedName("seq")
    val seq: Int,
    @SerializedName("type")
    val type: Int,//价格类型
    @SerializedName("url")
    val url: String
)
