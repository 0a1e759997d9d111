/*
 * Response interceptor that keeps the server's session cookie in SpUtil under the key "cookie".
 */
package com.live.whcd.biqicity.http

import com.live.whcd.biqicity.utils.SpUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @desc 获取Cookie
 */
class SaveCookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val response = chain.proceed(chain.request())
        // Only the first Set-Cookie header is stored. It replaces any earlier value, and responses
        // without the header leave the stored value unchanged.
        if (response.headers("Set-Cookie").isNotEmpty()) {
            SpUtil.saveString("cookie", response.headers("Set-Cookie")[0])
        }
        return response
    }
}
