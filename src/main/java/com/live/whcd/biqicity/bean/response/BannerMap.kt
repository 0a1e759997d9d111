/*
 * Reads the same three keys as Banner into var properties; since every one has a default, the
 * object can be built empty.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class BannerMap(
    @SerializedName("picUrl") var picUrl: String = "",
    @SerializedName("type") var type: Int = 0,
    @SerializedName("url") var url: String = ""
)
