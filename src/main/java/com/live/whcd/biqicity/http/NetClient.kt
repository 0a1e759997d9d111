/*
 * Builds one Retrofit Api instance when the object is first accessed and hands it out to callers.
 * Responses go through the FastJson converter, with the scalars converter registered after it, and
 * calls come back as RxJava 2 types. Its OkHttp client adds fixed header values, a token header
 * and two cookie interceptors to every request before it is sent.
 */
package com.live.whcd.biqicity.http

import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.http.convert.FastJsonConverterFactory
import com.live.whcd.biqicity.utils.SPUtils

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object NetClient {

    /**
     * The getter is renamed to apiValue so it doesn't clash on the JVM with the explicit getApi
     * method below, which would otherwise have the same signature.
     */
    @get:JvmName("apiValue")
    var api: Api =
        Retrofit.Builder()
            .baseUrl(ServiceConfig.host("https://api.example/app/api/"))
            .addConverterFactory(FastJsonConverterFactory.create())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .client(getOkhttp())
            .build()
            .create(
                Api::class.java
            )

    fun getApi(): Api = api

    /**
     * Connect, write and read each get their own 30-second timeout. retryOnConnectionFailure lets
     * OkHttp retry after a connection failure.
     */
    private fun getOkhttp(): OkHttpClient {
        // Every request carries these header values. The token is read again from SPUtils for
        // each request. Interceptors run in the order added.
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .addInterceptor(
                BasicParamsInterceptor.Builder()
                    .addHeaderParam("page", "1")
                    .addHeaderParam("rows", "10")
                    .addHeaderParam("type","0")
                    .addHeaderParam("status","1")
                    .build()
            )
            .addInterceptor { chain ->
                chain.proceed(
                    chain.request().newBuilder()
                        .header("token", judgeNull(SPUtils.getInstance().token))
                        .build()
                )
            }
            .addInterceptor(SaveCookiesInterceptor())
            .addInterceptor(WriteCookiesInterceptor())
        return builder.build()
    }

    private fun getHttpLoggingInterceptor(): HttpLoggingInterceptor {
        val logging = HttpLoggingInterceptor()
        logging.level = HttpLoggingInterceptor.Level.BODY
        return logging
    }
}
