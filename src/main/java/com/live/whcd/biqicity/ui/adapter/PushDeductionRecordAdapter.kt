/*
 * Renders deduction records. Each row shows the amount taken, the release number and the deduction
 * time.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Deduction

class PushDeductionRecordAdapter(data: List<Deduction>) :
    BaseQuickAdapter<Deduction, BaseViewHolder>(
        R.layout.item_push_deduction_record,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Deduction) {
        // The amount is prefixed with "-", so gold 10 reads "-10银票", and releaseNo is shown after
        // the "编号：" label.
        helper.setText(R.id.txtPushCoinNum, "-" + item.gold + "银票")
            .setText(R.id.txtNickName, "编号：" + item.releaseNo)
            .setText(R.id.txtRechargeTime, item.deductionTime)
    }
}
