/*
 * Renders anchor search results. Each row shows the anchor name, the room number, the follower
 * count and an avatar loaded from anchorPic.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Sanchor
import com.live.whcd.biqicity.ext.loadAvatar
import de.hdodenhof.circleimageview.CircleImageView

class SearchAnchorAdapter(data: List<Sanchor>) :
    BaseQuickAdapter<Sanchor, BaseViewHolder>(
        R.layout.item_search_anchor,
        data
    ) {
    override fun convert(helper: BaseViewHolder, item: Sanchor) {
        helper.setText(R.id.txtNickName, item.anchorName)
            .setText(R.id.txtRoomId, "房间号:" + item.roomNum)
            .setText(R.id.txtNumber, item.beFollowNum.toString() + "人关注")
        val imgIcon = helper.getView<CircleImageView>(R.id.imgIcon)
        imgIcon.loadAvatar(item.anchorPic)
    }

}
