/*
 * Binds Live entries into list cards showing anchor name, guard count, formatted fire count,
 * title, cover, tag and a recommend marker. It can also show a weekly-ranking badge when
 * showGiftImg is set. Title colour is kept in a field that convert reads, so setTitleTextColor
 * changes only rows bound after it is called.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.utils.OtherUtil

class LiveAdapter(data: List<Live>, val showGiftImg: Boolean = false) : BaseQuickAdapter<Live, BaseViewHolder>(R.layout.item_live, data) {
    //标题文字颜色
    private var mTitleColor = getResColor(R.color.color_333)

    override fun convert(helper: BaseViewHolder, data: Live) {
        val leftImg =  helper.getView<ImageView>(R.id.iv_left_tag)
        helper.setText(R.id.tvUserName, data.anchorName)
                .setText(R.id.tvOnLineNum, data.guardNum.toString())
                .setText(R.id.tvPopularity, data.fireNum.showFire())
                .setText(R.id.title, data.liveTitle)
        (helper.getView<View>(R.id.image) as ImageView).loadUrl(data.livePic)
        helper.setText(R.id.tvLivingMessage, data.liveTag)
        helper.setTextColor(R.id.title, mTitleColor)
        // The recommend marker is shown only when isRecommend equals 1.
        helper.setGone(R.id.ivSwallow, data.isRecommend == 1)

        // 上了周榜时按排名显示左上角图标
        if (data.weekRanking ?: false) {
            // The badge view is shown only when showGiftImg is true, and the picture is chosen
            // from rankSort.
            helper.setVisible(R.id.iv_left_tag, showGiftImg)
            if (showGiftImg) {
                OtherUtil.setGiftBillboard(leftImg, data.rankSort)
            }
        } else {
            // Resource 0 clears the image so a recycled card does not keep another entry's badge.
            // The view's visibility is left as it was.
            leftImg.setImageResource(0)
        }
    }

    /**
     * 标题文字颜色
     * @param colorResId R.color...
     */
    fun setTitleTextColor(colorResId: Int) {
        // Call notifyDataSetChanged afterwards to restyle cards that are already on screen.
        mTitleColor = getResColor(colorResId)
    }
}
