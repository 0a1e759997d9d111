/*
 * Binds each top-level comment on a dynamic to a row with avatar, name, time, text and a tag flag
 * set by comparing hairUserId with the item's userId. When the comment has sub-comments, it builds
 * a nested vertical list driven by DynamicsReplayAdapter. Taps on the reply button and the avatar
 * are reported through the base adapter's child-click listener.
 */
package com.live.whcd.biqicity.ui.adapter

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CommentDynamicInfo
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.setGone

class DynamicsCommentAdapter(data: MutableList<CommentDynamicInfo>) :
    BaseQuickAdapter<CommentDynamicInfo, BaseViewHolder>(R.layout.item_dynamics_comment, data) {

    /**
     * Compared with each item's userId when a row is bound, so set it before rows are bound;
     * changing it later only affects rows bound afterwards.
     */
    var hairUserId = ""

    override fun convert(helper: BaseViewHolder, item: CommentDynamicInfo) {
        val ivHeader = helper.getView<ImageView>(R.id.imgHead)
        ivHeader.loadAvatar(item.portrait)
        val rvReplay = helper.getView<RecyclerView>(R.id.rvReplay)
        val content: String?
        if (item.subCommentList.isNullOrEmpty()) {
            content = item.content
            rvReplay.setGone(false)
        } else {
            content = item.content.toString()
            rvReplay.setGone(true)
            // A fresh layout manager and DynamicsReplayAdapter are created on every bind because a
            // recycled row's RecyclerView may still hold another comment's replies.
            val linearLayoutManager = LinearLayoutManager(mContext)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            rvReplay.layoutManager = linearLayoutManager
            val replayAdapter = DynamicsReplayAdapter(item.subCommentList.toMutableList())
            rvReplay.adapter = replayAdapter
        }
        val time = if (item.commentTime.isNullOrEmpty()) item.time else item.commentTime
        helper.setText(R.id.txtUserName, item.nickName)
            .setText(R.id.txtTime, time)
            .setText(R.id.txtComment, content)

        helper.getView<View>(R.id.txtTag).setGone(hairUserId == item.userId)
        helper.addOnClickListener(R.id.txtReplay).addOnClickListener(R.id.imgHead)
    }
}
