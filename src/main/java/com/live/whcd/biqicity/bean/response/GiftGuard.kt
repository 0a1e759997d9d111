/*
 * Holds one guard entry whose properties Gson fills from the JSON keys named in each
 * @SerializedName; only guardId is read from a different key, "guard_id".
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class GiftGuard(
    @SerializedName("goldNum")
    val goldNum: Int,
    @SerializedName("guard_id")
    val guardId: String,
    @SerializedName("openTime")
    val openTime: String,
    @SerializedName("openUserName")
    val openUserName: String,
    @SerializedName("surplus")
    val surplus: Int,
    @SerializedName("nobilityName")
    val nobilityName: String
)
