/*
 * Keeps the signed-in user's token, id and profile in SPUtils storage and offers checks for login
 * and a bound phone. refreshUserInfo fetches the profile for a token, then saves it to SPUtils and
 * App.mCurrentUser, posts REFRESH_USERINFO on EventBus and calls complete. clearUser undoes that
 * state and posts LOGIN_OUT. loadUserInfo fetches another user's details by id and stores nothing.
 * Each request path ends in one complete call, with null when the server rejects the request or
 * the request fails.
 */
package com.live.whcd.biqicity.helper

import android.app.Activity
import android.content.Context

import androidx.fragment.app.FragmentManager

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.bean.response.UserInfoModel
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.ThreeBandPhoneActivity
import com.live.whcd.biqicity.utils.SPUtils

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

object UserHelper {

    val userToken: String //用户token
        @JvmName("userTokenValue") get() {
            return judgeNull(SPUtils.getInstance().getToken())
        }

    /**
     * Explicit getter for callers; it can sit beside the property only because the property's JVM
     * getter is renamed to userTokenValue. The same pattern holds for userId and userInfo.
     */
    fun getUserToken(): String = userToken

    fun setUserToken(token: String?) {
        SPUtils.getInstance().putToken(judgeNull(token))

    }


    val userId: String //用户id
        @JvmName("userIdValue") get() {
            return judgeNull(SPUtils.getInstance().getUserId())
        }

    fun getUserId(): String = userId

    val userInfo: UserInfo? //用户信息
        @JvmName("userInfoValue") get() {
            return SPUtils.getInstance().getUserInfo()
        }

    fun getUserInfo(): UserInfo? = userInfo

    fun setUserInfo(userInfo: UserInfo?) {
        // A null argument is ignored, so this never clears the stored profile; clearUser writes
        // null directly for that.
        userInfo?.let {
            SPUtils.getInstance().putUserInfo(userInfo)
        }
    }


    /**
     * 清除登录状态
     */
    fun clearUser() {
        SPUtils.getInstance().putToken("")
        SPUtils.getInstance().putUserInfo(null)
        App.mCurrentUser = null
        // Posted after storage and App.mCurrentUser are reset, so subscribers that read them see
        // the logged-out state.
        EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN_OUT))
    }

    fun refreshUserInfo(
        context: Activity? = null,
        token: String? = null,
        complete: (UserInfo?) -> Unit = {}
    ) {
        var currentToken = token
        // A supplied token is saved before the request and stays saved even if the request fails.
        // refreshUserInfo(token = "abc") stores "abc" and asks for its profile, while
        // refreshUserInfo() reuses the stored token.
        if (token.isNullOrEmpty()) {
            currentToken = userToken
        } else {
            setUserToken(token)
        }
        // With no token at all, complete gets null and no request is sent.
        if (currentToken.isNullOrEmpty()) {
            complete(null)
            return
        }
        NetClient.api.getUserInfo(currentToken)
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                NetResponse<RestResult<UserInfo?>>(context, false) {
                override fun success(data: RestResult<UserInfo?>) {
                    if (data.isSuccess()) {
                        val data1 = data.data
                        // Order matters: storage and App.mCurrentUser are updated before the
                        // event, so listeners reading either see the new profile.
                        SPUtils.getInstance().putUserInfo(data1)
                        App.mCurrentUser = data1
                        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_USERINFO))
                        complete(data1)
                    } else {
                        // A server-side rejection leaves the stored profile unchanged.
                        toast(data.msg)
                        complete(null)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    complete(null)
                }
            })
    }

    fun checkBindPhone(context: Context): Boolean {
        // Both the in-memory user, when present, and the stored profile must have a phone. Either
        // one missing it opens ThreeBandPhoneActivity and returns false.
        if (App.mCurrentUser != null && App.mCurrentUser!!.phone.isNullOrEmpty()) {
            context.startActivity<ThreeBandPhoneActivity>()
            return false
        }

        if (userInfo?.phone.isNullOrEmpty()) {
            context.startActivity<ThreeBandPhoneActivity>()
            return false
        }

        return true
    }

    fun checkLogin(manager: FragmentManager? = null): Boolean {
        // Login is judged only by a non-empty stored token. The dialog appears only when a
        // FragmentManager is given, and the result is false either way.
        return if (userToken.isEmpty()) {
            if (manager != null) {
                LoginDialog.show(manager)
            }
            false
        } else {
            true
        }
    }

    fun loadUserInfo(
        context: Context,
        userId: String = "",
        complete: (UserInfoModel?) -> Unit = {}
    ) {
        // An empty id yields null without a request.
        if (userId.isEmpty()) {
            complete(null)
            return
        }
        NetClient.api.getUserDetail(userId)
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                NetResponse<RestResult<UserInfoModel>>(context) {
                override fun success(data: RestResult<UserInfoModel>) {
                    if (data.isSuccess()) {
                        complete(data.data!!)
                    } else {
                        complete(null)
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    complete(null)
                    toast(errorModel.message)
                }
            })
    }
}
