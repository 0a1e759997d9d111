/*
 * Wraps the JSON guardList array as a list of LiveGuardData.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LiveGuard(
    @SerializedName("guardList") val guardList:List<LiveGuardData>
)
