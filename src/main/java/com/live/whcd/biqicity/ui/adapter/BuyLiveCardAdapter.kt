/*
 * Shows LiveCard options as 50 dp tiles from item_buy_live_card, labelled with liveCardName.
 * Margins alternate by position parity, the tile at selectPosition is highlighted, and tile taps
 * are reported as child clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveCard

class BuyLiveCardAdapter(data: MutableList<LiveCard>) : BaseQuickAdapter<LiveCard, BaseViewHolder>(R.layout.item_buy_live_card, data) {
    var selectPosition = 0
    override fun convert(helper: BaseViewHolder, item: LiveCard) {
        val layout = helper.getView<RelativeLayout>(R.id.item)
        val text = helper.getView<TextView>(R.id.text)
        val params = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(50f)
        )
        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)
        // Pairs of tiles share a 10 dp gap: 5 dp on the right of an even position plus 5 dp on the
        // left of the next odd one. Both outer edges get 10 dp.
        when (helper.layoutPosition % 2) {
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }
        params.topMargin = margin10
        layout.layoutParams = params
        // The template turns a null liveCardName into the text null rather than failing.
        text.text = "${item.liveCardName}"

        if (selectPosition == helper.layoutPosition) {
            layout.setBackgroundResource(R.drawable.xuanzhong)
        } else layout.setBackgroundResource(R.drawable.shape_recharge_button_background)
        helper.addOnClickListener(R.id.item)
    }
}
