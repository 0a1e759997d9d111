/*
 * Gson-mapped response pairing one Clz with a list of Legend entries read from nostalgiaGames.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class NostalgiaGames(
    @SerializedName("clz")
    val clz: Clz,
    @SerializedName("nostalgiaGames")
    val nostalgiaGames: List<Legend>
)
