/*
 * Gson-mapped response with a click count, bid amounts and a list of Release entries.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * proposalGold is a String, unlike the Int gold fields, so comparing it with myGold needs parsing
 * first.
 */
data class MyPush(
    @SerializedName("clickNum")
    val clickNum: Int,//点击量
    @SerializedName("defaultGold")
    val defaultGold: Int,//默认竞投价
    @SerializedName("money")
    val money: Int,
    @SerializedName("proposalGold")
    val proposalGold: String,//建议出价
    @SerializedName("myGold")
    val myGold: Int,//我的竞投价
    @SerializedName("releaseAllNum")
    val releaseAllNum: Int,//全投手数
    @SerializedName("releaseList")
    val releaseList: List<Release>
)
