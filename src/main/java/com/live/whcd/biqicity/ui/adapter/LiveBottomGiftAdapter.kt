/*
 * Shows gifts as selectable cells with name, price in 银票 and picture. The cell whose layout
 * position equals selectPosition gets the selection drawable, and the rest get a half-transparent
 * colour.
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

class LiveBottomGiftAdapter(data: MutableList<Gift>) : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_bottom_gift, data) {
    /**
     * 选中的位置
     */
    var selectPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: Gift) {
        helper.setText(R.id.tvUserName, item.giftName)
                .setText(R.id.tvPrice, item.gold.toString() + "银票")
        val view = helper.getView<ImageView>(R.id.image)
        view.loadUrl(item.giftPic)
        // This local shadows the Gift parameter, so from here on item is the row layout.
        val item = helper.getView<LinearLayout>(R.id.item)
        helper.addOnClickListener(R.id.item)
        if (selectPosition == helper.layoutPosition) {
            item.setBackgroundResource(R.drawable.shape_live_radiogroup)
        }else{
            item.setBackgroundColor(UiUtils.getInstance().getColor(R.color.colorHalfTran))
        }
    }
}
