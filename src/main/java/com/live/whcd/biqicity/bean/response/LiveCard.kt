/*
 * Holds a live card's id, name and Int liveGold, which Gson fills from JSON keys of the same
 * names.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LiveCard(
    @SerializedName("liveCardId")
    val liveCardId: String,
    @SerializedName("liveCardName")
    val liveCardName: String,
    @SerializedName("liveGold")
    val liveGold: Int
)
