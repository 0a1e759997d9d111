/*
 * Renders Income records as rows showing dealGold, money, sendTime, makeTime and remark, plus a
 * status label derived from status.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Income

class CashRecordAdapter(data: MutableList<Income>) : BaseQuickAdapter<Income, BaseViewHolder>(R.layout.item_cash_record, data) {
    override fun convert(helper: BaseViewHolder, item: Income) {
        helper.setText(R.id.tvGoldNum, "${item.dealGold}")
            .setText(R.id.tvMoney, "${item.money}")
            .setText(R.id.tvApplyTime, item.sendTime)
            .setText(R.id.tvPayTime, item.makeTime)
            .setText(R.id.tvRemarks, item.remark)

        // Statuses 0, 1 and 2 each map to a fixed label. Any other value falls back to a catch-all
        // label, so the status view never keeps a recycled row's old text.
        when (item.status) {
            0 -> helper.setText(R.id.tvStatus, "申请中")
            1 -> helper.setText(R.id.tvStatus, "已打款")
            2 -> helper.setText(R.id.tvStatus, "拒绝")
            else -> helper.setText(R.id.tvStatus, "未知状态")
        }
    }
}
