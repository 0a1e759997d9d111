/*
 * Callback contract with two success overloads, one taking a type, and a typed error callback.
 */
package com.live.whcd.biqicity.net

interface FilterInterface {
    //成功返回
    fun onSuccess(data: BaseResponse)
    fun onSuccess(data: BaseResponse, type: Int)

    //错误返回
    fun onError(msg: Throwable, type: Int)
}
