package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Release
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_modify_push.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

/**
 * Changes the bids of one promotion (竞价推广) from MyPushFragment: the gold per click and the
 * daily budget. The promotion comes in as "data", a Release in JSON.
 */
class ModifyPushActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_modify_push

    override fun initData(savedInstanceState: Bundle?) {
        val release = Gson().fromJson(intent.getStringExtra("data"), Release::class.java)
        ivCover.loadUrl(release.releasePic)
        // urlType 1 links to an address, 0 to the anchor's live room.
        tvLink.text = if (release.urlType == 1) "推广链接:" + release.releaseUrl else "推广至:直播间"
        etDefaultGold.setText(release.oneClickGold.toString())
        etDayGold.setText(release.dayGold.toString())

        // Amounts are sent as raw text and are only checked for being empty, as on the publish
        // screen.
        btnCommit.onClickDelay {
            val defaultGold = etDefaultGold.text.toString()
            if (defaultGold.isEmpty()) {
                toast(etDefaultGold.hint)
                return@onClickDelay
            }
            val dayMoney = etDayGold.text.toString()
            if (dayMoney.isEmpty()) {
                toast(etDayGold.hint)
                return@onClickDelay
            }
            params["releaseId"] = release.releaseId
            params["onClickGold"] = defaultGold
            params["dayMoney"] = dayMoney
            presenter.updateMoney(params)
        }
    }

    /**
     * On success, posts REFRESH_DATA so the promotion list reloads, then closes.
     */
    override fun onReceive(data: BaseResponse) {
        toast(data.msg)
        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_DATA))
        finish()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
