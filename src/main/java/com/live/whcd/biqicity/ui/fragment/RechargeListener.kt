/*
 * Recharge-button handler for the gift dialog: with no stored token it sends the user to login and
 * closes the dialog, otherwise it opens the recharge screen.
 */
package com.live.whcd.biqicity.ui.fragment

import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.SPUtils

import org.jetbrains.anko.startActivity

class RechargeListener(private val outer: GiftDialogClickListener):BottomGiftDialog.OnRechagerLisenter {
    override fun onClick() {
        if (SPUtils.getInstance().getToken().isNullOrEmpty()) {
            outer.fragment.toLogin()
            // giftDialog!! relies on GiftDialogClickListener having stored the dialog before this
            // button could be clicked.
            outer.fragment.giftDialog!!.dismiss()
        } else {
            outer.fragment.requireActivity().startActivity<RechargeActivity>()
        }
    }
}
