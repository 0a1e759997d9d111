/*
 * Shows gifts as selectable cells with name, price in 银票, picture and an optional count badge. The
 * cell at selectPosition gets the selection drawable and all others a white background. Tapping a
 * cell is reported through the child-click callback for its item view.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.utils.UiUtils

class LiveGiftAdapter(data: MutableList<Gift>) : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_live_gift, data) {
    /**
     * 选中的位置，-1 表示未选中
     */
    var selectPosition: Int = -1

    override fun convert(helper: BaseViewHolder, item: Gift) {
        helper.setText(R.id.tvUserName, item.giftName)
                .setText(R.id.tvPrice, item.gold.toString() + "银票")
        val view = helper.getView<ImageView>(R.id.image)
        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        helper.addOnClickListener(R.id.item)
        // With the default -1, no layout position matches, so every cell stays white.
        if (selectPosition == helper.layoutPosition) {
            itemLayout.setBackgroundResource(R.drawable.shape_live_radiogroup)
        } else {
            itemLayout.setBackgroundColor(UiUtils.getInstance().getColor(R.color.white))
        }
        view.loadUrl(item.giftPic, 0)
        // The badge shows num when it is positive. For example, num 3 shows "3", while 0 or a
        // negative value hides the badge.
        if (item.num > 0) {
            helper.setText(R.id.tv_count, item.num.toString())
            helper.setGone(R.id.tv_count, true)
        }else{
            helper.setGone(R.id.tv_count, false)
        }
    }
}
