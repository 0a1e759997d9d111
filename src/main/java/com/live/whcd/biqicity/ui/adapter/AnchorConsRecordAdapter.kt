/*
 * Binds each Cons record into one row of item_anchor_cons_record, showing its transactionType,
 * gold and time.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Cons

class AnchorConsRecordAdapter(data: MutableList<Cons>) : BaseQuickAdapter<Cons, BaseViewHolder>(R.layout.item_anchor_cons_record, data) {
    override fun convert(helper: BaseViewHolder, item: Cons) {
        helper.setText(R.id.tvName, item.transactionType)
            .setText(R.id.tvGold, "${item.gold}")
            .setText(R.id.tvTime, item.time)
    }
}
