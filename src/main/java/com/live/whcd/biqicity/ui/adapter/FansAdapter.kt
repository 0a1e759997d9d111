/*
 * Binds a fan row with avatar, name, tag, fan count, anchor badge and live indicator, plus a
 * follow CheckBox whose label and checked state mirror isFollow. Only rows that are not followed
 * register the follow button for child clicks, so the host can only act on users not yet followed.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansInfo
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire

class FansAdapter(data: MutableList<out FansInfo>) : BaseQuickAdapter<FansInfo, BaseViewHolder>
    (R.layout.item_my_fans, data as MutableList<FansInfo>) {
    override fun convert(helper: BaseViewHolder, item: FansInfo) {
        helper.getView<ImageView>(R.id.imgHead).loadAvatar(item.livePic)
        helper.setText(R.id.txtUserName, item.anchorName)
            .setText(R.id.txtSignName, item.liveTag)
            .setText(R.id.txtFansNum, "粉丝：${item.fansNum.showFire()}")
        helper.getView<View>(R.id.imgTag).setGone(item.isAnchor == 1)
        val txtIsFollow = helper.getView<CheckBox>(R.id.txtIsFollow)
        txtIsFollow.text = if (item.isFollow == 1) "已关注" else "关注"
        txtIsFollow.isChecked = item.isFollow == 1
        helper.setGone(R.id.ivLiving, item.isLive == 1)
        // Followed rows are made non-clickable instead of getting a listener; isFollow value 1 is
        // the only value treated as followed.
        if (txtIsFollow.isChecked) {
            txtIsFollow.isClickable = false
        } else {
            helper.addOnClickListener(R.id.txtIsFollow)
        }
    }
}
