package com.live.whcd.biqicity.bean.response

/**
 * 充值信息
 */
data class RechargeInfo (
        var rechargeId: String,
        var time: String,
        var rechargeNo: String,
        var rechargeMoney: Double,
        var rechargeType: Int,
        var status: Int,
        var gold: Int
)
