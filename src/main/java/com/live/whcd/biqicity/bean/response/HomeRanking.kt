/*
 * Groups five Rank lists, one per ranking category, which Gson fills from the JSON keys given in
 * SerializedName.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Each list is a mutable ArrayList, so callers can change it in place.
 */
data class HomeRanking(
    @SerializedName("anchor")
    val anchor: ArrayList<Rank>,
    @SerializedName("volvoAll")
    val volvoAll: ArrayList<Rank>,
    @SerializedName("volvo")
    val volvo: ArrayList<Rank>,
    @SerializedName("volvoWeek")
    val volvoWeek: ArrayList<Rank>,
    @SerializedName("volvoMonth")
    val volvoMonth: ArrayList<Rank>
)
