/*
 * Holds one legend entry that Gson fills by the SerializedName keys, so the JSON key guardNum
 * lands in lookNum and IMgroupId in iMgroupId.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Only legenPic is a var, so it alone can be replaced after parsing.
 */
data class Legend(
    @SerializedName("anchorName")
    val anchorName: String,
    @SerializedName("fireNum")
    val fireNum: Long,
    @SerializedName("IMgroupId")
    val iMgroupId: String,
    @SerializedName("legenId")
    val legenId: String,
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("legenPic")
    var legenPic: String,
    @SerializedName("legenTag")
    val legenTag: String,
    @SerializedName("legenTitle")
    val legenTitle: String,
    @SerializedName("guardNum")
    val lookNum: Int,
    @SerializedName("isRecommend")
    val isRecommend: Int
)
