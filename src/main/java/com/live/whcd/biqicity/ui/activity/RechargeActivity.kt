/*
 * Lets the user buy 银票 either by picking a preset package from a list fetched from the server or
 * by typing a custom amount, then pays for it with Alipay or WeChat. The preset list and the
 * custom field are mutually exclusive: tapping a row clears the field, and focusing the field
 * clears the row selection. The recharge button fills the shared mParams map and calls recharge or
 * payByCustom; both hand the server's PayResponse to doPay. Alipay success is handled by a
 * callback, while WeChat success arrives later as a MessageEvent over EventBus; either way the
 * user info is refreshed and the screen closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gold
import com.live.whcd.biqicity.bean.response.GoldData
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.pay.AliPayReq
import com.live.whcd.biqicity.utils.pay.PayUtil
import com.live.whcd.biqicity.utils.pay.response.PayResponse
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_recharge.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.sdk27.coroutines.onFocusChange
import org.jetbrains.anko.startActivity

//充值
class RechargeActivity : BaseTitleActivity() {

    /**
     * Compared with equals against each row in convert to decide which row shows the check mark;
     * null means no preset package is chosen.
     */
    private var mCurrentGold: Gold? = null//当前选中的银票充值金额
    private val mList: ArrayList<Gold> = arrayListOf()
    private lateinit var mAdapter: BaseQuickAdapter<Gold, BaseViewHolder>

    /**
     * 1 means Alipay and 0 means WeChat, as set by the two payment rows; -1 blocks the recharge
     * button.
     */
    private var mCurrentPayType = -1//默认未选

    override fun getContentId() = R.layout.activity_recharge

    override fun initView() {
        // Must run before any payment starts so the WeChat success event can reach onMessageEvent;
        // it is paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        initAdapter()

        App.mCurrentUser?.apply {
            tv_username.text = userName
            tv_balance.text = myMoney.toString()
            iv_avatar.loadAvatar(userIcon)
        }

        // Focusing the custom field drops the preset choice and redraws the list so no row keeps
        // its check mark.
        et_custom.onFocusChange { _, hasFocus ->
            if (hasFocus) {//当获取焦点时, 重置商品列表数据
                mCurrentGold = null
                mAdapter.notifyDataSetChanged()
                et_custom.setText("")
            }
        }

        et_custom.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val coinNum = s.toString()
                if (coinNum.isNotEmpty()) {
                    // Ten 银票 cost one yuan, so typing 25 shows 2.5元.
                    val payMoney = coinNum.toInt() / 10.0
                    tv_pay_money.text = "${payMoney}元"
                } else {
                    tv_pay_money.text = "0.0元"
                }
            }
        })

        layout_recharge.onClickDelay {
            val customCoin = et_custom.text.toString()
            // Either a preset row or a custom amount is required before the payment method is
            // checked.
            if (mCurrentGold == null && customCoin.isEmpty()) {//银票为空
                Toast.makeText(this, "请选择充值金额", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            } else if (mCurrentPayType == -1) {
                Toast.makeText(this, "请选择支付方式", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            // mParams lives on the activity, so each click writes into the same map that doPay
            // later reads payType from.
            mParams["payType"] = mCurrentPayType
            // A non-empty custom amount wins over a selected row, although the two normally cannot
            // coexist.
            if (customCoin.isNotEmpty()) {//自定义数量
                mParams["type"] = 0
                mParams["custom"] = true
                mParams["goldNum"] = customCoin
                mParams["token"] = UserHelper.userToken
                payByCustom()
            } else {
                mParams["goldId"] = mCurrentGold!!.goldId
                mParams["custom"] = false
                recharge()//银票+银票充值
            }
        }

        //充值服务协议
        btnAgreement.onClick { startActivity<AgreementActivity>("type" to Constants.APP.AGREEMENT_RECHARGE) }

        //支付宝支付
        layout_pay_ali.setOnClickListener {
            // Only the selection marks change here; no request is sent until the recharge button
            // is tapped.
            mCurrentPayType = 1
            iv_sel_ali.setGone(true)
            iv_sel_wechat.setGone(false)
        }

        //微信支付
        layout_pay_wechat.setOnClickListener {
            mCurrentPayType = 0
            iv_sel_ali.setGone(false)
            iv_sel_wechat.setGone(true)
        }
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<Gold, BaseViewHolder>(R.layout.item_recharge, mList) {
            override fun convert(helper: BaseViewHolder, data: Gold) {
                helper.setText(R.id.tv_yinpiao, "${data.goldNum}银票")
                helper.setText(R.id.tv_pay_money, "${data.goldMoney}元")
                // The row's selection mark is on only when this item equals mCurrentGold.
                helper.setGone(R.id.iv_sel, mCurrentGold == data)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val gold = adapter.getItem(position) as Gold
            // Focus is cleared first so the focus listener does not run again and wipe the new
            // selection; emptying the field also resets the shown price through the text watcher.
            et_custom.clearFocus()
            et_custom.setText("")
            mCurrentGold = gold
            mAdapter.notifyDataSetChanged()
        }
        rvGoldCoin.adapter = mAdapter
    }

    override fun initData() {
        NetClient.api.getRechargeList()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<GoldData>>(this) {
                    override fun success(data: RestResult<GoldData>) {
                        if (data.isSuccess && data.data != null) {//获取商品列表成功
                            // Rows are appended, not replaced, so the list is filled once per
                            // initData call.
                            mList.addAll(data.data!!.goldList)
                            mAdapter.notifyDataSetChanged()
                        } else {
                            Toast.makeText(this@RechargeActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(this@RechargeActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Sends the preset goldId request; a successful result with data goes straight to doPay,
     * anything else is shown as a toast.
     */
    private fun recharge() {
        NetClient.api.rechargeYinpiao(mParams)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<PayResponse>>(this) {
                    override fun success(data: RestResult<PayResponse>) {
                        if (data.isSuccess && data.data != null) {
                            doPay(data.data!!)
                        } else {
                            Toast.makeText(this@RechargeActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(this@RechargeActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    val TYPE_GET_USER_INFOS = 2
    /**
     * Request body shared by recharge, payByCustom and doPay; its keys are filled by the recharge
     * button.
     */
    val mParams = HashMap<String, Any>()


    /**
     * 使用自定义的银票购买银票
     */
    fun payByCustom() {
        NetClient.api.rechargeGoldByCustom(mParams)
                .compose(NetworkScheduler.compose<RestResult<PayResponse>>())
                .bindToLifecycle(this@RechargeActivity)
                .subscribe(object : NetResponse<RestResult<PayResponse>>(this@RechargeActivity) {
                    override fun success(data: RestResult<PayResponse>) {
                        // Unlike recharge, only isSuccess is checked before the data is passed on.
                        if (data.isSuccess) {
                            doPay(data.data!!)
                        } else {
                            Toast.makeText(this@RechargeActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(this@RechargeActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })

    }


    /**
     * Picks the payment SDK from the payType stored in mParams when the button was tapped, not
     * from mCurrentPayType.
     */
    fun doPay(data: PayResponse) {
        //支付宝支付
        if (mParams["payType"] == 1) {
            // Only onPaySuccess acts; confirming, failing and check states leave the screen open
            // without a message.
            PayUtil.getInstance().aliPay(this, data, object : AliPayReq.OnAliPayListener {
                override fun onPaySuccess(resultInfo: String) {
                    UserHelper.refreshUserInfo()
                    finish()
                }

                override fun onPayConfirmimg(resultInfo: String) {}

                override fun onPayFailure(resultInfo: String) {}

                override fun onPayCheck(status: String) {}
            })
            //微信支付
        } else if (mParams["payType"] == 0) {
            // No callback is passed here; the result comes back through onMessageEvent.
            PayUtil.getInstance().wechatPay(this, data)
        }
    }

    /**
     * Only the WECHAT_PAY type is handled; other event types are ignored.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.WECHAT_PAY -> {
                Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show()
                UserHelper.refreshUserInfo()
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops EventBus from delivering events to a destroyed activity.
        EventBus.getDefault().unregister(this)
    }

    override fun statusColorResId() = R.color.white

}
