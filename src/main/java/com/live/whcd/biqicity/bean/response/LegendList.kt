/*
 * Pairs a Clz with the Legend items Gson reads from the legendList key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LegendList(
    @SerializedName("clz")
    val clz: Clz,
    @SerializedName("legendList")
    val legendList: List<Legend>
)
