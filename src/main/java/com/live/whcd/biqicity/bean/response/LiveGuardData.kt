/*
 * Gson maps one guard entry from JSON into this immutable record, matching each field to the JSON
 * key named in its annotation.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Gson fills pic with whatever JSON type arrives, and keeps expireTime as text without parsing it.
 */
data class LiveGuardData(
        @SerializedName("pic")
        val pic: Any,
        @SerializedName("userId")
        val userId: String,
        @SerializedName("userLv")
        val userLv: Int,
        @SerializedName("userName")
        val userName: String,
        @SerializedName("expireTime")
        val expireTime: String,
        @SerializedName("fansInfo")
        val fansInfo: FansInfo2
)
