/*
 * Pairs a tag id with a tag name, both Strings mapped by Gson.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Tag(
    @SerializedName("tagId")
    val tagId: String,
    @SerializedName("tagName")
    val tagName: String
)
