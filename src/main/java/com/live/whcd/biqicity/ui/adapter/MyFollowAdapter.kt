/*
 * Binds followed-anchor rows with an avatar, a name, a tag, a fan count, anchor and live badges,
 * and a follow toggle. Taps on the toggle go to the adapter's item-child click listener.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyFollowsData
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone

class MyFollowAdapter(data: MutableList<out MyFollowsData.FollowListBean>) : BaseQuickAdapter<MyFollowsData.FollowListBean, BaseViewHolder>(R.layout.item_my_follow, data) {
    override fun convert(helper: BaseViewHolder, item: MyFollowsData.FollowListBean?) {

        // The item is declared nullable, but !! throws NullPointerException for a null row, so the
        // list must hold no nulls.
        helper.getView<ImageView>(R.id.imgHead).loadAvatar(item!!.livePic)
        helper.setText(R.id.txtName,item.anchorName)
                .setText(R.id.txtTag,item.liveTag)
                .setText(R.id.txtFansNum,"粉丝："+(item.fansNum))
        // Only an isAnchor equal to 1 takes the true branch; any other value, including 0, takes
        // the false branch.
        if(1==(item.isAnchor)){
            helper.getView<ImageView>(R.id.imgTag).setGone(true)
        }else{
            helper.getView<ImageView>(R.id.imgTag).setGone(false)
        }
        helper.setGone(R.id.ivLiving,item.isLive==1)
        // BaseViewHolder.setGone shows the view when its flag is true, so the tag is hidden when
        // liveTag is null or empty.
        helper.setGone(R.id.txtTag,!(item.liveTag.isNullOrEmpty()))
        helper.addOnClickListener(R.id.txtIsFollow)
        // txtIsFollow must be a Checkable view. Its checked state and its text (已关注, followed, or
        // 关注, follow) both follow isFollow.
        helper.setChecked(R.id.txtIsFollow,item.isFollow)
        helper.setText(R.id.txtIsFollow,if(item.isFollow) "已关注" else "关注")
    }

}
