/*
 * Maps a user's or anchor's profile from JSON through Gson, including follower counts, level and
 * room details.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * isFollow is the only var, so it can be changed in place after parsing. The key rommNum must keep
 * its spelling to match the JSON. isAnchor and sex are kept as raw Int values.
 */
data class AnchorUserInfo(
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("fans")
    val fans: Int,
    @SerializedName("followNum")
    val followNum: Int,
    @SerializedName("isAnchor")
    val isAnchor: Int,
    @SerializedName("isFollow")
    var isFollow: Int,
    @SerializedName("pic")
    val pic: String,
    @SerializedName("rommNum")
    val rommNum: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("signature")
    val signature: String,
    @SerializedName("userId")
    val userId: String,
    @SerializedName("liveId")
    val liveId: String,
    @SerializedName("userLv")
    val userLv: Int,
    @SerializedName("userName")
    val userName: String,

)
