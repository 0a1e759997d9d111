/*
 * Turns a numeric error code into an ErrorModel carrying a localized message. Codes are looked up
 * in errorMap, which ties each constant to a string resource, and 500 and 502 share the same
 * service error text.
 */
package com.live.whcd.biqicity.http

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R

class NetErrorType(val code: Int) {

    companion object {
        const val NOT_FOUND = 404
        const val INTERNAL_SERVER_ERROR = 500
        const val NETWORK_NOT_CONNECT = 499
        const val CONNECTION_TIMEOUT = 408
        const val UNEXPECTED_ERROR = 700
        const val JOSN_ERROR = 1001
        const val BAD_GATEWAY = 502


        val errorMap = hashMapOf(
            INTERNAL_SERVER_ERROR to R.string.service_error,
            BAD_GATEWAY to R.string.service_error,
            NOT_FOUND to  R.string.not_found,
            CONNECTION_TIMEOUT to R.string.timeout,
            NETWORK_NOT_CONNECT to R.string.network_wrong,
            UNEXPECTED_ERROR to R.string.unexpected_error,
            JOSN_ERROR to R.string.json_wrong
        )
    }

    fun getErrorModel(): ErrorModel {
        // For a code missing from errorMap, such as 403, the lookup gives null, so the !! throws
        // NullPointerException.
        return ErrorModel(code,App.context.getString(errorMap[code]!!))
    }
}
