/*
 * Records one gift sending by sendName, with giftNum, goldNum and giftTime, which stays a raw
 * String; every field is read-only once built.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class GiftData(
    @SerializedName("giftId")
    val giftId: String,
    @SerializedName("giftName")
    val giftName: String,
    @SerializedName("giftNum")
    val giftNum: Int,
    @SerializedName("giftTime")
    val giftTime: String,
    @SerializedName("goldNum")
    val goldNum: Int,
    @SerializedName("sendName")
    val sendName: String
)
