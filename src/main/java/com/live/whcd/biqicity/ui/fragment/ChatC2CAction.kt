/*
 * Click handler that opens a one-to-one chat with the tapped chat user and then dismisses the
 * fragment's userInfoDialog.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View

import com.live.whcd.biqicity.ui.ActivityBuilder
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean

class ChatC2CAction(private val outer: ChatUserActions, private val chatBean: LiveChatBean) : (View) -> Unit {
    override fun invoke(it: View) {
        // Compares the IM login user with chatId, not userId; a match skips the whole action,
        // including closing the dialog.
        if (TIMManager.getInstance().loginUser != chatBean.chatId) {
            ActivityBuilder
                    .startChatC2CActivity(outer.fragment.context!!, chatBean.userId, chatBean.userName)
            outer.fragment.userInfoDialog.dismiss()
        }
    }
}
