/*
 * Binds each ranking entry below the top three to a row showing its rank number, user name, level
 * and avatar.
 */
package com.live.whcd.biqicity.ui.fragment

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Weekly
import com.live.whcd.biqicity.ext.loadAvatar
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class OpenLiveWeekRankAdapter(data: List<Weekly>) : BaseQuickAdapter<Weekly, BaseViewHolder>(R.layout.item_open_live_rank, data){
    override fun convert(helper: BaseViewHolder, item: Weekly) {
        helper.apply {
            // Rank numbers start at 4 because the first three are shown separately: adapter
            // position 0 shows 4, position 2 shows 6.
            setText(R.id.tvRanking,(layoutPosition + 4).toString())
                .setText(R.id.tvName,item.userName)
                .setText(R.id.tvGrade,item.userLv.toString())
            OtherUtil.setLevelToTextView(false, item.userLv, getView(R.id.tvGrade))

            val imageView: ImageView = helper.getView(R.id.ivHead)
            imageView.loadAvatar(item.pic)
        }
    }
}
