/*
 * Sends two video requests, a like toggle and a delete, and reports each outcome through a
 * complete callback. Each request is bound to the activity's lifecycle with RxLifecycle before
 * NetworkScheduler is applied. If the activity's lifecycle ends the stream first, complete may
 * never run. Server rejections and request failures show a toast and report failure.
 */
package com.live.whcd.biqicity.helper

import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

object VideoHandleHelper {

    fun likeOrUnlikeVideo(
        activity: RxAppCompatActivity,
        id: String,
        complete: (Int, Boolean) -> Unit
    ) {
        NetClient.api.videoLike(id)
            .bindToLifecycle(activity)
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                NetResponse<RestResult<Int>>(activity, false) {
                // The server's integer is passed on with true. Any failure reports -1 with false,
                // so callers should check the flag before using the number.
                override fun success(data: RestResult<Int>) {
                    if (data.isSuccess()) {
                        complete(data.data!!, true)
                    } else {
                        toast(data.msg)
                        complete(-1, false)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(-1, false)
                }
            })
    }

    fun deleteVideo(
        activity: RxAppCompatActivity,
        id: String,
        complete: (Boolean) -> Unit
    ) {
        NetClient.api.deleteVideo(id)
            .bindToLifecycle(activity)
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                NetResponse<RestResult<Any?>>(activity) {
                // Only isSuccess matters here; the response's data is ignored.
                override fun success(data: RestResult<Any?>) {
                    if (data.isSuccess()) {
                        complete(true)
                    } else {
                        toast(data.msg)
                        complete(false)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(false)
                }
            })
    }
}
