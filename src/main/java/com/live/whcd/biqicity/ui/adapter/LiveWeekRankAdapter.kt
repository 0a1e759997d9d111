/*
 * Binds weekly contribution ranking rows with a rank number, the user name, the contribution
 * formatted by showFire, a level badge and an avatar.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Weekly
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class LiveWeekRankAdapter(data: MutableList<Weekly>) :
    BaseQuickAdapter<Weekly, BaseViewHolder>(R.layout.item_week_rank, data) {
    override fun convert(helper: BaseViewHolder, item: Weekly) {
        // The rank label is the layout position plus four: position 0 shows "4" and position 6
        // shows "10".
        helper.setText(R.id.num,"${helper.layoutPosition + 4}")
            .setText(R.id.name, item.userName)
            .setText(R.id.tv_gongxian, "贡献值:${showFire(item.gold)}")
        OtherUtil.setLevelToTextView(false,item.userLv,helper.getView<TextView>(R.id.txtLevel))
        val image = helper.getView<ImageView>(R.id.image)
        image.loadAvatar(item.pic)

        val view = helper.getView<View>(R.id.ivLiving)
        // Passes false on every row, whatever the item holds.
        view.setGone(false)
    }
}
