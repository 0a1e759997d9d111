/*
 * Read-only Gson model of a push's details. Each SerializedName key matches its property name, so
 * renaming a Kotlin property leaves the JSON key unchanged.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class PushDetails(
        @SerializedName("dayMoney") val dayMoney: Int,
        @SerializedName("onClickGold") val onClickGold: Int,
        @SerializedName("pic") val pic: String,
        @SerializedName("refuseReason") val refuseReason: String,
        @SerializedName("releaseId") val releaseId: String,
        @SerializedName("status") val status: Int,
        @SerializedName("url") val url: String,
        @SerializedName("urlType") val urlType: Int
)
