/*
 * Holds one grade name and two integer grades that Gson fills from JSON keys of the same names.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

/**
 * Every field has a default, so a JSON key that is absent keeps its default value.
 */
data class FansInfo2(
    @SerializedName("fansBrandGradeName")
    var fansBrandGradeName: String = "粉丝牌",
    @SerializedName("grade")
    var grade: Int = 0,
    @SerializedName("fansBrandGrade")
    var fansBrandGrade: Int = 0

)
