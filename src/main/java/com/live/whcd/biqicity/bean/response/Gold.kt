/*
 * Mutable holder for one gold option: its amount, id and a Float money value.
 */
package com.live.whcd.biqicity.bean.response

data class Gold (
    var goldNum:Int,
    var goldId:String,
    var goldMoney:Float


)
