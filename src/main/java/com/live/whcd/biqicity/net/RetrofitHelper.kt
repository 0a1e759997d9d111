/*
 * Builds one shared Retrofit from a NetProvider and keeps it in the companion, so every
 * RetrofitHelper instance sees the same one. init must run before getRetrofit, which returns null
 * until then, and calling init again replaces the instance. Each request passes through an
 * interceptor that appends the saved token and the provider's headers.
 */
package com.live.whcd.biqicity.net

import com.google.gson.GsonBuilder
import com.live.whcd.biqicity.utils.SPUtils
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class RetrofitHelper {
    companion object {
        private var retrofit: Retrofit? = null

    }

    fun init(provider: NetProvider) {
        val gson = GsonBuilder()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").serializeNulls().setLenient()
            .create()
        // The token and headers are read on every request, so a login or logout takes effect
        // without calling init again. The token query parameter is added only when the stored
        // token is non-empty.
        val interceptor = Interceptor {
            val httpUrl = it.request().url().newBuilder()
            if(!SPUtils.getInstance().token.isNullOrEmpty())
                httpUrl.addQueryParameter("token", SPUtils.getInstance().token.toString())
            val url = httpUrl.build()
            val request = it.request().newBuilder()
            request.url(url)
            //添加固定请求头
            val map = provider.getHeaders()
            if (map != null && !map.isEmpty()) {
                for ((key, value) in map!!) {
                    request.addHeader(key, value!!)
                }
            }
            val response = it.proceed(request.build())
            response
        }
        val httpLoggingInterceptor = HttpLoggingInterceptor(HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY)
        // The provider's timeout applies in seconds to connect, write and read alike; for example,
        // 15 gives each phase up to 15 seconds.
        val client = OkHttpClient.Builder()
            .connectTimeout(provider.getTimeout(), TimeUnit.SECONDS)
            .writeTimeout(provider.getTimeout(), TimeUnit.SECONDS)
            .readTimeout(provider.getTimeout(), TimeUnit.SECONDS)
            .addInterceptor(interceptor)
            .build()
        // Retrofit asks converter factories in the order they were added, so
        // NullOnEmptyConverterFactory and the scalar converter get the first chance at a body
        // before Gson.
        retrofit = Retrofit.Builder().baseUrl(provider.getBaseUrl())
            .addConverterFactory(NullOnEmptyConverterFactory())//防止Gson解析异常
            .addConverterFactory(ScalarsConverterFactory.create())//防止接口返回是String数据的时候解析报错
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(client)
            .build()
    }

    fun getRetrofit(): Retrofit? {
        println(retrofit)
        return retrofit
    }

    /**
     * 自定义HttpLogger,重写方法加上你想加的信息
     */
    private class HttpLogger() : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            if (message.isNotEmpty() && message.startsWith("{")) {
                {}
            }
        }

    }
}
