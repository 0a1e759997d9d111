/*
 * Wraps the AllRank list that Gson reads from the allList key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LiveAllRank(
    @SerializedName("allList")
    val allList: List<AllRank>
)
