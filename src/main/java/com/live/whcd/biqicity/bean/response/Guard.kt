/*
 * Mutable record of one guard entry with its live room and anchor details, all stored as strings.
 */
package com.live.whcd.biqicity.bean.response

data class Guard (
    var guardId:String,
    var liveId:String,
    var anchorPic:String,
    var anchorName:String,
    var liveTitle:String,
    var liveClz:String,
    var overTime:String
)
