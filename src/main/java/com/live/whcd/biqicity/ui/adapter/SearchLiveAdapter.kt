/*
 * Binds each Slive to an item_live row: anchor name, look count, the showFire value for fireNum
 * and the live title fill text views, and livePic loads into the image.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Slive
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.showFire

class SearchLiveAdapter(data: MutableList<Slive>) :
    BaseQuickAdapter<Slive, BaseViewHolder>(R.layout.item_live, data) {

    override fun convert(helper: BaseViewHolder, item: Slive) {
        val img = helper.getView<ImageView>(R.id.image)
        helper.setText(R.id.name, item.anchorName)
            .setText(R.id.tvNumber, item.lookNum.toString() + "")
            .setText(R.id.tvPopularity, showFire(item.fireNum).toString())
            .setText(R.id.liveTitle, item.liveTitle)
        loadUrl(img, item.livePic)
        // The library setGone shows the recommend badge only when isRecommend equals 1, and
        // removes it from layout otherwise.
        helper.setGone(R.id.isRecommend,item.isRecommend==1)
        helper.addOnClickListener(R.id.item)
    }

}
