/*
 * Signs the app into the IM service, using a device identity when no user token is stored and the
 * current user's identity otherwise. Both paths fetch a signature from the server on an IO
 * scheduler, then pass the id and signature to the private login. That login skips ids that are
 * empty or already logged in. On success it joins the live group, calls the caller's completion
 * with true and posts IM_LOGIN_SUCCESS. Logging out switches back to a device login once the IM
 * logout succeeds.
 */
package com.live.whcd.biqicity.helper

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.bean.response.ImUserSign
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.RestResult
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

object ImUserHelper {
    fun login(complete: (Boolean) -> Unit = {}) {
        // An empty user token means nobody is signed in, so the device path is taken.
        if(UserHelper.userToken.isEmpty())
            loginByDevice(complete)
        else loginByUser(complete)
    }

    fun loginByUser(complete: (Boolean) -> Unit = {}) {
        val userId = App.mCurrentUser?.userId
        // Returns without calling complete, so a caller waiting on the callback gets no answer
        // when there is no current user id.
        if(userId.isNullOrEmpty()) return
        NetClient.api.getUserSig(UserHelper.userToken)
            .subscribeOn(Schedulers.io())
            .subscribe(object : NetResponse<RestResult<ImUserSign>>(App.context, false) {
                override fun success(data: RestResult<ImUserSign>) {
                    // An unsuccessful result or a missing payload ends here silently, and complete
                    // is not called.
                    if(data.isSuccess && data.data != null){
                        val userSig = data.data!!.userSig
                        login(userId, userSig, null, complete)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // A network failure only shows a toast; complete is never called with false on
                    // this path.
                    toast(errorModel.message)
                }

            })
    }

    fun loginByDevice(complete: (Boolean) -> Unit = {}) {
        NetClient.api.getIMUserSign(App.mDeviceIdToken)
            .subscribeOn(Schedulers.io())
            .subscribe(object : NetResponse<RestResult<ImUserSign>>(App.context, false) {
                override fun success(data: RestResult<ImUserSign>) {
                    if(data.isSuccess && data.data != null){
                        // The device path takes its IM id from the response instead of a local
                        // user id.
                        val imUserId = data.data!!.imUserId
                        val userSign = data.data!!.userSign
                        login(imUserId, userSign, null, complete)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun login(imId: String?, userSign: String, callBack: IUIKitCallBack?, complete: (Boolean) -> Unit) {
        println("Im准备登录-------账号:$imId")
        val manager = TIMManager.getInstance()
        val loginUser = manager.loginUser
        // If this id is already logged in, it returns without calling complete or posting the
        // success event.
        if (loginUser == imId) {
            return
        }
        if (imId.isNullOrEmpty()) {
            return
        }
        // Both callers pass a null callBack, so the default handler runs. A non-null callBack
        // would skip the group join, complete and the event.
        TUIKit.login(imId, userSign, callBack ?: object : IUIKitCallBack {
            override fun onSuccess(data: Any?) {
                println("Im登录成功-------账号:$imId")
                joinLiveGroup()
                complete(true)
                EventBus.getDefault().post(MessageEvent(MessageEvent.IM_LOGIN_SUCCESS))
            }

            override fun onError(module: String, errCode: Int, errMsg: String) {
                println("Im登录失败-------账号:$imId---errCode:$errCode---errMsg:$errMsg")
                complete(false)
            }
        })
    }


    /**
     * 自动登录
     */
    fun autoLogin() {
        val userId = App.mCurrentUser?.userId
        if(userId.isNullOrEmpty()) return
        // Relies on the IM library's stored credentials, so no signature is fetched here.
        TIMManager.getInstance().autoLogin(userId, object : TIMCallBack {
            override fun onSuccess() {
                println("Im自动登录成功-------账号:$userId")
            }

            override fun onError(errCode: Int, errMsg: String) {
                println("Im自动登录失败-------账号:$userId---errCode:$errCode---errMsg:$errMsg")
            }
        })
    }

    fun logout() {
        // Read before logout so the log lines still name the account being logged out.
        val loginUser = TIMManager.getInstance().loginUser
        TIMManager.getInstance().logout(object : TIMCallBack {
            override fun onSuccess() {
                println("Im登出成功-------账号:$loginUser")
                // Logs back in as the device with the default no-op completion, so the IM link
                // keeps a device identity after the user logs out.
                loginByDevice()
            }

            override fun onError(errCode: Int, errMsg: String) {
                println("Im登出失败-------账号:$loginUser---errCode:$errCode---errMsg:$errMsg")
            }
        })
    }

    //加入im直播大群
    private fun joinLiveGroup() {
        // The group id is fixed, and join errors are only logged.
        TIMGroupManager.getInstance().applyJoinGroup("@TGS#b76JEI6FQ", "", object : TIMCallBack {
            override fun onError(code: Int, desc: String) {
                println("加入直播大群失败------>$code----$desc")
            }

            override fun onSuccess() {
                println("加入直播大群成功")
            }

        })
    }

}
