/*
 * Gson parses the consList array into a list of Cons records.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class AnchorConsumRecord(
    @SerializedName("consList")
    val consList: List<Cons>
)
