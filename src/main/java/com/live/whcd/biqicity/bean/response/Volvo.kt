/*
 * User ID, level, name and picture; userPic is filled from headPic, userPic or pic, so differing
 * responses share one type.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Volvo(
    @SerializedName("userId")
    val userId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String,
    @SerializedName("headPic", alternate = ["userPic", "pic"])
    val userPic: String
)
