/*
 * Gson-mapped response pairing a GiftData list with an Int num.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class ProfitGift(
    @SerializedName("gift")
    val gift: List<GiftData>,
    @SerializedName("num")
    val num: Int
)
