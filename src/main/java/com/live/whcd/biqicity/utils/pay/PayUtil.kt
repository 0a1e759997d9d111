/*
 * Turns a server payment response into an Alipay or WeChat request and sends it through PayAPI.
 * Alipay uses the signed order string as it is. WeChat first checks that the client app is
 * installed, then parses the signed JSON into WechatPay fields for the request builder.
 */
package com.live.whcd.biqicity.utils.pay

import android.app.Activity
import android.content.Context
import android.content.pm.PackageInfo
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.utils.pay.response.PayResponse
import com.live.whcd.biqicity.utils.pay.response.WechatPay

class PayUtil {
    companion object {
        /**
         * The JvmName stops this property's getter from clashing with getInstance() for Java
         * callers.
         */
        @get:JvmName("instanceValue")
        val instance: PayUtil by lazy { PayUtil() }
        fun getInstance() = instance
    }


    /**
     * 支付宝支付
     * @param context
     * @param pay
     * @param listener
     */
    fun aliPay(context: Activity, pay: PayResponse, listener: AliPayReq.OnAliPayListener) {
        // 构建支付宝支付请求
        val req =
            AliPayReq.Builder().with(context).setSignedAliPayOrderInfo(pay.aliPaySign.toString())
                .create()

        // 发送请求
        PayAPI.instance.sendPayRequest(req)

        // The listener is attached only after sendPayRequest has returned, so it is not yet set
        // while send() runs.
        req.onAliPayListener = listener
    }

    /**
     * 微信支付
     * @param context
     * @param pay
     */
    fun wechatPay(context: Activity, pay: PayResponse) {
        // 判断是否安装了微信客户端
        if (!isWeixinAvilible(context)) {
            Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show()

            return
        }

        // Parses the string form of wxPaySign as JSON into WechatPay; malformed JSON makes Gson
        // throw here.
        val wechatPay = Gson().fromJson(pay.wxPaySign.toString(), WechatPay::class.java)

        // 构建真正的微信支付请求
        val req = WechatPayReq.Builder().with(context)
            .setAppId(wechatPay.appid)
            .setPartnerId(wechatPay.partnerid)
            .setPrepayId(wechatPay.prepayid)
            .setPackageValue(wechatPay.packageX)
            .setNonceStr(wechatPay.noncestr)
            .setTimeStamp(wechatPay.timestamp)
            .setSign(wechatPay.sign)
            .create()

        // 发送请求
        PayAPI.instance.sendPayRequest(req)
    }

    private fun isWeixinAvilible(context: Context): Boolean {
        // Checks every installed package name for the WeChat client; a null list counts as not
        // installed.
        val pinfo: List<PackageInfo>? = context.packageManager.getInstalledPackages(0)
        if (pinfo != null) {
            for (i in 0 until pinfo.size) {
                val pn: String = pinfo[i].packageName
                if (pn == "com.tencent.mm") {
                    return true
                }
            }
        }
        return false
    }
}
