/*
 * Lets the user pay to join a celebration activity passed in through the intent extra "params", by
 * Alipay or WeChat. Pressing pay checks that a method is chosen, then joinCelebrate creates the
 * order, keeps its number in mOrderNum and starts the chosen payment. Alipay success calls
 * checkPayStatus directly. WeChat completion arrives later as a MessageEvent, which reuses
 * mOrderNum. A confirmed status sets RESULT_OK and closes the screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CelebrateInfoModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.pay.AliPayReq
import com.live.whcd.biqicity.utils.pay.PayUtil
import com.live.whcd.biqicity.utils.pay.response.PayResponse
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_join_celebrate.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * 华诞
 */
class JoinCelebrateActivity : BaseActivity() {

    /**
     * Stays null when no "params" extra was passed; the pay button then does nothing and the
     * product fields stay unset.
     */
    private var mData: CelebrateInfoModel.ActiveBean? = null

    // 支付单号
    private var mOrderNum = ""

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        var active = intent.getSerializableExtra("params")
        if (active != null) {
            this.mData = active as CelebrateInfoModel.ActiveBean
        }

        btnAgreement.onClick { startActivity<AgreementActivity>("type" to Constants.APP.AGREEMENT_RECHARGE) }
        layout_pay.setOnClickListener {
            mData?.let {
                // getPayType returns -1 when neither method is checked, so the order request is
                // only sent once a method is chosen.
                if (getPayType() == -1) toast("请选择支付方式") else joinCelebrate()
            }
        }
        // data
        mData?.let {
            tv_product_name.text = it.productName
            tv_join_username.text = judgeNull(SPUtils.getInstance().getUserInfo()?.userName)
            txtPayMoney.text = it.averagePrice
        }

    }

    /**
     * WeChat wins over Alipay: only Alipay checked gives 0, WeChat checked gives 1 whatever Alipay
     * is, and neither gives -1. Each call also writes the result into the inherited params map.
     */
    fun getPayType(): Int {
        var payType = if (btnAlipay.isChecked) {
            0
        } else {
            -1
        }
        payType = if (btnWeChat.isChecked) {
            1
        } else {
            payType
        }
        params["payType"] = payType
        return payType
    }

    fun joinCelebrate() {
        // The order request is the user info map plus productId, payType as text and platformType
        // "1".
        val btnOkParams = getUserInfoMap()
        btnOkParams["productId"] = judgeNull(mData?.id)
        btnOkParams["payType"] = getPayType().toString()
        btnOkParams["platformType"] = "1"
        NetClient.api.joinCelebrateActive(btnOkParams)
                .compose(NetworkScheduler.compose()).bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<PayResponse>>(this@JoinCelebrateActivity) {
                    override fun success(data: RestResult<PayResponse>) {
                        if (data.isSuccess) {
                            val payData = data.data
                            mOrderNum = judgeNull(payData?.orderNo)
                            // The pay type is read again when the response arrives, so the current
                            // radio state picks the payment path; -1 matches neither branch and
                            // nothing is launched.
                            when (getPayType()) {
                                0 ->
                                    payByAli(payData!!)
                                1 ->
                                    payByWeChat(data)
                            }
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun payByWeChat(data: RestResult<PayResponse>) {
        // No result is handled here; completion is picked up in onMessageEvent through the
        // WECHAT_PAY event.
        PayUtil.getInstance().wechatPay(this@JoinCelebrateActivity, data.data!!)
    }

    private fun payByAli(data: PayResponse) {
        PayUtil.getInstance().aliPay(this@JoinCelebrateActivity, data, object : AliPayReq.OnAliPayListener {
            override fun onPaySuccess(resultInfo: String) {
                // Alipay success checks the order number from this response rather than mOrderNum.
                checkPayStatus(data.orderNo)
            }

            override fun onPayFailure(resultInfo: String) {
                toast("支付失败")
            }
            // The confirming and check callbacks take no action.
            override fun onPayConfirmimg(resultInfo: String) {
            }
            override fun onPayCheck(status: String) {
            }
        })
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_join_celebrate
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Only WECHAT_PAY events trigger the status check, using the order number saved by
        // joinCelebrate.
        if (event.type == MessageEvent.WECHAT_PAY) {
            checkPayStatus(mOrderNum)
        }
    }

    /**
     * Asks the server whether orderNum is paid; bindToLifecycle ties the subscription to this
     * activity's lifecycle.
     */
    fun checkPayStatus(orderNum: String) {
        val btnOkParams = getUserInfoMap()
        btnOkParams["orderNo"] = orderNum
        NetClient.api.checkPayStatus(btnOkParams)
                .compose(NetworkScheduler.compose()).bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<String>>(this@JoinCelebrateActivity) {
                    override fun success(data: RestResult<String>) {
                        if (data.isSuccess) {
                            toast("支付成功")
                            // RESULT_OK tells the caller the payment was confirmed before this
                            // screen closes.
                            setResult(RESULT_OK)
                            finish()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }
}
