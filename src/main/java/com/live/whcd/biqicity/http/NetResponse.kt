/*
 * Turns an RxJava Observer into a callback base class: subclasses implement success and failure,
 * and may override start and end. On subscribe it may show a loading dialog and then calls start;
 * each emitted item goes to success; completion cancels the dialog and calls end. Every error
 * becomes a status code plus an ErrorModel for failure. After that, onComplete is called directly,
 * so the dialog closes and end runs on the error path as well.
 */
package com.live.whcd.biqicity.http

import android.content.Context
import com.alibaba.fastjson.JSONException
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

/**
 * @desc 网络请求回调
 */
abstract class NetResponse<T>(
    val context: Context? = null, val showDialog: Boolean = true,
    val message: String = App.context.getString(R.string.loading)
) : Observer<T> {
    open fun start() {}
    open fun end() {}

    abstract fun success(data: T)
    abstract fun failure(statusCode: Int, errorModel: ErrorModel)

    override fun onSubscribe(d: Disposable) {
        // The dialog needs both a context and showDialog; start is called either way.
        if (context != null && showDialog)
            LoadingDialog.show(context, message)
        this.start()
    }

    override fun onNext(t: T) {
        this.success(t)
    }

    override fun onComplete() {
        // This checks only showDialog, so cancel is still called when no context was passed and no
        // dialog was shown.
        if (showDialog)
            LoadingDialog.cancel()
        this.end()
    }

    override fun onError(e: Throwable) {
        if (e is HttpException) {
            val httpCode: Int = e.code()
            // 404, 500 and 502 get a ready-made ErrorModel from NetErrorType. Any other HTTP
            // status tries to parse the server's own error body instead.
            when (httpCode) {
                404 -> {
                    val errorModel = NetErrorType(404).getErrorModel()
                    this.failure(httpCode, errorModel)
                }
                500 -> {
                    val errorModel = NetErrorType(500).getErrorModel()
                    this.failure(httpCode, errorModel)
                }
                502 -> {
                    val errorModel = NetErrorType(502).getErrorModel()
                    this.failure(httpCode, errorModel)
                }
                else -> {
                    this.failure(httpCode, otherError(e))
                }
            }
            this.onComplete()
        } else {
            // Non-HTTP failures are mapped to a NetErrorType by exception type, and its code
            // becomes statusCode. For example, UnknownHostException and ConnectException both give
            // 499.
            val netErrorType : NetErrorType = when(e) {
                is JSONException -> NetErrorType(1001)
                is UnknownHostException -> NetErrorType(499)
                is ConnectException -> NetErrorType(499)
                is SocketTimeoutException -> NetErrorType(408)
                else -> NetErrorType(700)
            }
            this.failure(netErrorType.code, netErrorType.getErrorModel())
            this.onComplete()
        }
    }

    /**
     * Any exception while parsing the error body as ErrorModel JSON falls back to an ErrorModel
     * with code 400.
     */
    private fun otherError(e: HttpException): ErrorModel {
        return try {
            val gson = Gson()
            gson.fromJson(
                e.response()?.errorBody()?.charStream(),
                ErrorModel::class.java
            )
        } catch (ex: Exception) {
            ErrorModel(400, "数据异常")
        }
    }
}
