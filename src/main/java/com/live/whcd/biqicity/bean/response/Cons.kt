/*
 * Gson fills each read-only field from the JSON key named in its @SerializedName, reading gold as
 * an Int and the rest as strings.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Cons(
    @field:SerializedName("gold")
    val gold: Int,

    @field:SerializedName("orderNo")
    val orderNo: String,

    @field:SerializedName("time")
    val time: String,

    @field:SerializedName("transactionType")
    val transactionType: String,
)
