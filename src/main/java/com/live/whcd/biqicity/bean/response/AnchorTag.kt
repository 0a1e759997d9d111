/*
 * Wraps a JSON tagList array as a list of Tag items for Gson.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class AnchorTag(
    @SerializedName("tagList")
    val tagList: List<Tag>
)
