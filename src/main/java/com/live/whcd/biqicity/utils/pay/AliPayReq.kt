package com.live.whcd.biqicity.utils.pay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask

/**
 * 支付宝支付请求: the signed order info built by the server, paid through the Alipay SDK's PayTask.
 */
class AliPayReq private constructor() {
    private var mActivity: Activity? = null

    /** 未签名的订单信息 + 签名, as given by the server (PayResponse.aliPaySign). */
    var signedAliPayOrderInfo: String? = null
        private set

    var onAliPayListener: OnAliPayListener? = null

    /**
     * PayTask must not run on the main thread; its answer is handed back there, so a listener set
     * right after sending (as PayUtil does) still receives it.
     */
    fun send() {
        val activity = mActivity
        Thread {
            val result = PayTask(activity).payV2(signedAliPayOrderInfo, true)
            Handler(Looper.getMainLooper()).post {
                val info = result["result"].orEmpty()
                when (result["resultStatus"]) {
                    "9000" -> onAliPayListener?.onPaySuccess(info)
                    // 8000: 支付结果确认中
                    "8000" -> onAliPayListener?.onPayConfirmimg(info)
                    else -> onAliPayListener?.onPayFailure(info)
                }
            }
        }.start()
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
