/*
 * Holds one article summary; Gson fills each property from the JSON key of the same name.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * The two counts are var, so they can be changed in place after parsing without copying the
 * object.
 */
data class Article (
    @SerializedName("articleBref") val articleBref: String,
    @SerializedName("articleClz") val articleClz: String,
    @SerializedName("articleId") val articleId: String,
    @SerializedName("articlePic") val articlePic: String,
    @SerializedName("articleTime") val articleTime: String,
    @SerializedName("articleTitle") val articleTitle: String,
    @SerializedName("commentNum") var commentNum: Int,
    @SerializedName("goodNum") var goodNum: Int
)
