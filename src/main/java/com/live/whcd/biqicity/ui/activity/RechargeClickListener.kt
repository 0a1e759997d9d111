/*
 * Handles the recharge button of the landscape gift dialog. A user with no stored token is sent to
 * login, and any other user is sent to RechargeActivity.
 */
package com.live.whcd.biqicity.ui.activity

import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.utils.SPUtils

import org.jetbrains.anko.startActivity

class RechargeClickListener(private val activity: LiveActivity) :
    LandBottomGiftDialog.OnRechagerLisenter {

    override fun onClick() {
        if (SPUtils.getInstance().token.isNullOrEmpty()) {
            activity.toLogin()
        } else
            activity.startActivity<RechargeActivity>()
    }
}
