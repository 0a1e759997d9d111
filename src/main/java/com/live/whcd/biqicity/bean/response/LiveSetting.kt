/*
 * Carries a live room's settings read from a JSON response: category names and ids, introduction,
 * cover, notice, title, push address, and links for official news, app download, recharge and a
 * poster. Gson fills each field from the key named in its @SerializedName annotation.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The keys room_id and roomId map to separate fields, so each keeps its own value. liveCode and
 * rtmpUrl are typed Any, so Gson stores whatever JSON type arrives: a String, a Double for a
 * number, or a map for an object.
 */
data class LiveSetting(
    @SerializedName("fristLiveClz")
    val fristLiveClz: String,
    @SerializedName("introduce")
    val introduce: String,// 直播间简介
    @SerializedName("fristLiveClzId")
    val fristLiveClzId: String,
    @SerializedName("towLiveClzId")
    val towLiveClzId: String,
    @SerializedName("isLive")
    val isLive: Int,
    @SerializedName("liveCardTime")
    val liveCardTime: Int,
    @SerializedName("liveCode")
    val liveCode: Any,
    @SerializedName("liveId")
    val liveId: String,
    @SerializedName("livePic")
    val livePic: String,// 直播封面
    @SerializedName("liveTag")
    val liveTag: String,
    @SerializedName("fansBrandGradeName")
    val fansBrandGradeName: String,//	粉丝团等级名称	string
    @SerializedName("notice")
    val notice: String,//	房间公告	string
    @SerializedName("picStatus")
    val picStatus: Int,
    @SerializedName("room_id")
    val room_id: String,
    @SerializedName("roomId")
    val roomId: String,
    @SerializedName("roomTitle")
    val roomTitle: String,
    @SerializedName("rtmpUrl")
    val rtmpUrl: Any,// 推流地址
    @SerializedName("setInfoType")
    val setInfoType: Int,
    @SerializedName("tagId")
    val tagId: String,
    @SerializedName("towLiveClz")
    val towLiveClz: String,// 直播类别

    @SerializedName("officialUrl")
    val officialUrl: String,// 官方动态
    @SerializedName("downloadUrl")
    val downloadUrl: String,// 下载app
    @SerializedName("rechargeUrl")
    val rechargeUrl: String,// 充值地址
    @SerializedName("isAdvertisement")
    val isAdvertisement: Int, // 是否显示广告
    @SerializedName("posterPic")
    val posterPic: String,
    @SerializedName("posterUrl")
    val posterUrl: String

    )
