/*
 * Pairs a Clz with the Legend items Gson reads from the legendWorld key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LegendWorld(
    @SerializedName("clz")
    val clz: Clz,
    @SerializedName("legendWorld")
    val legendWorld: List<Legend>
)
