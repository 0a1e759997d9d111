/*
 * Second-level category ID and name, made Serializable so it can be passed through Java
 * serialization.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class TowClz(//二级分类
    @SerializedName("towClzId")
    val towClzId: String,
    @SerializedName("towClzName")
    val towClzName: String
) : Serializable
