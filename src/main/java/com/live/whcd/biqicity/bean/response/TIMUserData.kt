/*
 * Carries the IM login id and signature pair, which Gson decodes from the imUserId and userSign
 * keys.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class TIMUserData(
    /**
     * 腾讯sdk登录id
     */
    @SerializedName("imUserId")
    val imUserId: String,
    /**
     * 腾讯sdk的签名
     */
    @SerializedName("userSign")
    val userSign: String
)
