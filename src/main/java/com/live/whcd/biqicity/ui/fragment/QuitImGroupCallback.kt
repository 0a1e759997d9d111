/*
 * Runs the completion callback whether the IM call succeeded or failed, so the caller continues
 * either way.
 */
package com.live.whcd.biqicity.ui.fragment

import com.tencent.imsdk.TIMCallBack

/**
 * 离开直播间的回调
 */
internal class QuitImGroupCallback(private val complete: () -> Unit) : TIMCallBack {


    override fun onSuccess() {
        println("离开直播间 成功")
        complete()
    }

    override fun onError(code: Int, msg: String?) {
        println("离开直播间 失败")
        complete()
    }


}
