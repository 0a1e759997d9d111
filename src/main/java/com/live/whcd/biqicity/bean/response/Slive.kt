/*
 * Holds one live room entry that Gson decodes, with each JSON key mapped by @SerializedName to a
 * non-null property. The anchor and room fields come first, and the recommend flag comes last.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * isLive and isRecommend are Int flags, not Booleans, and livePic is typed Any.
 */
data class Slive(
    /**
     * 主播数据
     */
    @SerializedName("anchorId")
    val anchorId: String,
    @SerializedName("anchorName")
    val anchorName: String,
    @SerializedName("fansNum")
    val fansNum: Int,
    @SerializedName("fireNum")
    val fireNum: Long,
    @SerializedName("isLive")
    val isLive: Int,
    @SerializedName("liveId")
    val liveId: String,
    @SerializedName("livePic")
    val livePic: Any,
    @SerializedName("liveTag")
    val liveTag: String,
    @SerializedName("liveTitle")
    val liveTitle: String,
    @SerializedName("lookNum")
    val lookNum: Int,

    /**
     * 推荐直播间数据
     */
    @SerializedName("isRecommend")
    val isRecommend: Int,
)
