/*
 * Binds Rank rows into a ranking list: number, name, level, avatar, a follow button and a live
 * icon. The follow button's text and colour come from isFollow. Its visibility depends on the
 * isShowFollow flag and on whether the row is the stored user's own. Taps on the follow button and
 * avatar reach the host through the adapter's child-click callback.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Rank
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class HoweRankAdapter(data: MutableList<Rank>, val isShowFollow: Boolean = true, val isAnchor: Boolean = false) : BaseQuickAdapter<Rank, BaseViewHolder>(R.layout.item_howe_rank, data) {

    override fun convert(helper: BaseViewHolder, item: Rank) {
        // Rows are numbered from 4. Layout position 0 shows 4 and position 2 shows 6, and any
        // header counted in layoutPosition shifts the numbers too.
        helper.setText(R.id.tvIndex, (4 + helper.layoutPosition).toString())
                .setText(R.id.tvUserName, item.userName)
                .setText(R.id.tvLv, item.userLv.toString())
        val view = helper.getView<ImageView>(R.id.ivHead)
        val btnFollow = helper.getView<TextView>(R.id.btnFollow)
        loadAvatar(view, item.pic)
        val userInfo = SPUtils.getInstance().userInfo
        if (item.isFollow == 1) {
            btnFollow.text = "已关注"
            btnFollow.setTextColor(UiUtils.getInstance().getColor(R.color.colorGray))
        } else {
            btnFollow.text = "关注"
            btnFollow.setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
        }
        setGone(btnFollow ,isShowFollow)
        // With the column enabled, the button is hidden only on the row whose userId equals the
        // stored user's. When no user is stored, every row shows it.
        if (isShowFollow) {
            if (userInfo != null) {
                if (userInfo.userId == item.userId) {
                    setGone(btnFollow,false)
                } else {
                    setGone(btnFollow,true)
                }
            } else {
                setGone(btnFollow,true)
            }
        }
        // The live icon appears only when isLive is exactly 1.
        if (item.isLive==1){
            setGone(helper.getView<View>(R.id.ivLiving), true)
        }else {
            setGone(helper.getView<View>(R.id.ivLiving), false)
        }
        OtherUtil.setLevelToTextView(false, item.userLv, helper.getView(R.id.tvLv))
        // Listeners are registered on every bind, so recycled rows keep reporting taps by view id.
        helper.addOnClickListener(R.id.btnFollow)
                .addOnClickListener(R.id.ivHead)
    }
}
