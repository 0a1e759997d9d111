/*
 * Pairs a tag id with its name; ArticleDetails keeps a list of these.
 */
package com.live.whcd.biqicity.bean.response

data class ArticleTag (
    var tagId: String,
    var tagName: String
)
