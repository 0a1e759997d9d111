/*
 * Pairs one Clz with the Legend list Gson reads from the showSite key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class ShowSite(
    @SerializedName("clz")
    val clz: Clz,
    @SerializedName("showSite")
    val showSite: List<Legend>
)
