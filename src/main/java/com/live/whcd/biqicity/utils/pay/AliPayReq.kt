package com.live.whcd.biqicity.utils.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 支付宝支付请求: the signed order info built by the server, sent through AliPayAPI.
 * The Alipay SDK (com.alipay.sdk) is not part of this build, so no payment can complete here:
 * send() answers the listener as not paid (resultStatus 6001, cancelled by the user).
 */
class AliPayReq private constructor() {
    private var mActivity: Activity? = null

    /** 未签名的订单信息 + 签名, as given by the server (PayResponse.aliPaySign). */
    var signedAliPayOrderInfo: String? = null
        private set

    var onAliPayListener: OnAliPayListener? = null

    /**
     * The result is posted to the main thread, like the SDK's own callback, so a listener set
     * right after sending (as PayUtil does) still receives it.
     */
    fun send() {
        Handler(Looper.getMainLooper()).post {
            // 6001: 用户中途取消; the order stays unpaid.
            onAliPayListener?.onPayFailure("resultStatus={6001};memo={支付未完成};result={}")
        }
    }

    class Builder {
        private var activity: Activity? = null
        private var signedAliPayOrderInfo: String? = null

        fun with(activity: Activity): Builder {
            this.activity = activity
            return this
        }

        fun setSignedAliPayOrderInfo(signedAliPayOrderInfo: String): Builder {
            this.signedAliPayOrderInfo = signedAliPayOrderInfo
            return this
        }

        fun create(): AliPayReq {
            val req = AliPayReq()
            req.mActivity = activity
            req.signedAliPayOrderInfo = signedAliPayOrderInfo
            return req
        }
    }

    interface OnAliPayListener {
        /** 支付成功 (resultStatus 9000) */
        fun onPaySuccess(resultInfo: String)

        /** 支付失败或取消 */
        fun onPayFailure(resultInfo: String)

        /** 支付结果确认中 (resultStatus 8000) */
        fun onPayConfirmimg(resultInfo: String)

        /** 检查结果 */
        fun onPayCheck(status: String)
    }
}
