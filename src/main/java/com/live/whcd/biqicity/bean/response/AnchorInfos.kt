/*
 * Holds an anchor's profile, level, experience, currency counts and room details, read from JSON
 * by Gson. Each read-only property is filled from the key named in its SerializedName annotation.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Keys must match the JSON exactly, so spellings such as fristLiveClz must stay as they are. The
 * properties are non-null Kotlin types, but Gson can still leave them null when a key is absent.
 */
data class AnchorInfos(
@SerializedName("allExp")
val allExp: Long,
@SerializedName("anchorExp")
val anchorExp: Long,
@SerializedName("anchorId")
val anchorId: String,
@SerializedName("anchorLv")
val anchorLv: Int,
@SerializedName("anchorName")
val anchorName: String,
@SerializedName("anchorPic")
val anchorPic: String,
@SerializedName("buyFireNum")
val buyFireNum: Int,
@SerializedName("fans")
val fans: Int,
@SerializedName("giftFireNum")
val giftFireNum: Long,
@SerializedName("goldNum")
val goldNum: Long,
@SerializedName("introduce")
val introduce: String,
@SerializedName("liveCardTime")
val liveCardTime: Int,
@SerializedName("liveTag")
val liveTag: String,
@SerializedName("notice")
val notice: String,
@SerializedName("proportion")
val proportion: Double,
@SerializedName("roomNo")
val roomNo: String,
@SerializedName("fristLiveClz")
val fristLiveClz: String,
)
