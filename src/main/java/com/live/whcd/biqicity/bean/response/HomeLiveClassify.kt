/*
 * Gson fills the clzList key with Clz entries, the only field here.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class HomeLiveClassify(

    @SerializedName("clzList")
    val clzList: List<Clz>
)
