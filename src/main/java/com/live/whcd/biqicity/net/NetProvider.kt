/*
 * Supplies the base URL, timeout and optional fixed headers for RetrofitHelper.init.
 */
package com.live.whcd.biqicity.net

interface NetProvider {
    /**
     * 设置BaseUrl
     */
    fun getBaseUrl(): String

    /**
     * 设置超时
     */
    fun getTimeout(): Long

    /**
     * 设置公共参数
     */
    fun getHeaders(): Map<String, String>?

}
