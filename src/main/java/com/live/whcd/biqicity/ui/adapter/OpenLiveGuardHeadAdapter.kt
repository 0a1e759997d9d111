/*
 * Renders one item_open_live_guard cell for each LiveGuardData. Each cell shows the guard's
 * avatar, loaded from pic, and the user name.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveGuardData
import com.live.whcd.biqicity.ext.loadAvatar

class OpenLiveGuardHeadAdapter(data: List<LiveGuardData>) :
    BaseQuickAdapter<LiveGuardData, BaseViewHolder>(
        R.layout.item_open_live_guard,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: LiveGuardData) {

        val imgHeadIcon = helper.getView<ImageView>(R.id.imgHead)
        imgHeadIcon.loadAvatar(item.pic)
        helper.setText(R.id.txtNickName, item.userName)
    }

}
