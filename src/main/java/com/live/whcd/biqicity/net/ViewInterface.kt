/*
 * Callbacks a screen implements; MyFilter calls onReceive, onError and toLogin with parsed
 * responses.
 */
package com.live.whcd.biqicity.net

interface ViewInterface {
    fun showDialog(msg:String, cancelable:Boolean)
    fun disDialog()
    fun onReceive(data: BaseResponse)
    fun onReceive(data: BaseResponse,type:Int)
    fun onError(throwable: Throwable,type:Int)
    fun toLogin()
}
