/*
 * Renders ranking rows from AllRank items. Each row shows a rank number taken from its layout
 * position, the user's name, their level and their avatar.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRank
import com.live.whcd.biqicity.ext.loadAvatar
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class OpenLiveAllRankAdapter(data: List<AllRank>, val showFollow: Boolean = true) :
    BaseQuickAdapter<AllRank, BaseViewHolder>(
        R.layout.item_open_live_rank,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: AllRank) {
        // The rank is the layout position plus 4, so the row at position 0 reads "4" and the row
        // at position 5 reads "9".
        val adapterPosition = helper.layoutPosition
        helper
            .setText(R.id.txtGoldCoinNum, (adapterPosition + 4).toString())
            .setText(R.id.txtNickName, item.userName)
            .setText(R.id.txtNumber, item.userLv.toString())


        val avatar = helper.getView<ImageView>(R.id.imgIcon)
        avatar.loadAvatar(item.pic)
        // txtNumber already holds the level text, and the same view is then passed to OtherUtil
        // together with userLv and false.
        OtherUtil.setLevelToTextView(false, item.userLv, helper.getView(R.id.txtNumber))
    }

}
