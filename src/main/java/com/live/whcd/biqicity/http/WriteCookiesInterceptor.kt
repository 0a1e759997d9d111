/*
 * Request interceptor that adds the cookie saved by SaveCookiesInterceptor and the user token to
 * each outgoing request.
 */
package com.live.whcd.biqicity.http

import android.text.TextUtils
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.utils.SpUtil
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * @desc 添加Cookie
 */
class WriteCookiesInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        val cookie = SpUtil.getString("cookie")
        // The Cookie header is added only when a non-empty cookie is stored; the Authorization
        // header is added every time.
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("Cookie", cookie!!)
        }
        builder.addHeader("Authorization", UserHelper.userToken)
        return chain.proceed(builder.build())
    }
}
