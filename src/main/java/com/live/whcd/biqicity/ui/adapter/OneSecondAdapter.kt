/*
 * Binds each ChuanqiPushModel into an item_chuanqi_push row and lets a tap on the row open a
 * screen. convert fills the title, tag, open time and synopsis, then installs the click handler.
 * goPage uses appDataNo and type to choose between a live room and a short-video detail page.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.utils.DateUtil

class OneSecondAdapter(data: List<ChuanqiPushModel>) :
    BaseQuickAdapter<ChuanqiPushModel, BaseViewHolder>(
        R.layout.item_chuanqi_push,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: ChuanqiPushModel?) {
        helper.setText(R.id.txtNickName, item!!.title)
        // BaseViewHolder.setGone shows the living icon only when liveStatus is "1" and hides it
        // otherwise.
        helper.setGone(R.id.iv_living, item.liveStatus == "1")
        helper.setText(R.id.tv_type, item.liveTag)
        // openClotheTime goes through DateUtil.format twice, first with the seconds pattern and
        // then with the minute pattern, and 开服 is appended.
        helper.setText(R.id.tv_time, DateUtil.format(DateUtil.format(item.openClotheTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm") + "开服")
        helper.setText(R.id.txtDesc, item.synopsis)
        // The listener is replaced on every bind, so a recycled row always navigates for the item
        // it currently shows.
        helper.getView<View>(R.id.ll_root).setOnClickListener {
            goPage(item)
        }
    }

    private fun goPage(data: ChuanqiPushModel) {
        val appDataNo = data.appDataNo
        // Nothing opens when appDataNo is null or empty, and a type other than "0" or "1" also
        // does nothing.
        if (appDataNo.isNullOrEmpty()) return

        when (data.type) {
            "0" -> {
                ActivityBuilder.startLiveActivity(mContext, data.appDataNo)
            }
            "1" -> {//短视频类型
                ActivityBuilder.startShortVideoDetailActivity(mContext, appDataNo)
            }
        }

    }
}
