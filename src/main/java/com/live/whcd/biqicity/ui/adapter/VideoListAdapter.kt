/*
 * Binds ShortVideoModel entries into item_video_list cards with cover, avatar, description,
 * nickname, like count and like icon, reporting taps on the like and send-hot icons as child
 * clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl

class VideoListAdapter(data: List<ShortVideoModel>,val showBuy:Boolean=false) :
    BaseQuickAdapter<ShortVideoModel, BaseViewHolder>(R.layout.item_video_list, data) {
    var isOpenSendHot = false

    override fun convert(helper: BaseViewHolder, item: ShortVideoModel) {
        val cover = helper.getView<ImageView>(R.id.iv_cover)
        // A null coverImg becomes an empty URL, and bg_video_cover_default is passed as
        // defautImage.
        loadUrl(iv = cover, url = item.coverImg ?: "",defautImage = R.mipmap.bg_video_cover_default)

        val iconAvatar = helper.getView<ImageView>(R.id.iv_avator)
        loadAvatar(iconAvatar,"${item.userPic}")
        helper.setText(R.id.tv_desc,"${item.content}")
        helper.setText(R.id.tv_nickname,"${item.userName}")
        helper.setText(R.id.iv_like_num, "${item.likeNum}")
        // islike equal to 1 picks ic_like1; any other value, including 0, picks ic_like.
        helper.getView<ImageView>(R.id.iv_like).setImageResource(if (1 == item.islike) R.mipmap.ic_like1 else R.mipmap.ic_like)
        // setVisible keeps the live badge's space when hidden, unlike the setGone calls below,
        // which remove views from layout.
        helper.setVisible(R.id.tv_live_broadcast, 1 == item.liveStatus)
        helper.addOnClickListener(R.id.iv_like)
        if (showBuy){
            helper.setGone(R.id.iv_send_hot, true)
        }else{
            helper.setGone(R.id.iv_send_hot, false)
        }
        // The send-hot icon ends up shown only when the adapter was built with showBuy true.
        helper.setGone(R.id.iv_send_hot, showBuy)
        helper.addOnClickListener(R.id.iv_send_hot)
        helper.setGone(R.id.isRecommend,item.isRecommend==1)

    }

}
