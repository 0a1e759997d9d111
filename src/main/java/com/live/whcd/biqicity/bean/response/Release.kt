/*
 * Holds one release record parsed by Gson, each property bound to the same-named JSON key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Only status is mutable after parsing; allMoney stays a string while both gold amounts are
 * integers.
 */
data class Release(
    @SerializedName("allMoney")
    val allMoney: String,
    @SerializedName("dayGold")
    val dayGold: Int,
    @SerializedName("oneClickGold")
    val oneClickGold: Int,
    @SerializedName("releaseId")
    val releaseId: String,
    @SerializedName("releaseNo")
    val releaseNo: String,
    @SerializedName("releasePic")
    val releasePic: String,
    @SerializedName("releaseTime")
    val releaseTime: String,
    @SerializedName("releaseUrl")
    val releaseUrl: String,
    @SerializedName("status")
    var status: Int,
    @SerializedName("urlType")
    val urlType: Int
)
