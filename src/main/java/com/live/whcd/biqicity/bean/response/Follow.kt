/*
 * Holds one followed live room's data; isFollow defaults to true when a caller omits it.
 */
package com.live.whcd.biqicity.bean.response

data class Follow(
    var followId: String,
    var liveId: String,
    var anchorId: String,
    var userId: String,
    var isAnchor: Int,
    var livePic: String,
    var liveTitle: String,
    var anchorName: String,
    var liveTag: String,
    var fansNum: Int,
    var isLive: Int,
    var isFollow: Boolean = true
){
    /**
     * Any flag value other than 1 counts as not live.
     */
    fun isLive() = isLive == 1
}
