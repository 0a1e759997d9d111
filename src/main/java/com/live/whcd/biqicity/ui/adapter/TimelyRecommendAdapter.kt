/*
 * Renders each Time entry in item_timely_recommend by copying timelyName, version, time and brief
 * into four text views unchanged, with no formatting and no child click views.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Time

class TimelyRecommendAdapter(data: MutableList<Time>) :
    BaseQuickAdapter<Time, BaseViewHolder>(R.layout.item_timely_recommend, data) {

    override fun convert(helper: BaseViewHolder, item: Time) {
        helper.setText(R.id.name, item.timelyName)
            .setText(R.id.version, item.version)
            .setText(R.id.time, item.time)
            .setText(R.id.tvDes, item.brief)
    }

}
