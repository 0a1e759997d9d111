/*
 * Renders invitation earnings rows. Each row shows the invited user's name, the time and the
 * credited amount.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.InvitationDetails

class ProfitDeteilsAdapter(data: List<InvitationDetails>) :
    BaseQuickAdapter<InvitationDetails, BaseViewHolder>(
            R.layout.item_profit_details,
            data
    ) {
    override fun convert(helper: BaseViewHolder, item: InvitationDetails) {
        helper.setText(R.id.txtNickName, item.userName)
            .setText(R.id.txtRechargeTime, item.time)
            .setText(R.id.txtGoldCoinNum, "+" + item.gold + "银票")

    }
}
