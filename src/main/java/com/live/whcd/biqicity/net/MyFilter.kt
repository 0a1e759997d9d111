/*
 * Routes a BaseResponse by its status to a ViewInterface. Status 0 delivers the data, and -2
 * clears the stored token and user info, then sends the user to login. Any other status becomes an
 * HttpResponseError carrying the response message.
 */
package com.live.whcd.biqicity.net

import com.live.whcd.biqicity.utils.SPUtils

class MyFilter(private val viewInterface: ViewInterface) : FilterInterface {

    override fun onError(throwable: Throwable, type: Int) {
        viewInterface.onError(throwable, type)
    }

    override fun onSuccess(data: BaseResponse) {
        // Type 0 makes the status-0 case use the one-argument onReceive.
        onSuccess(data,0)
    }

    override fun onSuccess(data: BaseResponse, type: Int) {
        when (data.status) {
            0 -> {
                if (type == 0)
                    viewInterface.onReceive(data)
                else
                    viewInterface.onReceive(data,type)
            }
            -2 -> {
                SPUtils.getInstance().putToken("")
                SPUtils.getInstance().putUserInfo(null)
                viewInterface.toLogin()
            }
            else -> viewInterface.onError(HttpResponseError(data.msg),type)
        }
    }
}
