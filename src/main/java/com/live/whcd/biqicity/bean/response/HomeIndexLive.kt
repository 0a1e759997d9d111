/*
 * Gson builds this whole home page payload from one JSON object, taking each field from the key
 * named in its annotation. anchor and hotAnchorMonthrList reuse RankModel.Rank as their element
 * type and are mutable ArrayLists. The other lists are read-only Lists.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * articleList is the only reassignable var here. volvo, volvoAll and volvoWeek share the Volvo
 * element type and differ only in their JSON keys.
 */
data class HomeIndexLive (
        @SerializedName("anchor")
    val anchor: ArrayList<RankModel.Rank>,

    @SerializedName("anchorNew")
    val anchorNew: List<Anchor>,

    @SerializedName("articleList")
    var articleList: List<Article>,

    @SerializedName("liveList")
    val liveList: LiveList,

    @SerializedName("priceList")
    val priceList: List<Price>,

    @SerializedName("timeList")
    val timeList: List<Time>,

    @SerializedName("volvo")
    val volvo: List<Volvo>,

    @SerializedName("volvoAll")
    val volvoAll: List<Volvo>,

    @SerializedName("volvoWeek")
    val volvoWeek: List<Volvo>,

    @SerializedName("hotAnchorMonthrList")
    val hotAnchorMonthrList: ArrayList<RankModel.Rank>


)
