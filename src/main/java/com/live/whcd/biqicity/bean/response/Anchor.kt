/*
 * Gson maps one anchor's JSON object onto this immutable data class.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The pic property is read from whichever of headPic, userPic or pic is present; if several
 * appear, Gson keeps the last one read.
 */
data class Anchor(
    @SerializedName("isLive")
    val isLive: Int,

    @SerializedName(value = "headPic", alternate = ["userPic", "pic"])
    val pic: String,

    @SerializedName("userId")
    val userId: String,

    @SerializedName("anchorUserId")
    val anchorUserId: String,

    @SerializedName("userLv")
    val userLv: Int,

    @SerializedName("userName")
    val userName: String
)
