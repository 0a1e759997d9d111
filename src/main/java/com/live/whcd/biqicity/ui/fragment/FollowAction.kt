/*
 * Click handler that follows the user shown in the user-info dialog through the fragment's
 * presenter, with a toast and no request when that user is the current user.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.Toast

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean

class FollowAction(private val outer: ChatUserActions, private val chatBean: LiveChatBean) : (View) -> Unit {
    override fun invoke(it: View) {
        if (App.mCurrentUser?.userId == chatBean.userId) {
            Toast.makeText(outer.fragment.requireActivity(), "不能关注自己", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog is closed only on the non-self path, before the follow request is made.
        outer.fragment.userInfoDialog.dismiss()
        outer.fragment.presenter.setType_2(R.id.ivCareImg).followAnchor(chatBean.userId)
    }
}
