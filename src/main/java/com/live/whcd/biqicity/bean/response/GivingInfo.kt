/*
 * Mutable record of one giving entry: its parties, gift name, count and gold.
 */
package com.live.whcd.biqicity.bean.response

data class GivingInfo (
    var sendId:String,
    var time:String,
    var givingName:String,
    var givingId:String,
    var giftName:String,
    var giftNum:Int,
    var gold:Int
)
