/*
 * Lets the user pick a guard tier and a duration and buy it for the anchor named in the launching
 * intent. onCreate reads the intent extras and sets up the duration list first, then fetches the
 * tiers. The first tier becomes current, one tab is inflated per tier, and that tier's prices fill
 * mTimeList, which backs mTimeAdapter. Tapping a tab swaps mCurrentGuard and clears
 * mCurrentTimeBean. Tapping a duration sets mCurrentTimeBean and shows its price. The open button
 * needs that selection, asks for confirmation, calls buyNobility, posts an EventBus event and
 * closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.NobilityShopModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_open_guard.*

import org.greenrobot.eventbus.EventBus

/**
 * Description: 开通/购买 守护
 */
class OpenGuardActivity : BaseActivity2() {
    var mCurrentGuard: NobilityShopModel? = null
    var mCurrentTimeBean: NobilityShopModel.PropPriceBean? = null
    /**
     * Assigned in initTimeAdapter during initView, so it is ready before any network callback
     * calls changeTime.
     */
    lateinit var mTimeAdapter: BaseQuickAdapter<NobilityShopModel.PropPriceBean, BaseViewHolder>
    //主播id
    var mAnchorId: String = ""
    //贵族list
    var mGuardList = ArrayList<NobilityShopModel>()
    //时间list
    val mTimeList = ArrayList<NobilityShopModel.PropPriceBean>()

    override fun statusTextBlack() = false

    override fun statusColorResId() = R.color.transparent

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_guard)
        // initView must run before initData: the tier request's success path calls changeTime,
        // which touches the lateinit mTimeAdapter.
        initView()
        initData()
    }

    private fun initView() {
        // The anchor id is later sent with the purchase request as the recipient of the guard.
        mAnchorId = intent.getStringExtra("anchorId").judgeNull()
        val userName = intent.getStringExtra("userName").judgeNull()
        tv_guard_name.text = userName
        val avatarUrl = intent.getStringExtra("pic").judgeNull()
        iv_avatar.loadAvatar(avatarUrl)

        initTimeAdapter()
        initClick()
    }

    private fun initClick() {
        layout_back.setOnClickListener { finish() }
        layout_open.onClickDelay {
            openGuard()
        }
    }

    private fun initTimeAdapter() {
        mTimeAdapter = object : BaseQuickAdapter<NobilityShopModel.PropPriceBean, BaseViewHolder>(R.layout.item_guard_time, mTimeList) {
            override fun convert(helper: BaseViewHolder, data: NobilityShopModel.PropPriceBean?) {
                helper.setText(R.id.rb, data!!.showName)
                // The discount label is visible only when discount is not exactly 100.0, which is
                // treated as no discount.
                helper.setGone(R.id.tv_zhekou,data.discount!=100.0)
                // The label is discount divided by ten, so a discount of 80.0 shows "8.0折".
                helper.setText(R.id.tv_zhekou, "${data.discount/10}折")
                // Each row's button is checked when its bean equals mCurrentTimeBean, so only the
                // selected duration shows as checked.
                helper.setChecked(R.id.rb, mCurrentTimeBean == data)
            }
        }
        mTimeAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as NobilityShopModel.PropPriceBean
            mCurrentTimeBean = bean
            // Rebinding every row is what unchecks the previously selected duration.
            mTimeAdapter.notifyDataSetChanged()

            val text = "开通 ${bean.showName} 守护，火力值持续时间为 ${bean.fireDay}天 ，开通时间越长越划算哦！"
            tv_notice.text = text

            // Refreshes the price and discount labels for the newly selected duration.
            setGold()
        }
        rv_time.adapter = mTimeAdapter
    }

    //富文本
    private fun setTipStr(tip: String) {
        val strBuilder = SpannableStringBuilder(tip)
        val styleSpan = StyleSpan(R.style.openguard_tip_white)
        strBuilder.setSpan(styleSpan, tip.indexOf("["), tip.indexOf("]"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        strBuilder.setSpan(styleSpan, tip.indexOf("<"), tip.indexOf(">"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        tv_notice.text = strBuilder
    }

    private fun initData() {
        NetClient.api.getNobilityList()
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<NobilityShopModel>>>(this, showDialog = false) {
                    override fun success(data: RestResult<ArrayList<NobilityShopModel>>) {
                        if (data.isSuccess) {
                            // An empty or null-content list leaves no tabs, no current tier and an
                            // empty duration list.
                            if (!data.data!!.isNullOrEmpty()) {
                                mGuardList.clear()
                                mGuardList.addAll(data.data!!)
                                // The first tier returned is the default selection.
                                mCurrentGuard = data.data!![0]
                                initTitle()
                                // changeTitle matches tabs by their text, so it only has an effect
                                // after initTitle has added them.
                                changeTitle()
                            }
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }
                })
    }


    private fun initTitle() {
        for (bean in mGuardList) {
            val titleView = View.inflate(this, R.layout.item_openguard_title, null)
            val tvTitle = titleView.findViewById<TextView>(R.id.tv)
            tvTitle.text = bean.nobilityName.judgeNull()
            // A tab tap resets the price labels and the duration selection, so a duration chosen
            // under the old tier cannot be bought under the new one.
            titleView.setOnClickListener {
                mCurrentGuard = bean

                tv_gold.text = ""
                tv_discount.text = ""
                changeTitle()
                mCurrentTimeBean = null
                // Refills the duration list with the prices of the newly chosen tier.
                changeTime()
            }
            // This runs once per tab, but each call rebuilds mTimeList from mCurrentGuard, so the
            // end result is just the current tier's prices.
            changeTime()
            ll_title_container.addView(titleView)
        }
        // Gives every tab weight 1 and width 0, so the tabs share the container width equally.
        val childCount = ll_title_container.childCount
        for (i in 0 until childCount) {
            val child = ll_title_container.getChildAt(i)
            // The cast holds because addView on a LinearLayout gives children LinearLayout layout
            // params.
            val param = child.layoutParams as LinearLayout.LayoutParams
            param.weight = 1f
            param.width = 0
        }
    }

    fun changeTime() {
        mTimeList.clear()
        // With no current tier, the list stays empty and the adapter shows no rows.
        mCurrentGuard?.let {
            mTimeList.addAll(it.propPrice)
        }
        mTimeAdapter.notifyDataSetChanged()
    }

    fun changeTitle() {
        val childCount = ll_title_container.childCount
        for (i in 0 until childCount) {
            val titleView = ll_title_container.getChildAt(i)
            val tvTitle = titleView.findViewById<TextView>(R.id.tv)
            val title = tvTitle.text.toString()

            // Tabs are compared by displayed name, so tiers with duplicate names would all be
            // highlighted together.
            if (title == mCurrentGuard?.nobilityName) {
                tvTitle.setTextColor(Color.parseColor("#FFE3C385"))
                OtherUtil.setDrawableBottom(tvTitle, R.drawable.bg_indicator_guard)
                //根据守护等级设置图标
                val imageRes = when (mCurrentGuard?.code) {
                    "1" -> R.mipmap.ic_guard_junwang
                    "2" -> R.mipmap.ic_guard_qinwang
                    "3" -> R.mipmap.ic_guard_guowang
                    else -> 0
                }
                // A tier code other than 1, 2 or 3 passes 0, which leaves the image view without a
                // drawable.
                iv_img.setImageResource(imageRes)
            } else {
                tvTitle.setTextColor(Color.parseColor("#FFFFFFFF"))
                // Non-selected tabs get white text and no bottom indicator drawable.
                OtherUtil.setDrawableBottom(tvTitle, 0)
            }
        }
    }

    /**
     * A currency of 500 with discount 75.0 shows "500银票" and "(7.5折)". A discount of 100.0 clears
     * the discount label.
     */
    private fun setGold() {
        // Does nothing when no duration is selected.
        mCurrentTimeBean?.let {
            tv_gold.text = "${it.currency}银票"
            if (it.discount == 100.0) {
                tv_discount.text = ""
            } else {
                tv_discount.text = "(${it.discount / 10}折)"
            }
        }
    }

    private fun openGuard() {

        // Purchase needs a selected duration. The tier is implied by that duration, since it came
        // from mCurrentGuard's price list.
        if (mCurrentTimeBean == null) {
            toast("请选择你要购买的守护与时间")
            return
        }

        DialogUtil.showDoubleTitleContentDialog(this, "提示", "确认为当前主播购买守护", "取消", "确认") { isSure, _ ->
            if (isSure) {
                // Sends the selected duration's id, the anchor id and the current user's token.
                NetClient.api.buyNobility(mCurrentTimeBean!!.id, mAnchorId, UserHelper.getUserToken())
                        .compose(NetworkScheduler.compose())
                        .bindToLifecycle(this@OpenGuardActivity)
                        .subscribe(object : NetResponse<RestResult<Any>>(this@OpenGuardActivity, false) {
                            override fun success(data: RestResult<Any>) {
                                if (data.isSuccess) {
                                    toast("购买成功")
                                    // Posts BECOME_GUARD carrying the tier code, plus the tier
                                    // code and duration name, before the screen closes. The event
                                    // is built while mCurrentGuard and mCurrentTimeBean still hold
                                    // the purchased values.
                                    EventBus.getDefault().post(MessageEvent(MessageEvent.BECOME_GUARD, mCurrentGuard?.code).apply { openGuardCode = mCurrentGuard?.code.judgeNull();openGuardTime =mCurrentTimeBean?.showName.judgeNull() })
                                    finish()
                                } else {
                                    toast(data.msg)
                                }
                            }

                            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            }
                        })
            }
        }

    }

    private fun payOrder(orderNo: String) {
    }


}
