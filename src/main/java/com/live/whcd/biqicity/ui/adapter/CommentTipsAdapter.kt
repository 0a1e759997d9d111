/*
 * Renders PushComment notifications with the time, a sentence built from nickName, and the comment
 * text.
 */
package com.live.whcd.biqicity.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.PushComment

class CommentTipsAdapter(data: MutableList<PushComment>) : BaseQuickAdapter<PushComment, BaseViewHolder>(R.layout.item_comment_tips, data) {
    override fun convert(helper: BaseViewHolder, item: PushComment) {
        // Only isMyDyn == 1 picks the first sentence; every other value, 0 or anything else, picks
        // the second.
        val s = if (item.isMyDyn == 1) {
            "${item.nickName}评论了你的动态"
        } else {
            "${item.nickName}回复了你的评论"
        }
        helper.setText(R.id.txtTime, item.time)
            .setText(R.id.txtAboutPeople, s)
            .setText(R.id.txtComment, item.context)
    }
}
