/*
 * Lays out one picture cell of a post's grid, setting its height from the screen width before
 * loading the URL into it.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl
import com.tencent.liteav.demo.play.utils.DensityUtil

class TrendsImageAdapter(data:MutableList<String>):BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_trends_image,data) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val screnenwidth= ScreenUtils.getScreenWidth()
        val margin = DensityUtil.dip2px(mContext, 30f)
        val imageView = helper.getView<ImageView>(R.id.imageView)
        val param = imageView.layoutParams
        // Screen width minus 30dp, split in three: on a 1080px screen at density 3 the margin is
        // 90px, so each height is 330px.
        param.height= (screnenwidth-margin)/3
        imageView.layoutParams=param
        loadUrl(iv = imageView, url = item)
    }
}
