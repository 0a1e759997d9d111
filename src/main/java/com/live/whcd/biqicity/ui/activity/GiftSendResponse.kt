/*
 * Handles the reply to a packet-gift request from GiftRunnable. A reply with the success flag
 * shows the gift locally and then sends the gift message. A rejection or an error has its message
 * shown as a toast.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context

import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.RestResult

import org.jetbrains.anko.toast

class GiftSendResponse(
    private val runnable: GiftRunnable,
    context: Context,
    showLoading: Boolean
) : NetResponse<RestResult<Any>>(context, showLoading) {
    override fun success(data: RestResult<Any>) {
        if (data.isSuccess) {
            runnable.activity.showLocalGiftMessage()
            runnable.activity.sendGiftMessage()
        } else
            runnable.activity.toast(data.msg)
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        runnable.activity.toast(errorModel.message)
    }
}
