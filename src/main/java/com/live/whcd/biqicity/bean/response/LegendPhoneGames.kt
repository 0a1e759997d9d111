/*
 * Pairs a Clz with the Legend items Gson reads from the legendPhoneGames key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LegendPhoneGames(
    @SerializedName("clz")
    val clz: Clz,
    @SerializedName("legendPhoneGames")
    val legendPhoneGames: List<Legend>
)
