/*
 * OkHttp interceptor that stamps the header pairs collected by its Builder onto each outgoing
 * request before passing the request down the chain.
 */
package com.live.whcd.biqicity.http

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds fixed header parameters to every request.
 */
class BasicParamsInterceptor private constructor(private val headers: Map<String, String>) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            // header() replaces any value of the same name already on the request, so these pairs
            // win over earlier ones.
            builder.header(key, value)
        }
        return chain.proceed(builder.build())
    }

    class Builder {
        private val headers = LinkedHashMap<String, String>()

        fun addHeaderParam(key: String, value: String): Builder {
            headers[key] = value
            return this
        }

        fun build(): BasicParamsInterceptor = BasicParamsInterceptor(headers)
    }
}
