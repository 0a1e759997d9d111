/*
 * Runnable that sends the fragment's selected gift to anchorId in giftNum copies. A non-empty gift
 * id selects the sendPacketGift API call, whose result GiftSendResponse handles; otherwise the
 * presenter's giveGift is used. For giftType 1 or 2 the count is capped at 8, and other types go
 * to giveGift without a cap.
 */
package com.live.whcd.biqicity.ui.fragment

import android.widget.Toast

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetworkScheduler
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class GiftRunnable(val fragment: LiveChatFragment): Runnable {
    override fun run() {
        // mCurrentClickGift and anchorId must be set before run, or the !! calls throw.
        if (!fragment.mCurrentClickGift!!.id.isNullOrEmpty()) {
            NetClient
                    .api
                    .sendPacketGift(hashMapOf("token" to UserHelper.getUserToken(), "id" to fragment.mCurrentClickGift!!.id, "num" to fragment.giftNum.toString(), "anchorId" to fragment.anchorId!!))
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(fragment)
                    .subscribe(GiftSendResponse(this, fragment.context!!, false))
        } else if (fragment.mCurrentClickGift!!.giftType == 1 || fragment.mCurrentClickGift!!.giftType == 2) {
            // Example: giftNum 9 on a type 1 gift shows a toast and sends nothing; 8 goes through
            // to giveGift.
            if (fragment.giftNum > 8) {
                Toast.makeText(fragment.requireActivity(), "高级礼物单次不能超过8个", Toast.LENGTH_SHORT).show()
            } else {
                fragment.presenter.setType_2(R.id.btnGive).giveGift(fragment.mCurrentClickGift!!.giftId, fragment.giftNum, fragment.anchorId!!)
            }
        } else {
            fragment.presenter.setType_2(R.id.btnGive).giveGift(fragment.mCurrentClickGift!!.giftId, fragment.giftNum, fragment.anchorId!!)
        }
    }
}
