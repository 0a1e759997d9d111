/*
 * Single entry point that picks the Alipay or WeChat sender by the request's type, so callers
 * never touch either sender directly.
 */
package com.live.whcd.biqicity.utils.pay

class PayAPI private constructor() {
    companion object {
        val instance: PayAPI by lazy { PayAPI() }
    }

    fun sendPayRequest(aliPayReq: AliPayReq) {
        AliPayAPI.instance.sendPayReq(aliPayReq)
    }

    fun sendPayRequest(wechatPayReq: WechatPayReq) {
        WechatPayAPI.instance.sendPayReq(wechatPayReq)
    }
}
