/*
 * Bundles a list of CollectionInfo entries with an integer num.
 */
package com.live.whcd.biqicity.bean.response

data class CollectionData(
        var collectionList:List<CollectionInfo>,var num:Int
)
