/*
 * Sends follow and unfollow requests for a user id and reports the outcome through a Boolean
 * callback. Both methods send the token from UserHelper.userToken and follow the same flow:
 * compose with NetworkScheduler.compose(), subscribe with a NetResponse bound to the given
 * context, then branch on isSuccess().
 */
package com.live.whcd.biqicity.helper

import android.content.Context
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult

object UserHandleHelper {

    fun followUser(context: Context, id: String, complete: (success: Boolean)->Unit) {
        // No login check runs first, and the current userToken is sent as it stands.
        NetClient.api.followUser(UserHelper.userToken, id)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>(context){
                    override fun success(data: RestResult<Any>) {
                        // complete is called on every path: true for a successful result, and
                        // false for a non-success result or a failed request.
                        if (data.isSuccess()) {
                            complete(true)
                            toast("关注成功")
                        } else {
                            complete(false)
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                        complete(false)
                    }
                })
    }

    fun unfollowUser(context: Context, id: String, complete: (success: Boolean)->Unit) {
        // Same flow as followUser, sent to the unfollow endpoint, with the same callback rules.
        NetClient.api.unfollowUser(UserHelper.userToken, id)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>(context){
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess()) {
                            complete(true)
                            toast("取消关注成功")
                        } else {
                            complete(false)
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                        complete(false)
                    }
                })
    }
}
