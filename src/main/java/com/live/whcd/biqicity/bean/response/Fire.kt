/*
 * Read-only record of three values that Gson maps from matching JSON keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * fireNum is a Long, while fireGold is an Int.
 */
data class Fire(
    @SerializedName("fireGold")
    val fireGold: Int,
    @SerializedName("fireId")
    val fireId: String,
    @SerializedName("fireNum")
    val fireNum: Long
)
