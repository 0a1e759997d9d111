/*
 * Gson maps a response that bundles five named sections into one immutable object.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Each section is read from the JSON key named in its annotation and parsed into that section's
 * own type.
 */
data class LiveList(
        @SerializedName("legendList")
        val legendList: LegendList,
        @SerializedName("legendPhoneGames")
        val legendPhoneGames: LegendPhoneGames,
        @SerializedName("legendWorld")
        val legendWorld: LegendWorld,
        @SerializedName("nostalgiaGames")
        val nostalgiaGames: NostalgiaGames,
        @SerializedName("showSite")
        val showSite: ShowSite
)
