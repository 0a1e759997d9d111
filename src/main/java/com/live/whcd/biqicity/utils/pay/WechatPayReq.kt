/*
 * Holds the WeChat order fields of one payment, and only the nested Builder can set them, because
 * every setter is private to the class. The Builder makes its request when it is constructed and
 * each setter writes straight into it. create() therefore returns that same object, and a Builder
 * call after create still changes it.
 */
package com.live.whcd.biqicity.utils.pay

import android.app.Activity
import android.util.Log

/**
 * 微信支付请求: the order fields from PayResponse.wxPaySign, sent through WechatPayAPI.
 * The WeChat SDK is not part of this build, so send() starts no payment; the result event
 * (MessageEvent.WECHAT_PAY) is therefore never posted and the order stays unpaid.
 */
class WechatPayReq private constructor() {
    var activity: Activity? = null
        private set
    var appId: String? = null
        private set
    var partnerId: String? = null
        private set
    var prepayId: String? = null
        private set
    var packageValue: String? = null
        private set
    var nonceStr: String? = null
        private set
    var timeStamp: String? = null
        private set
    var sign: String? = null
        private set

    /**
     * Only logs the order's prepayId at warning level; no listener or result comes from here.
     */
    fun send() {
        Log.w("WechatPayReq", "微信支付不可用, 未发起支付: prepayId=$prepayId")
    }

    class Builder {
        private val req = WechatPayReq()

        fun with(activity: Activity): Builder {
            req.activity = activity
            return this
        }

        /**
         * Each setter accepts null, so a key missing from the server's order stays null instead of
         * failing here.
         */
        fun setAppId(appId: String?): Builder {
            req.appId = appId
            return this
        }

        fun setPartnerId(partnerId: String?): Builder {
            req.partnerId = partnerId
            return this
        }

        fun setPrepayId(prepayId: String?): Builder {
            req.prepayId = prepayId
            return this
        }

        fun setPackageValue(packageValue: String?): Builder {
            req.packageValue = packageValue
            return this
        }

        fun setNonceStr(nonceStr: String?): Builder {
            req.nonceStr = nonceStr
            return this
        }

        fun setTimeStamp(timeStamp: String?): Builder {
            req.timeStamp = timeStamp
            return this
        }

        fun setSign(sign: String?): Builder {
            req.sign = sign
            return this
        }

        fun create(): WechatPayReq = req
    }
}
