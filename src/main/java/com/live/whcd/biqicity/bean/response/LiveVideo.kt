package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * 视频列表
 */
data class LiveVideo(
    @SerializedName("num")
    val num: Int,
    @SerializedName("videoList")
    val videoList: List<Video>
)
