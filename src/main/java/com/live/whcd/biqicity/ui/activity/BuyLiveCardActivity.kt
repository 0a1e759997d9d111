/*
 * Lets the user pick a live card from a two-column grid, choose a quantity and buy it with a pay
 * password. initData fills in the user's info and requests the card list, which the untyped
 * onReceive loads and preselects. Tapping buy opens the password dialog, whose completion calls
 * buyLiveCard tagged with R.id.btnBuy. The typed onReceive then chains two steps: it takes orderNo
 * from the reply and calls payOrder tagged TYPE_ORDER, and on that reply it posts an anchor-center
 * refresh event and closes. Any error clears the entered password.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveCard
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.Specifications
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onSetPwdClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.BuyLiveCardAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.widget.PayPassDialog
import com.live.whcd.biqicity.ui.widget.PayPassView
import com.live.whcd.biqicity.utils.SPUtils

import kotlinx.android.synthetic.main.activity_buy_live_card.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick

class BuyLiveCardActivity : BaseActivity() {

    //滑动列表中选中的卡片
    var mLiveCard: LiveCard? = null

    //主播可选的卡片
    val mDatas by lazy { arrayListOf<LiveCard>() }
    private val payDialog: PayPassDialog by lazy { PayPassDialog(this) }
    val liveAdapter = BuyLiveCardAdapter(mDatas)
    /**
     * Tag for the payOrder request, so that onReceive(data, type) can tell its reply apart from
     * the R.id.btnBuy reply.
     */
    val TYPE_ORDER = 1

    override fun getLayoutId() = R.layout.activity_buy_live_card

    override fun initData(savedInstanceState: Bundle?) {
        // rootView gets false here and true at the end of the untyped onReceive, once the card
        // list has been loaded.
        setGone(rootView, false)
        setGridLayoutManager(recyclerView, 2)

        SPUtils.getInstance().userInfo?.run {
            tvName.text = userName
            tvCurrentGold.text = myMoney.toString()
            ivHead.loadAvatar(userIcon)
        }

        recyclerView.adapter = liveAdapter
        liveAdapter.setOnItemChildClickListener { adapter, view, position ->
            liveAdapter.selectPosition = position
            mLiveCard = mDatas[position]
            // Total is the card's price times the quantity: liveGold 300 with quantity 2 shows
            // 600.
            tvGold.text = (mDatas[position].liveGold * tvNum.text.toString().toInt()).toString()
            liveAdapter.notifyDataSetChanged()
        }

        // The reply comes back through the untyped onReceive below.
        presenter.specifications(1)

        //增加
        btnPlus.onClick {
            tvNum.text = (tvNum.text.toString().toInt() + 1).toString()
            mLiveCard?.let {
                tvGold.text = (it.liveGold * tvNum.text.toString().toInt()).toString()
            }
        }

        //减少
        btnSub.onClick {
            // Quantity never drops below 1.
            if (tvNum.text.toString().toInt() == 1) return@onClick
            tvNum.text = (tvNum.text.toString().toInt() - 1).toString()
            mLiveCard?.let {
                tvGold.text = (it.liveGold * tvNum.text.toString().toInt()).toString()
            }
        }

        btnBuy.onSetPwdClickDelay { payDialog() }
    }

    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        // Clears the typed digits so the user can enter the password again after a failed request.
        payDialog.payViewPass.cleanAllTv()
    }

    private fun payDialog() {
        payDialog.payViewPass.apply {
            forgetText = ""
            setPayClickListener(object : PayPassView.OnPayClickListener {
                override fun onPassFinish(passContent: String) {
                    // With no card selected, finishing the password sends nothing.
                    mLiveCard?.let {
                        val nums = tvNum.text.toString().toInt()
                        // Tagging with R.id.btnBuy routes the reply to the matching branch of
                        // onReceive(data, type).
                        presenter.setType(R.id.btnBuy)
                            .buyLiveCard(it.liveCardId, passContent, nums)
                    }
                }

                override fun onPayClose() {
                    payDialog.dismiss()
                }

                override fun onPayForget() {
                    payDialog.dismiss()
                }
            })
        }
        payDialog.show()
    }

    override fun onReceive(data: BaseResponse) {
        Gson().toJson(data.data).run {
            val specifications = Gson().fromJson(this, Specifications::class.java)
            // Cards are appended, so each reply adds to the list and never replaces it.
            mDatas.addAll(specifications.liveCard)
            liveAdapter.notifyDataSetChanged()
            if (mDatas.isNotEmpty()) {
                // Preselects the first card so a purchase is possible without tapping.
                mLiveCard = mDatas[0]
                tvGold.text = "${mLiveCard?.liveGold}"
            }
            setGone(rootView, true)
        }

    }

    override fun onReceive(data: BaseResponse, type: Int) {
        Gson().toJson(data.data).run {
            when (type) {
                R.id.btnBuy -> {
                    // The buy reply carries only an order number, and this second call pays that
                    // order.
                    presenter.setType(TYPE_ORDER)
                        .payOrder(Gson().fromJson(this, OrderNum::class.java).orderNo)
                }

                TYPE_ORDER -> {
                    EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_ANCHOR_CENTER))
                    finish()
                }

            }
        }

    }
}
