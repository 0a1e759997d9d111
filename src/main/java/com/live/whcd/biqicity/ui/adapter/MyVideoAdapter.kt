/*
 * Binds short-video rows with the author's name and avatar, the creation time, the cover and an
 * optional content text. The content is rendered through the app's own
 * OtherUtil.handleWanbaContent, not the OtherUtil from the chat UI library.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.utils.OtherUtil

class MyVideoAdapter(data: MutableList<out ShortVideoModel>) : BaseQuickAdapter<ShortVideoModel, BaseViewHolder>(R.layout.item_my_video, data) {
    override fun convert(helper: BaseViewHolder, item: ShortVideoModel) {
        // toString is applied to userName and createTime, so setText always receives a String
        // whatever their declared types.
        helper.setText(R.id.txtShortVideoName, item.userName.toString())
                .setText(R.id.txtCreateShortVideoTime, item.createTime.toString())
        val civImage = helper.getView<ImageView>(R.id.civ_avatar)
        civImage.loadAvatar(item.userPic.toString())
        val ivImage = helper.getView<ImageView>(R.id.iv_cover)
        // A null coverImg is replaced by an empty string before loadUrl, so loadUrl never receives
        // null.
        ivImage.loadUrl(item.coverImg?:"")

        // tv_content is filled for non-empty content and cleared otherwise, so a recycled holder
        // does not keep the previous row's text.
        if (!StringUtils.isEmpty(item.content)) {
            // Reached only when content is neither null nor zero-length, because
            // StringUtils.isEmpty treats both cases as empty.
            val txtVideoTitle = helper.getView<TextView>(R.id.tv_content)
            OtherUtil.handleWanbaContent(txtVideoTitle, item.content, false)
        } else {
            helper.setText(R.id.tv_content, "")
        }
    }
}
