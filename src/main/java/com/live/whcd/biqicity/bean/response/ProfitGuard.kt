/*
 * Gson-mapped response pairing a GiftGuard list with an Int num.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class ProfitGuard(
    @SerializedName("guard")
    val guard: List<GiftGuard>,
    @SerializedName("num")
    val num: Int
)
