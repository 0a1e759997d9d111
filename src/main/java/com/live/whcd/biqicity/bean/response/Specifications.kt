/*
 * Groups the fire, liveCard and guardList lists that Gson decodes from the JSON keys of the same
 * names.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Specifications(
    @SerializedName("fire")
    val fire: List<Fire>,
    @SerializedName("liveCard")
    val liveCard: List<LiveCard>,
    @SerializedName("guardList")
    val guardList: List<GuardList>
)
