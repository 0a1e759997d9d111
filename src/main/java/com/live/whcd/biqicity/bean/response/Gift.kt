/*
 * Describes one gift for Gson, each SerializedName matching its property name; the first seven
 * fields are read-only, while gold, num and id are var, so they can change after parsing.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Gift(
    @SerializedName("giftBref")
    val giftBref: String,
    @SerializedName("giftDyPic")
    val giftDyPic: String,
    @SerializedName("giftId")
    val giftId: String,
    @SerializedName("giftName")
    val giftName: String,
    @SerializedName("giftPic")
    val giftPic: String,
    @SerializedName("giftTxPic")
    val giftTxPic: String,
    @SerializedName("giftType")
    val giftType: Int,
    @SerializedName("gold")
    var gold: Int,
    @SerializedName("num")
    var num: Int,
    @SerializedName("id")
    var id:String
)
