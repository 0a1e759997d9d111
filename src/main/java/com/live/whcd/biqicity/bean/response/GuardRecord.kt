/*
 * Pairs a page of GuardInfo entries with a separate integer count.
 */
package com.live.whcd.biqicity.bean.response

data class GuardRecord(var guardList: List<GuardInfo>,
var num:Int)
