/*
 * Carries one string that Gson reads from the JSON key context.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class AppAgreement(
    @SerializedName("context")
    val context: String
)
