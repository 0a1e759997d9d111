/*
 * Gson model that reads the deductionList array as a read-only list of Deduction items.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class PushReduction(
        @SerializedName("deductionList") val deductionList: List<Deduction>
)
