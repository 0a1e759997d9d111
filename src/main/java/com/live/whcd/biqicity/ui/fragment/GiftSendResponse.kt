/*
 * Handles the sendPacketGift response started by GiftRunnable. A successful result shows the gift
 * locally and then sends the gift message. A failed result or a network error shows its message in
 * a toast instead.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.widget.Toast

import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.RestResult

class GiftSendResponse(private val outer: GiftRunnable, context: Context, isShowLoading: Boolean) : NetResponse<RestResult<Any>>(context, isShowLoading) {
    override fun success(data: RestResult<Any>) {
        // isSuccess is carried in the response body, so a delivered response can still fail and
        // only toasts msg.
        if (data.isSuccess) {
            outer.fragment.showLocalGiftMessage()
            outer.fragment.sendGiftMessage()
        } else {
            Toast.makeText(outer.fragment.requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
        }
    }

    override fun failure(statusCode: Int, errorModel: ErrorModel) {
        Toast.makeText(outer.fragment.requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
    }
}
