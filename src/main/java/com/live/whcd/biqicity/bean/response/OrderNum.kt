/*
 * Gson-mapped response wrapping a single order number string under the orderNo key.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class OrderNum(
    @SerializedName("orderNo")
    val orderNo: String
)
