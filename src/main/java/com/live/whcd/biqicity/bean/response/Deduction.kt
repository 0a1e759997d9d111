/*
 * Gson fills each read-only field from its named JSON key; the @field target puts the annotation
 * on the backing field, which is what Gson reads.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class Deduction(
    @field:SerializedName("deductionId")
    val deductionId: String,

    @field:SerializedName("deductionTime")
    val deductionTime: String,

    @field:SerializedName("gold")
    val gold: Int,

    @field:SerializedName("releaseNo")
    val releaseNo: String
)
