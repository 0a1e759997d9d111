/*
 * Lets the user pick a fire package from a three-column grid and buy it with a payment password.
 * The list comes from specifications(2) and is handled by the untyped onReceive, which also
 * preselects the first item; a tap changes the selection and the shown price. Buying is two
 * requests chained through the typed onReceive. First, buyFire, tagged with a fixed type number,
 * returns an order number. That order is then paid with payOrder under TYPE_ORDER, after which
 * REFRESH_ANCHOR_CENTER is posted and the screen closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Fire
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.Specifications
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onSetPwdClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.BuyFireAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.widget.PayPassDialog
import com.live.whcd.biqicity.ui.widget.PayPassView
import com.live.whcd.biqicity.utils.SPUtils

import kotlinx.android.synthetic.main.activity_buy_fire.*

import org.greenrobot.eventbus.EventBus

class BuyFireActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_buy_fire
    }

    var mFire: Fire? = null
    /**
     * Evaluated when fireAdapter is built, so the adapter holds this same list, and later addAll
     * calls appear after notifyDataSetChanged.
     */
    val mDatas by lazy { arrayListOf<Fire>() }
    val fireAdapter = BuyFireAdapter(mDatas)
    private val payDialog by lazy { PayPassDialog(this) }
    /**
     * Type tag for the payOrder step. It must differ from the buyFire tag so the typed onReceive
     * can tell the two replies apart.
     */
    val TYPE_ORDER = 1
    override fun initData(savedInstanceState: Bundle?) {

        setGridLayoutManager(recyclerView, 3)
        rootView.setGone(false)
        presenter.specifications(2)

        recyclerView.adapter = fireAdapter
        // Selection lives both in the adapter, for display, and in mFire, for buying, so a tap
        // updates both together.
        fireAdapter.setOnItemChildClickListener { adapter, view, position ->
            fireAdapter.selectPosition = position
            mFire = mDatas[position]
            tvGold.text = "${mDatas[position].fireGold}"
            fireAdapter.notifyDataSetChanged()

        }
        val userInfo = SPUtils.getInstance().userInfo
        userInfo?.let {
            tvName.text = userInfo.userName
            tvCurrentGold.text = "${userInfo.myMoney}"
            ivHead.loadAvatar(userInfo.userIcon)
        }
        btnBuy.onSetPwdClickDelay{
            // Nothing happens until a package is selected, either by the first load or by a tap.
            if (null == mFire)return@onSetPwdClickDelay
            payDialog()

        }

    }

    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        // Clears the entered digits after a failed request so the password can be typed again.
        payDialog.payViewPass.cleanAllTv()
    }

    private fun payDialog() {
        payDialog.payViewPass.forgetText = ""
        payDialog.payViewPass.setPayClickListener(object : PayPassView.OnPayClickListener {

            override fun onPassFinish(passContent: String) {
                // The password goes only to buyFire; the later payOrder call carries just the
                // order number.
                mFire?.let { mFire->
                    // the buy request is tagged with a resource id as its type
                    presenter.setType(2131296397).buyFire(mFire.fireId,passContent)
                }
            }

            override fun onPayForget() {
                payDialog.dismiss()
            }

            override fun onPayClose() {
                payDialog.dismiss()
            }
        })
        payDialog.show()
    }
    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val bean = Gson().fromJson<Specifications>(json, Specifications::class.java)
        // Items are appended, so a second delivery would add them again. For example, three loaded
        // packages give mDatas a size of 3 and preselect index 0, showing its fireGold.
        mDatas.addAll(bean.fire)
        fireAdapter.notifyDataSetChanged()
        if (mDatas.isNotEmpty()){
            tvGold.text = "${mDatas[0].fireGold}"
            mFire = mDatas[0]
        }
        rootView.setGone(true)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        // This is the first reply of the chain: parse the order number and pay it under
        // TYPE_ORDER, whose reply lands in the next branch.
        if (type == 2131296397){
            val orderNo = Gson().fromJson<OrderNum>(json, OrderNum::class.java)
            presenter.setType(TYPE_ORDER).payOrder(orderNo.orderNo)
        }else if (type == TYPE_ORDER){
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_ANCHOR_CENTER))
            finish()
        }
    }
}
