/*
 * Sends the activity's selected gift by one of two routes. A gift with a non-empty id is sent as a
 * packet gift through a direct API call, and GiftSendResponse handles the reply. Any other gift
 * goes through the presenter after a count limit is checked for types 1 and 2.
 */
package com.live.whcd.biqicity.ui.activity

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetworkScheduler
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import org.jetbrains.anko.toast

class GiftRunnable(val activity: LiveActivity) : Runnable {
    override fun run() {
        // mGift and anchorId must be set before run is called, or the !! assertions throw.
        if (!activity.mGift!!.id.isNullOrEmpty()) {
            //礼包赠送
            val map = HashMap<String, String>()
            map["token"] = UserHelper.getUserToken()
            map["id"] = activity.mGift!!.id
            map["num"] = activity.giftNum.toString()
            map["anchorId"] = activity.anchorId!!
            NetClient.api
                .sendPacketGift(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity)
                .subscribe(GiftSendResponse(this, activity, false))
        } else {
            if (activity.mGift!!.giftType == 1 || activity.mGift!!.giftType == 2) {
                // Example: giftNum 9 on a type 1 gift shows a toast and sends nothing, while 8 is
                // allowed.
                if (activity.giftNum > 8) {
                    activity.toast("高级礼物单次不能超过8个")
                    return
                }
            }
            activity.presenter
                .setType_2(R.id.btnGive)
                .giveGift(
                    activity.mGift!!.giftId, activity.giftNum,
                    activity.anchorId!!
                )
        }
    }
}
