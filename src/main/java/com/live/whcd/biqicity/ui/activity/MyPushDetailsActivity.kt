/*
 * Loads one push record by the "id" extra through presenter.moneyDet and fills the details form
 * when the response arrives in onReceive. The rootView gets setGone(false) before the request and
 * setGone(true) only after every field is filled.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.PushDetails
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_my_push_details.*

/**
 * @Description:我的推荐（详情）
 */
class MyPushDetailsActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_my_push_details

    override fun initData(savedInstanceState: Bundle?) {
        val id = intent.getStringExtra("id")
        // Paired with setGone(true) at the end of onReceive.
        rootView.setGone(false)

        presenter.moneyDet(id)
    }

    override fun onReceive(data: BaseResponse) {
        // The payload is converted to JSON and parsed back, so whatever object data.data holds is
        // rebuilt as PushDetails by its field names.
        val json = Gson().toJson(data.data)
        val pushDetails = Gson().fromJson(json, PushDetails::class.java)
        // Status 0 to 3 map to fixed labels and anything else to "未知". Only status 3 touches
        // tvReason, e.g. refuseReason "x" gives "原因:x".
        tvState.text = when (pushDetails.status) {
            0 -> "审核中"
            1 -> "上架中"
            2 -> "已下架"
            3 -> {
                tvReason.setGone(true)
                tvReason.text = "原因:${pushDetails.refuseReason}"
                "审核未通过"
            }
            else -> "未知"
        }
        ivCover.loadUrl(pushDetails.pic)
        // The numeric values are turned into strings for the edit texts.
        etDefaultGold.setText("${pushDetails.onClickGold}")
        etDayGold.setText("${pushDetails.dayMoney}")
        etLink.setText(pushDetails.url)
        // urlType 0 checks rbLive and calls setGone(false) on etLink; any other value, e.g. 1,
        // checks rbLink and calls setGone(true).
        if (pushDetails.urlType != 0) {
            rbLink.isChecked = true
            etLink.setGone(true)
        } else {
            rbLive.isChecked = true
            etLink.setGone(false)
        }

        rootView.setGone(true)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
