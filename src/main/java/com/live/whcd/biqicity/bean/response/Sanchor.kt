/*
 * Holds one anchor entry from a search, mapped by Gson from same-named JSON keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * anchorPic is typed Any, so Gson keeps whatever JSON value arrives there without a fixed type.
 */
data class Sanchor(
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("anchorName")
    val anchorName: String,
    @SerializedName("anchorPic")
    val anchorPic: Any,
    @SerializedName("beFollowNum")
    val beFollowNum: Int,
    @SerializedName("isLive")
    val isLive: Int,
    @SerializedName("roomNum")
    val roomNum: String
)
