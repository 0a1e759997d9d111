/*
 * Wraps a GivingInfo list with a count num that is held separately from the list's size.
 */
package com.live.whcd.biqicity.bean.response

data class GivingRecord (
    var givingList:List<GivingInfo>,
    var num:Int
)
