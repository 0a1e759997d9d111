/*
 * Binds a live-room card with cover image, anchor name, guard count, fire count formatted by
 * showFire, and title. A recommend badge is shown only when isRecommend is 1, and the tag text is
 * set and then hidden. Taps on the whole card arrive through the child-click listener via
 * R.id.item.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire

class HomeLiveItemAdapter(data: MutableList<out Live>) :
    BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_live, data as MutableList<Live>) {
    override fun convert(helper: BaseViewHolder, item: Live) {
        val image = helper.getView<ImageView>(R.id.image)
        helper.setText(R.id.tvName, item.anchorName)
            .setText(R.id.tvTag, item.liveTag)
            .setText(R.id.tvEcpProgress, item.guardNum.toString())
            .setText(R.id.tvPopularity, item.fireNum.showFire().toString())
            .setText(R.id.tvDescContent, item.liveTitle)
        image.loadUrl(item.livePic)
        // BaseViewHolder.setGone shows the badge when the flag is true and sets it to GONE
        // otherwise.
        helper.setGone(R.id.tvRecommend, item.isRecommend == 1)
        // 隐藏
        val tvTag = helper.getView<View>(R.id.tvTag)
        tvTag.setGone(false)

        helper.addOnClickListener(R.id.item)
    }
}
