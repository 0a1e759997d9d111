/*
 * Carries a token string plus an integer isPhone flag, both read from JSON by Gson.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Token(
    @SerializedName("token")
    val token: String,
    @SerializedName("isPhone")
    val isPhone: Int
)
