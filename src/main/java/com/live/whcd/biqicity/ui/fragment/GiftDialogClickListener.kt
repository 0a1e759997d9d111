/*
 * Click handler that opens the bottom gift dialog for the fragment's live room. Logged-out users
 * are sent to login instead, and users cannot gift their own room.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.Toast

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog

class GiftDialogClickListener(val fragment: LiveChatFragment): View.OnClickListener{
    override fun onClick(v: View?) {
        if (App.mCurrentUser == null) {
            fragment.toLogin()
            return
        }
        if (App.mCurrentUser?.userId == fragment.mLive!!.userId) {
            Toast.makeText(fragment.requireActivity(), "不可以给自己送礼", Toast.LENGTH_SHORT).show()
            return
        }
        // The dialog is stored on the fragment so RechargeListener can dismiss it later; the
        // fragment itself receives the send-button clicks.
        fragment.giftDialog = BottomGiftDialog(fragment.mLive!!)
                .setOnSendBtnClickLisenter(fragment)
                .setOnRechagerLisenter(RechargeListener(this))
        fragment.giftDialog?.show(fragment.childFragmentManager)
    }
}
