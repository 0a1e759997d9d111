/*
 * Plain data holder for one guard entry, with two separate string time fields and an integer gold
 * amount.
 */
package com.live.whcd.biqicity.bean.response

data class GuardInfo(

    var guardId: String,

   var time: String,

    var guardName: String,

    var guardTime:String,

    var gold:Int
)
