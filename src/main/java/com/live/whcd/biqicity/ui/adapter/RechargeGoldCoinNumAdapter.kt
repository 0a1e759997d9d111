/*
 * Lays out recharge amount options as a three-column grid of fixed-size cells. It sizes each cell
 * from the screen width and highlights the cell whose position equals selectPosition. The last
 * entry is treated differently from the others.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gold
import com.live.whcd.biqicity.ext.setGone
import org.jetbrains.anko.setBackgroundResource
import org.jetbrains.anko.setTextColorResource

class RechargeGoldCoinNumAdapter(data: List<Gold>) :
    BaseQuickAdapter<Gold, BaseViewHolder>(
        R.layout.item_recharge_num, data
    ) {
    /**
     * The default of -1 matches no row, so nothing is highlighted. The value is set from outside,
     * and rows must be rebound before the highlight moves.
     */
    var selectPosition = -1

    override fun convert(helper: BaseViewHolder, item: Gold) {
        val screenWidth = ScreenUtils.getScreenWidth()
        val itemView = helper.getView<RelativeLayout>(R.id.item)
        val lpOnline: RelativeLayout.LayoutParams =
            RelativeLayout.LayoutParams((screenWidth - ConvertUtils.dp2px(50F) ) / 3, ConvertUtils.dp2px(50F))
        val margin = ConvertUtils.dp2px(5F)
        val largeMargin = ConvertUtils.dp2px(10F)
        // The column is the position mod 3. Position 4 is column 1 and gets 5dp on both sides,
        // while the outer columns get 10dp at the screen edge. Each row's margins add up to 40dp.
        when (helper.layoutPosition % 3) {
            0 -> {
                lpOnline.leftMargin = largeMargin
                lpOnline.rightMargin = margin
            }
            1 -> {
                lpOnline.leftMargin = margin
                lpOnline.rightMargin = margin
            }
            2 -> {
                lpOnline.leftMargin = margin
                lpOnline.rightMargin = largeMargin
            }
        }
        lpOnline.topMargin = largeMargin

        itemView.layoutParams = lpOnline

        val txtGoldCoinNumTv = helper.getView<TextView>(R.id.txtGoldCoinNum)
        val txtNormsTv = helper.getView<TextView>(R.id.txtNorms)


        // Only the last entry takes this branch. It flips the setGone flags of the two text views
        // and skips the selection styling.
        if (helper.layoutPosition + 1 == data.size) {
            txtNormsTv.setGone(true)
            txtGoldCoinNumTv.setGone(false)
        } else {
            txtNormsTv.setGone(false)
            txtGoldCoinNumTv.setGone(true)

            // A selected cell gets the xuanzhong1 background and main_color text, and all other
            // cells are reset to the default background and gray.
            if (selectPosition == helper.layoutPosition) {
                itemView.setBackgroundResource(R.drawable.xuanzhong1)
                txtGoldCoinNumTv.setTextColorResource(R.color.main_color)
            } else {
                itemView.setBackgroundResource(R.drawable.shape_recharge_button_background)
                txtGoldCoinNumTv.setTextColorResource(R.color.colorGray)

            }
        }

        // goldNum is written for every row, including the last.
        txtGoldCoinNumTv.text = item.goldNum.toString()
    }
}
