/*
 * Renders replay list rows from VideoListBean items. Each row shows the video name, creation time,
 * play count and a cover image loaded from pic.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveReturnListModel
import com.live.whcd.biqicity.ext.loadUrl

class PlaybackAdapter(list : List<LiveReturnListModel.VideoListBean>) :
    BaseQuickAdapter<LiveReturnListModel.VideoListBean, BaseViewHolder>(R.layout.item_live_video,list) {
    /**
     * The item is dereferenced with !!, so convert requires a non-null entry.
     */
    override fun convert(helper: BaseViewHolder, data: LiveReturnListModel.VideoListBean?) {
        helper.setText(R.id.video_title_tv, data!!.videoName)
        helper.setText(R.id.upd_time_tv, data.createTime)
        // The view named praise_tv shows playNum, not a like count.
        helper.setText(R.id.praise_tv, data.playNum.toString())
        val image = helper.getView<ImageView>(R.id.image)
        image.loadUrl(data.pic)
    }
}
