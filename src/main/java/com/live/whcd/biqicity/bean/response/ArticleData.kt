/*
 * Wraps the article list read from the JSON key articleList; the list is mutable.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class ArticleData(
    @SerializedName("articleList") var articleList: MutableList<Article>
)
