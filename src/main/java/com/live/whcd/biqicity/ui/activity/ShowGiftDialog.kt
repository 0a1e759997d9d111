/*
 * Opens the landscape gift dialog for the live room after two checks. A user who is not logged in
 * is sent to login, and a user whose id matches the room's userId gets a tip instead. The dialog
 * passes send clicks to the activity and recharge clicks to RechargeClickListener.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.showGiftDialog(activity: LiveActivity, it: View) {
    if (App.mCurrentUser == null) {
        activity.toLogin()
        return
    } else {
        if (App.mCurrentUser!!.userId == activity.mLiveDet!!.userId) {
            activity.showTip("不可以给自己送礼")
            return
        }
    }

    activity.giftDialog =
        LandBottomGiftDialog(activity.mLiveDet!!).setOnSendBtnClickLisenter(activity)
            .setOnRechagerLisenter(RechargeClickListener(activity))
    activity.findViewById<RelativeLayout>(R.id.rlTitle).setGone(false)
    activity.findViewById<LinearLayout>(R.id.rlLandInput).setGone(false)
    activity.giftDialog?.show(activity.supportFragmentManager)
}
