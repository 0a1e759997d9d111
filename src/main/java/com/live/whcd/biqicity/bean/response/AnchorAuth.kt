/*
 * Gson parses an anchor identity-card submission and its review result into this data class.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Since reason is typed Any, Gson fills it with whatever JSON type arrives, such as a String or a
 * map.
 */
data class AnchorAuth(
    @SerializedName("cardBack")
    val cardBack: String,
    @SerializedName("cardHand")
    val cardHand: String,
    @SerializedName("cardJust")
    val cardJust: String,
    @SerializedName("idCardNum")
    val idCardNum: String,
    @SerializedName("isPass")
    val isPass: Int,
    @SerializedName("reason")
    val reason: Any,
    @SerializedName("userName")
    val userName: String
)
