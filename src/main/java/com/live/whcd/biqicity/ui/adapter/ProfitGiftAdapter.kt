/*
 * Fills the shared item_guard_record layout with gift income. The labels read sender and gift, and
 * the rows show the sender name, the gift name and count, the credited amount and the gift time.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GiftData

class ProfitGiftAdapter(data: List<GiftData>) :
    BaseQuickAdapter<GiftData, BaseViewHolder>(
            R.layout.item_guard_record,
            data
    ) {
    override fun convert(helper: BaseViewHolder, item: GiftData) {
        helper.setText(R.id.tvTagName, "赠送者：")
            .setText(R.id.txtAnchorName, item.sendName)
            .setText(R.id.tvTagDuration, "礼物：")
            .setText(R.id.txtDuration, item.giftName + " * " + item.giftNum)
            .setText(R.id.txtGoldCoinNum, "+ " + item.goldNum + " 豌豆")
            .setText(R.id.txtRechargeTime, item.giftTime)

    }
}
