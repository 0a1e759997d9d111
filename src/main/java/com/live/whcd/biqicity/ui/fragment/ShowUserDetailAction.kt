/*
 * Click handler that opens the detail screen of the tapped chat user and closes the user-info
 * dialog, doing nothing when the user id is null or empty.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View

import com.live.whcd.biqicity.ui.ActivityBuilder
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean

class ShowUserDetailAction(private val outer: ChatUserActions, private val chatBean: LiveChatBean):(View) -> Unit {
    override fun invoke(p1: View) {
        if (!chatBean.userId.isNullOrEmpty()) {
            ActivityBuilder
                    .startUserDetailActivity(outer.fragment.context!!, chatBean.userId)
            outer.fragment.userInfoDialog.dismiss()
        }

    }
}
