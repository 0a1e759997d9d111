/*
 * Shows the user's withdrawable and frozen gold and a rich-text description, and links to the bank
 * card binding, withdrawal and withdrawal history screens. initData starts two presenter requests.
 * The one-argument onReceive turns its reply into a ProfitConvert balance, and the two-argument
 * onReceive turns its reply into the Hellp description. The card and cash buttons read mProfit,
 * which only the balance reply fills, so they depend on that reply having arrived first. Event bus
 * messages either reload the balance or close the screen and tell the anchor center to refresh.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.bean.response.ProfitConvert
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onSetPwdClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.zzhoujay.richtext.RichText
import kotlinx.android.synthetic.main.activity_profit_convert.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.intentFor
import org.jetbrains.anko.startActivity

class ProfitConvertActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_profit_convert

    /**
     * Assigned only in onReceive; both button handlers read it.
     */
    lateinit var mProfit: ProfitConvert

    override fun initData(savedInstanceState: Bundle?) {

        rootView.setGone(false)

        // The REFRESH_DATA reload sends this same params_2 map, so it asks for the same first page
        // of one row.
        params_2["page"] = 1
        params_2["rows"] = 1
        presenter.setType_2(0).getIncomeExchange(params_2)
        presenter.setType_2(1).getFireGoldMore(3)

        btnBankCard.onSetPwdClickDelay {
            if (null == mProfit) return@onSetPwdClickDelay
            // With no bank name the binding screen opens empty; otherwise it gets the whole
            // ProfitConvert as JSON under "data".
            if (mProfit.bankName.isNullOrEmpty()) {
                startActivity<BandBankCardActivity>()
            } else {
                startActivity<BandBankCardActivity>("data" to Gson().toJson(mProfit))
            }
        }

        // Defaults to 0.0 when the caller passes no proportion, so the label then reads 100.0%.
        val proportion = intent.getDoubleExtra("proportion", 0.0)

        // The Double result keeps its decimal; for example, a proportion of 30.0 shows 70.0.
        tvRoyalty.text = "您的当前收益比例为${100 - proportion}%"

        btnCash.onClickDelay {
            // Without a bound card, a confirm dialog opens binding only when textDere is true;
            // otherwise CashActivity gets canGold and the same proportion.
            if (mProfit.bankName.isNullOrEmpty()) {
                DialogUtil.showDoubleTitleContentDialog(
                    this,
                    "提示",
                    "当前未绑定银行卡，是否现在去设置",
                    "取消",
                    "确定"
                ) { textDere, _ ->
                    if (textDere) {
                        startActivity<BandBankCardActivity>()
                    }
                }
            } else {
                startActivity(intentFor<CashActivity>("data" to mProfit.canGold, "proportion" to proportion))
            }
        }

        btnCashRecord.onClickDelay {
            startActivity<CashRecordActivity>()
        }
    }

    override fun onReceive(data: BaseResponse) {
        // Serializes data.data back to JSON and parses it again to turn the untyped payload into a
        // ProfitConvert.
        mProfit = Gson().fromJson(Gson().toJson(data.data), ProfitConvert::class.java)
        tvGold.text = mProfit.canGold.toString()
        tvFrozenGold.text = mProfit.frozenGold.toString()
        // Pairs with setGone(false) in initData and runs only after the balance fields are filled.
        rootView.setGone(true)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val detail = Gson().fromJson(Gson().toJson(data.data), Hellp::class.java)
        // Renders the description's HTML into tvProfitDes.
        RichText.fromHtml(detail.context).into(tvProfitDes)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.REFRESH_DATA -> {
                presenter.setType_2(0).getIncomeExchange(params_2)
            }
            MessageEvent.REFRESH_JINDOU -> {
                // Finishes this screen first, then posts REFRESH_ANCHOR_CENTER so the anchor
                // center listener reloads.
                finish()
                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.REFRESH_ANCHOR_CENTER
                    )
                )
            }
        }
    }
}
