/*
 * Binds each Price to a square cell, loading its picture and sizing the frame so three cells span
 * the screen width minus 40dp.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Price
import com.live.whcd.biqicity.ext.loadUrl
import com.tencent.liteav.demo.play.utils.DensityUtil

class HomePriceAdapter(data: MutableList<Price>) : BaseQuickAdapter<Price, BaseViewHolder>(R.layout.item_home_price, data) {

    override fun convert(helper: BaseViewHolder, item: Price) {
        val image = helper.getView<ImageView>(R.id.imageView)
        val fl  = helper.getView<FrameLayout>(R.id.fl)
        image.loadUrl(item.pricePic)
        val width = ScreenUtils.getScreenWidth()
        val height = DensityUtil.dip2px(mContext, 40f)

        val layoutParams = fl.layoutParams
        // Side length is the screen width minus 40dp, split three ways. For example, a 1080px
        // screen where 40dp is 120px gives (1080 - 120) / 3 = 320px for both width and height, and
        // integer division drops any remainder.
        val w = (width - height) / 3
        layoutParams.height = w
        layoutParams.width = w
        fl.layoutParams = layoutParams

    }
}
