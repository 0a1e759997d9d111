/*
 * Binds the rows of users invited by the current user, showing each one's avatar, name and time.
 * Every row also carries a fixed reward label.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.InvitationUser
import com.live.whcd.biqicity.ext.loadAvatar

class MyInviterAdapter(data: MutableList<InvitationUser>) :
    BaseQuickAdapter<InvitationUser, BaseViewHolder>(R.layout.item_my_inviter, data) {
    override fun convert(helper: BaseViewHolder, item: InvitationUser) {
        helper.getView<ImageView>(R.id.imgHead).loadAvatar(item.pic)
        helper.setText(R.id.txtName, item.userName)
                .setText(R.id.txtTime, item.time)
                .setText(R.id.txtGoldCoinNum, "+1000银票")
    }

}
