/*
 * Lazily created shared sender that hands each WechatPayReq to its own send().
 */
package com.live.whcd.biqicity.utils.pay

class WechatPayAPI {
    companion object {
        val instance: WechatPayAPI by lazy { WechatPayAPI() }
    }

    fun sendPayReq(wechatPayReq: WechatPayReq) {
        wechatPayReq.send()
    }
}
