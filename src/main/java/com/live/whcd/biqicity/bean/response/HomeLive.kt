/*
 * Gson fills a list of Live items plus an integer num from the liveList and num keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class HomeLive(

    @SerializedName("liveList")
    val liveList: List<Live>,

    @SerializedName("num")
    val num: Int
)
