/*
 * Wraps the mutable list of Banner entries read from the JSON key banner.
 */
package com.live.whcd.biqicity.bean.response

import com.google.gson.annotations.SerializedName

data class BannerData(
    @SerializedName("banner") val banner: MutableList<Banner>)
