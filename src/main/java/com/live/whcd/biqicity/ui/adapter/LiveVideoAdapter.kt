/*
 * Lays out video cards in two columns. Each cover is sized from the screen width, and each card
 * gets margins that depend on which column its position falls in.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Video
import com.live.whcd.biqicity.ext.loadUrl

class LiveVideoAdapter(data: MutableList<Video>) :
    BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_live_video, data) {
    override fun convert(helper: BaseViewHolder, item: Video) {
        val image = helper.getView<ImageView>(R.id.image)
        helper.setText(R.id.name, item.videoName)
            .setText(R.id.time, item.createTime)
            .setText(R.id.num, item.playNum.toString())
        image.loadUrl(item.pic)

        // The cover is half the screen wide, and its height is the screen width divided by 3.2,
        // truncated: a 1080 px screen gives 540 x 337, since 1080 / 3.2 = 337.5.
        val screenWidth = ScreenUtils.getScreenWidth()
        image.layoutParams =
            RelativeLayout.LayoutParams(screenWidth / 2, (screenWidth / 3.2) .toInt())

        val itemLayout = helper.getView<LinearLayout>(R.id.item)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        // At a density of 3 the margin is 15 px and margin/2 is 7 by integer division, so even
        // positions get 15 on the left and 7 on the right, and odd positions the reverse.
        val margin = ConvertUtils.dp2px(5f)
        // Two columns: outer edges get the full margin, the inner gap is split
        when(helper.layoutPosition%2){
            0->{
                layoutParams.leftMargin=margin
                layoutParams.rightMargin=margin/2
            }
            1->{
                layoutParams.leftMargin=margin/2
                layoutParams.rightMargin=margin
            }
        }
        layoutParams.topMargin=margin
        layoutParams.bottomMargin=margin
        // A new LayoutParams is built on each bind and replaces whatever the item layout declared,
        // so the card always has width MATCH_PARENT and height WRAP_CONTENT.
        itemLayout.layoutParams=layoutParams
    }

}
