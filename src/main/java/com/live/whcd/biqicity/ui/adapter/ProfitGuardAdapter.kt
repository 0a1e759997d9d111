/*
 * Fills the same item_guard_record layout with guard income. Each row shows the guard's name, the
 * remaining days, the credited amount and the open time, and the layout's type section is switched
 * on to show nobilityName.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GiftGuard

class ProfitGuardAdapter(data: List<GiftGuard>) :
    BaseQuickAdapter<GiftGuard, BaseViewHolder>(
            R.layout.item_guard_record,
            data
    ) {
    override fun convert(helper: BaseViewHolder, item: GiftGuard) {
        helper.setText(R.id.tvTagName, "守护者：")
            .setText(R.id.txtAnchorName, item.openUserName)
            .setText(R.id.tvTagDuration, "守护时间：")
            .setText(R.id.txtDuration, item.surplus.toString() + " 天")
            .setText(R.id.txtGoldCoinNum, "+ " + item.goldNum + " 豌豆")
            .setText(R.id.txtRechargeTime, item.openTime)
            .setText(R.id.tv_type, "守护类型：")
            .setText(R.id.tv_type_context, item.nobilityName?:"")
            .setVisible(R.id.rl_type, true)
    }
}
