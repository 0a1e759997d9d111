/*
 * Fills item_send_gift_record rows from GivingInfo records, one row per gift given, with no click
 * views registered.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GivingInfo

class SendGiftRecordAdapter(data: MutableList<GivingInfo>) : BaseQuickAdapter<GivingInfo,BaseViewHolder>(R.layout.item_send_gift_record,data) {
    override fun convert(helper: BaseViewHolder, item: GivingInfo) {
        helper.setText(R.id.txtAnchorName, item.givingName)
            .setText(R.id.txtGoldCoinNum, "-" + item.gold + "银票")
            .setText(R.id.txtGift, item.giftName + "*" + item.giftNum)
            .setText(R.id.tvTime, item.time)
    }
}
