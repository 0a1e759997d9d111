package com.live.whcd.biqicity.bean.response

/**
 * 充值记录
 */
data class RechargeRecord (
        var rechargeList: List<RechargeInfo>,
        var num: Int
)
