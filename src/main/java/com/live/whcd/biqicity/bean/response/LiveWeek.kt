package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * 直播周计划
 */
data class LiveWeek(
    @SerializedName("weeklyList")
    val weeklyList: List<Weekly>
)
