/*
 * Holds one fireNum counter, parsed from JSON as a Long.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class LiveFire(
    @SerializedName("fireNum")val fireNum:Long
)
