/*
 * Gson-mapped response with bank card details, Long coin counts, an Income list and num.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * canGold, frozenGold and num are Long, so values beyond Int range deserialize without overflow.
 */
data class ProfitConvert(
    @SerializedName("bankName")
    val bankName: String,//银行名称
    @SerializedName("openBank")
    val openBank: String,//开户行
    @SerializedName("phone")
    val phone: String,//电话号码
    @SerializedName("cardHolderName")
    val cardHolderName: String,//持卡人姓名
    @SerializedName("canGold")
    val canGold: Long,//可兑换币数
    @SerializedName("frozenGold")
    val frozenGold: Long,//被冻结的币
    @SerializedName("income")
    val income: List<Income>,
    @SerializedName("num")
    val num: Long
)
