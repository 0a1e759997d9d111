/*
 * Gson fills this immutable data class from one ranking entry, matching each property to its JSON
 * key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class AllRank(
    @SerializedName("pic")
    val pic: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String
)
