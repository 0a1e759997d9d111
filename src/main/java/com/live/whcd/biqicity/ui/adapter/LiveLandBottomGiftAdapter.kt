/*
 * Shows gifts for the landscape bottom bar as selectable cells with name, price in 银票 and picture.
 * The cell at selectPosition gets the landscape selection drawable and the others a transparent
 * background. A count badge appears only for quantities above one.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import android.widget.LinearLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.ext.loadUrl

class LiveLandBottomGiftAdapter(data: MutableList<Gift>) : BaseQuickAdapter<Gift, BaseViewHolder>(R.layout.item_live_land_bottom_gift, data) {

    /**
     * Starts at 0, so the first gift is highlighted until the host changes it and rebinds.
     */
    var selectPosition: Int = 0

    override fun convert(helper: BaseViewHolder, item: Gift) {
        helper.setText(R.id.tvUserName, item.giftName)
                .setText(R.id.tvPrice, item.gold.toString() + "银票")
        val view = helper.getView<ImageView>(R.id.image)
        view.loadUrl(item.giftPic)
        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        helper.addOnClickListener(R.id.item)

        if (selectPosition == helper.layoutPosition) {
            itemLayout.setBackgroundResource(R.drawable.shape_live_land_radiogroup)
        } else {
            // Colour 0 is fully transparent, which clears any highlight left on a recycled cell.
            itemLayout.setBackgroundColor(0)
        }

        // The badge appears only for num above 1, so a single gift (num 1) shows no count.
        if (item.num > 1) {
            helper.setText(R.id.tv_count, item.num.toString())
            helper.setGone(R.id.tv_count, true)
        } else {
            helper.setGone(R.id.tv_count, false)
        }

    }
}
