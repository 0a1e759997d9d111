/*
 * Gson reads one guard option into this class, with each JSON key named explicitly by its
 * annotation.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The JSON key guardGold fills guardGold, and every key matches its property name exactly.
 */
data class GuardList(
    @SerializedName("guardId")
    val guardId: String,

    @SerializedName("guardName")
    val guardName: String,

    @SerializedName("guardGold")
    val guardGold: Int
)
