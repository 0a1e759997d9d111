/*
 * Video list entry parsed by Gson; only playNum is var, so the play count can be updated in place.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Video(
    @SerializedName("createTime")
    val createTime: String,
    @SerializedName("pic")
    val pic: String, //视频封面图片
    @SerializedName("playNum")
    var playNum: Int, //播放量
    @SerializedName("videoId")
    val videoId: String,
    @SerializedName("videoName")
    val videoName: String
)
