/*
 * Shows Fire purchase options as fixed 50 dp tiles, labelled through showFire. The tile at
 * selectPosition is highlighted, and tile taps are reported as child clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Fire
import com.live.whcd.biqicity.ext.showFire

class BuyFireAdapter(data: MutableList<Fire>) : BaseQuickAdapter<Fire, BaseViewHolder>(R.layout.item_buy_fire, data) {
    var selectPosition = 0
    override fun convert(helper: BaseViewHolder, item: Fire) {
        val layout = helper.getView<RelativeLayout>(R.id.item)
        val text = helper.getView<TextView>(R.id.text)
        // RelativeLayout params are built with LinearLayout's MATCH_PARENT constant. Both inherit
        // it from ViewGroup.LayoutParams, so the value is the same.
        val params = RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(50f)
        )
        val margin5 = ConvertUtils.dp2px(5f)
        val margin10 = ConvertUtils.dp2px(10f)
        // Margins follow position % 3 to give three tiles per row, with 10 dp outer edges and 5 dp
        // inner edges. For example, position 4 is a middle tile with 5 dp on each side.
        when (helper.layoutPosition % 3) {
            0 -> {
                params.leftMargin = margin10
                params.rightMargin = margin5
            }
            1 -> {
                params.leftMargin = margin5
                params.rightMargin = margin5
            }
            2 -> {
                params.leftMargin = margin5
                params.rightMargin = margin10
            }
        }
        params.topMargin = margin10
        layout.layoutParams = params
        text.text = "${showFire(item.fireNum)}"

        // Both branches set a background, which matters because a recycled view would otherwise
        // keep the previous tile's highlight.
        if (selectPosition == helper.layoutPosition) {
            layout.setBackgroundResource(R.drawable.xuanzhong)
        } else layout.setBackgroundResource(R.drawable.shape_recharge_button_background)
        helper.addOnClickListener(R.id.item)
    }
}
