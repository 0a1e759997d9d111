/*
 * Gson-mapped response with a live code and an RTMP URL, both plain strings.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class OpenLive(
    @SerializedName("liveCode")
    val liveCode: String,
    @SerializedName("rtmpUrl")
    val rtmpUrl: String
)
