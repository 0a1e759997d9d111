/*
 * Runs the like, forward and delete actions for a trend item. Each action first passes
 * UserHelper.checkLogin on the activity's fragment manager, and forward and delete then wait for a
 * confirm dialog. Requests go through NetClient.api and NetworkScheduler.compose(), and their
 * results arrive in a NetResponse whose success branch checks isSuccess() first. Like and forward
 * change the passed WanbaTrendModel in place and redraw the given TextView, while delete leaves
 * the model alone and leaves the rest to the caller's complete callback.
 */
package com.live.whcd.biqicity.helper

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.OtherUtil

object TrendHandleHelper {
    //点赞
    fun praise(activity: AppCompatActivity, tvPraise: TextView, bean: WanbaTrendModel, complete: (state: Int)->Unit = {}) {
        // When the login check returns false, nothing is sent and complete is never called.
        if (UserHelper.checkLogin(
                activity.supportFragmentManager)) {
            NetClient.api.praise(bean.id)
                    .compose(NetworkScheduler.compose())
                    .subscribe(object : NetResponse<RestResult<Int>>(activity, false) {
                        override fun success(data: RestResult<Int>) {
                            if (data.isSuccess()) {
                                // The callback gets the server's new state before the model is
                                // updated, so at that moment it still sees the old likeNum and
                                // islike.
                                complete(data.data!!)
                                val likeNum = bean.likeNum
                                // The server's state decides the local change: with likeNum 5, a
                                // result of 1 gives 6 and islike 1, a result of 0 gives 4 and
                                // islike 0, and any other value keeps 5 and leaves islike as it
                                // was.
                                when(data.data!!) {
                                    0 -> {
                                        bean.likeNum = likeNum - 1
                                        bean.islike = 0
                                    }
                                    1 -> {
                                        bean.likeNum = likeNum + 1
                                        bean.islike = 1
                                    }
                                    else -> {
                                        bean.likeNum = likeNum
                                    }
                                }
                                setPraiseStatus(tvPraise, bean.islike, bean.likeNum)
                            } else {
                                // A non-success result only shows its message and does not call
                                // complete.
                                toast(data.msg)
                            }
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            toast(errorModel.message)
                            // A failed request reports -1 to the caller and leaves the model and
                            // label unchanged.
                            complete(-1)
                        }
                    })
        }
    }

    //设置点赞的UI状态
    fun setPraiseStatus(tv: TextView, state: Int, num: Int) {
        // A count of zero or below shows the placeholder text instead of a number, so 3 shows "3"
        // but 0 shows the like label.
        tv.text = if (num > 0) "$num" else "点赞"
        // State 0 picks the unliked icon and state 1 the liked icon, while any other state passes
        // 0 in place of an icon resource.
        when(state) {
            0 -> OtherUtil.setDrawableStart(tv, R.mipmap.ic_wanba_unlike)
            1 -> OtherUtil.setDrawableStart(tv, R.mipmap.ic_wanba_like)
            else -> OtherUtil.setDrawableStart(tv, 0)
        }
    }

    //转发
    fun trans(activity: AppCompatActivity, tvTrans: TextView?, bean: WanbaTrendModel, complete: (success: Boolean) -> Unit = {}) {
        if (UserHelper.checkLogin(activity.supportFragmentManager)) {
            DialogUtil.showDoubleTitleContentDialog(activity, "提示", "是否转发当前动态", "取消","转发") { confirm, dialog ->
                if (confirm) {
                    NetClient.api.trans(bean.id)
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : NetResponse<RestResult<Any>>(activity, false) {
                                override fun success(data: RestResult<Any>) {
                                    if (data.isSuccess()) {
                                        complete(true)
                                        // The forward count is raised by one locally, so 4 becomes
                                        // 5 and the label shows "5". When tvTrans is null, only
                                        // the model changes.
                                        bean.forwardNum = bean.forwardNum + 1
                                        bean.forwardNum = bean.forwardNum
                                        tvTrans?.text = if (bean.forwardNum > 0) "${bean.forwardNum}" else "转发"
                                        toast("转发成功")
                                    } else {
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
        }
    }

    //删除
    fun delete(activity: AppCompatActivity, bean: WanbaTrendModel, complete: (success: Boolean) -> Unit = {}) {
        if (UserHelper.checkLogin(activity.supportFragmentManager)) {
            DialogUtil.showDoubleTitleContentDialog(activity, "提示","是否删除当前动态", "取消", "删除") { confirm, _ ->
                if (confirm) {
                    NetClient.api.deleteTrend(bean.id)
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : NetResponse<RestResult<Any>>(activity, false) {
                                override fun success(data: RestResult<Any>) {
                                    if (data.isSuccess()) {
                                        // The model is not changed here, so removing the item is
                                        // left to the caller when the callback gets true.
                                        complete(true)
                                        toast("删除成功")
                                    } else {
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
        }
    }
}
