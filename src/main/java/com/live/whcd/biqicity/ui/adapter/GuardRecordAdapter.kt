/*
 * Shows each guard purchase as a row with the guard name, the gold spent as a negative amount with
 * a currency suffix, the guard duration and the record time.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GuardInfo

class GuardRecordAdapter(data: MutableList<GuardInfo>) :
    BaseQuickAdapter<GuardInfo, BaseViewHolder>(R.layout.item_guard_record, data) {
    override fun convert(helper: BaseViewHolder, item: GuardInfo) {
        helper.setText(R.id.txtAnchorName, item.guardName)
            .setText(R.id.txtGoldCoinNum, "-" + item.gold + "银票")
            .setText(R.id.txtDuration, item.guardTime)
            .setText(R.id.txtTime, item.time)
    }
}
