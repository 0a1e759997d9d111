/*
 * Wraps a followed-room list with a count, num, that nothing here keeps equal to its size.
 */
package com.live.whcd.biqicity.bean.response

data class FollowData(
    var followList: List<Follow>,
    var num: Int
)
