/*
 * Carries one banner; Gson reads the JSON key picUrl into the property pic.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Banner(
    @SerializedName("picUrl") val pic: String,
    @SerializedName("type") val type: Int,
    @SerializedName("url") val url: String)
