/*
 * Binds AllRank entries into the same row layout as the ranking list, numbering rows from 4 after
 * the layout position. It formats the level and loads the avatar. The follow button is driven only
 * by showFollow, with no per-user check. The live icon is always hidden, and no click listeners
 * are registered.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRank
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class LiveAllRankAdapter(data: MutableList<AllRank>, val showFollow: Boolean = true) : BaseQuickAdapter<AllRank, BaseViewHolder>(R.layout.item_howe_rank, data) {

    override fun convert(helper: BaseViewHolder, item: AllRank) {
        helper.setText(R.id.tvIndex, (4 + helper.layoutPosition).toString())
                .setText(R.id.tvUserName, item.userName)
                .setText(R.id.tvLv, item.userLv.toString())
        OtherUtil.setLevelToTextView(false, item.userLv, helper.getView(R.id.tvLv))
        val view = helper.getView<ImageView>(R.id.ivHead)
        loadAvatar(view, item.pic)
        setGone(helper.getView(R.id.btnFollow), showFollow)
        setGone(helper.getView<View>(R.id.ivLiving), false)
    }


}
