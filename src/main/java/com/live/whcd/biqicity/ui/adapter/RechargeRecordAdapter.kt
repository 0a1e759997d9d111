/*
 * Renders recharge history rows. The numeric rechargeType is mapped to a payment-method label, and
 * the amount line is chosen from the same type.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RechargeInfo

class RechargeRecordAdapter(data: List<RechargeInfo>) :
    BaseQuickAdapter<RechargeInfo, BaseViewHolder>(R.layout.item_recharge_record, data) {
    override fun convert(helper: BaseViewHolder, item: RechargeInfo) {

        // Types 0 to 3 map to a label, and any other value shows an empty method.
        val rechargeType = when (item.rechargeType) {
            0 -> "微信"
            1 -> "支付宝"
            2 -> "后台充值"
            3 -> "IOS内购"
            else -> ""
        }
        //充值类型 ：0：微信，1：支付宝，2：后台充值 3:IOS内购
        if (item.rechargeType != 2) {
            // Every type except 2 shows the money paid, so rechargeType 1 with rechargeMoney 30
            // reads "充值￥30元" with the method 支付宝.
            helper.setText(R.id.txtRechargeMoney, "充值￥${item.rechargeMoney}元")
        } else {
            helper.setText(R.id.txtRechargeMoney, "充值银票")
        }

        helper.setText(R.id.txtGoldCoinNum, "+" + item.gold + "银票")
            .setText(R.id.txtRechargeTime, item.time)
            .setText(R.id.txtPayMode, rechargeType)
    }
}
