/*
 * Renders CommentInfo rows with the commenter's avatar, name, time and text. Taps on either the
 * avatar or the name are reported as child clicks.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CommentInfo
import com.live.whcd.biqicity.ext.loadAvatar

class CommentAdapter(data: MutableList<CommentInfo>) : BaseQuickAdapter<CommentInfo, BaseViewHolder>(R.layout.item_comment, data) {
    override fun convert(helper: BaseViewHolder, item: CommentInfo) {
        // The view is fetched as View and then cast, so if imgHead ever becomes something other
        // than an ImageView, this line throws a ClassCastException.
        val ivHead = helper.getView<View>(R.id.imgHead) as ImageView
        loadAvatar(ivHead, item.commentPic)

        helper.setText(R.id.txtName, item.commetUser)
            .setText(R.id.txtTime, item.commentTime)
            .setText(R.id.txtComment, item.comment)

        helper.addOnClickListener(R.id.imgHead).addOnClickListener(R.id.txtName)
    }
}
