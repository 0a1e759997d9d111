/*
 * Groups the anchor matches and live matches that come back together in one search response.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class SearchLive(
    @SerializedName("anchorList")
    val anchorList: List<Sanchor>,
    @SerializedName("liveList")
    val liveList: List<Slive>
)
