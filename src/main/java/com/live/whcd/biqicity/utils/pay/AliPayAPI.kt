/*
 * Lazily created shared sender that hands each AliPayReq to its own send().
 */
package com.live.whcd.biqicity.utils.pay

class AliPayAPI {
    companion object {
        val instance: AliPayAPI by lazy { AliPayAPI() }
    }

    fun sendPayReq(aliPayReq: AliPayReq) {
        aliPayReq.send()
    }
}
