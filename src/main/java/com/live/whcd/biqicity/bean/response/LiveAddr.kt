/*
 * Holds three stream URLs that Gson fills from the hdUrl, odUrl and sdUrl keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LiveAddr(
    @SerializedName("hdUrl")
    val hdUrl: String,
    @SerializedName("odUrl")
    val odUrl: String,
    @SerializedName("sdUrl")
    val sdUrl: String
)
