/*
 * Holds the detail record of one live room as Gson reads it from a JSON response: host and room
 * identity, counters, a gift list, nested fans and banner objects, and several URLs. Each property
 * is bound to its JSON key through @SerializedName, so renaming a property does not change the
 * wire format.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The properties declared var (followNum, gold, isRoomManage, guardTime, guardCode, isFollow,
 * lookNum, fansInfo) can be changed in place after parsing; the rest are fixed. Mutating them also
 * changes equals and hashCode, since a data class builds both from every property. There is no
 * default constructor, so Gson can leave a missing key null even where the Kotlin type is
 * non-null.
 */
data class LiveDetails(
    @SerializedName("anchorId")val anchorId: String,
    @SerializedName("firstClz") val firstClz:String,
    @SerializedName("followNum") var followNum:Int,
    @SerializedName("giftList") val giftList:List<Gift>,
   @SerializedName("gold") var gold:Long,
    @SerializedName("isRoomManage") var isRoomManage: Boolean,
    @SerializedName("guardNum") val guardNum:Int,
   @SerializedName("guardTime") var guardTime: Int,
   @SerializedName("guardCode") var guardCode: String,
    @SerializedName("imGroupId") val imGroupId:String,
    @SerializedName("introduce")val introduce:String,
    @SerializedName("isFollow") var isFollow:Int,
    @SerializedName("isLive") val isLive:Int,
    @SerializedName("liveId") val liveId:String,
    @SerializedName("lookNum") var lookNum:Long,
    @SerializedName("lv") val lv:Int,
    @SerializedName("notice")val notice:String,
    @SerializedName("pic")val pic:String,
    @SerializedName("roomNo")val roomNo:String,
    @SerializedName("roomTitle") val roomTitle:String,
    @SerializedName("sex")val sex:Int,
    @SerializedName("tag")val tag:String,
    @SerializedName("towClz")val towClz:String,
    @SerializedName("userId")val userId:String,
    @SerializedName("userName")val userName:String,
    @SerializedName("fansInfo") var fansInfo:FansInfo2,
    @SerializedName("officialUrl") val officialUrl:String,
    @SerializedName("downloadUrl") val downloadUrl:String,
    @SerializedName("rechargeUrl") val rechargeUrl:String,
    @SerializedName("bannerMap") val bannerMap:BannerMap,
    @SerializedName("isSuperManager") val isSuperManager:Boolean,
    @SerializedName("fansBrandName") val fansBrandName:String
)
