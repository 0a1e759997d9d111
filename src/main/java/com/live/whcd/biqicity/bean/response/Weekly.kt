/*
 * Per-user entry with level, name and a Long gold total; pic is typed Any, so Gson yields a
 * string, number, map or list.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Weekly(
    @SerializedName("pic")
    val pic: Any,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("gold")
    val gold: Long
)
