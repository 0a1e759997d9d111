/*
 * Holds one article's full detail, including text, counts, isGood and isCollection as Int values,
 * and its tag list.
 */
package com.live.whcd.biqicity.bean.response

data class ArticleDetails (
    val articleId: String,
    val context: String,
    val articleTime: String,
    val articleTile: String,
    val collectionNum: Int,
    val goodNum: Int,
    val commNum: Int,
    val isGood: Int,
    val isCollection: Int,
    var tagList: List<ArticleTag>
)
