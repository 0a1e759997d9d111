/*
 * Holds the message, status code and payload of a server reply, and isSuccess() is true only for
 * status 0.
 */
package com.live.whcd.biqicity.net

data class BaseResponse(
    var msg: String,   //请求成功！
    var status: Int,   //0
    var data: Any
) {
    fun isSuccess(): Boolean = status == 0
}
