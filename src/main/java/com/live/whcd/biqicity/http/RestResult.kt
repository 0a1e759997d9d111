package com.live.whcd.biqicity.http

import com.google.gson.annotations.SerializedName

/**
 * Reply of the NetClient API, parsed by fastjson from {"status":0,"msg":"..","data":..}.
 * status 0 means success. msg reads "" when the reply has none, and data stays null when the
 * reply has none.
 *
 * T is covariant, so a RestResult<X> is also a RestResult<X?> or a RestResult<Any?>, the forms
 * some callers subscribe with. The class has a single no-arg constructor, so fastjson builds it
 * and fills it through its setters.
 */
class RestResult<out T> {

    var status: Int = 0

    @SerializedName("msg")
    private var mMsg: String? = null

    val msg: String
        get() = mMsg ?: ""

    fun setMsg(msg: String?) {
        mMsg = msg
    }

    var data: @UnsafeVariance T? = null

    /**
     * Callers read both `r.isSuccess` and `r.isSuccess()`: this property serves the first form,
     * the function below the second.
     */
    val isSuccess: Boolean
        @JvmName("successFlag") get() = status == 0

    fun isSuccess(): Boolean = status == 0
}
