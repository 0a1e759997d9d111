/*
 * Holds only a userSig String, which Gson decodes from the key of that name.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class TimToken(
    /**
     * 腾讯token
     */
    @SerializedName("userSig")
    val userSig: String
)
