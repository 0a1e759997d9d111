/*
 * Holds one collection entry's fields as mutable strings, referring to an article by articleId.
 */
package com.live.whcd.biqicity.bean.response

data class CollectionInfo(
        var collectionId:String,
        var brief:String,
        var collectionPic:String,
        var collectionTitle:String,
        var time:String,
        var textTag:String,
        var articleId:String
)
