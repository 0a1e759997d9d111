/*
 * Shows an explanation page whose title and content depend on the integer type extra. The
 * presenter is asked for that type's text, and onReceive renders the returned HTML into tvRich.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.zzhoujay.richtext.RichText

class FireGoldMoreActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra falls back to type 0; values outside 0 to 5 keep the default title but
        // still request content.
        var type = intent.getIntExtra("type", 0)
        presenter.getFireGoldMore(type)
        when (type) {
            0 -> setTitleText("火力值")
            1 -> setTitleText("豌豆")
            2 -> setTitleText("直播卡")
            3 -> setTitleText("收益说明")
            4 -> setTitleText("竞价规则")
            5 -> setTitleText("银票说明")
            else -> {
            }
        }
    }

    override fun onReceive(data: BaseResponse) {
        // data.data has no fixed type, so it is serialized and parsed back as Hellp.
        var json = Gson().toJson(data.data)
        var bean = Gson().fromJson(json, Hellp::class.java)
        RichText.fromHtml(bean.context).into(findViewById(R.id.tvRich))
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_fire_gold_more
    }
}
