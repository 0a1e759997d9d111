/*
 * Renders each reply as one styled line built as HTML and parsed with Html.fromHtml into the
 * TextView. The line shows the replier's nickname and the replied-to nickname in orange, joined by
 * a fixed word, followed by the reply text.
 */
package com.live.whcd.biqicity.ui.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CommentDynamicInfo

class DynamicsReplayAdapter(data: MutableList<CommentDynamicInfo>) :
    BaseQuickAdapter<CommentDynamicInfo, BaseViewHolder>(R.layout.item_dynamics_replay, data) {
    override fun convert(helper: BaseViewHolder, item: CommentDynamicInfo) {
        // user-supplied text is escaped so it is shown literally inside the markup
        val str = "<font color='#FFA800'>" + TextUtils.htmlEncode(item.nickName.toString()) + "</font> " + "回复" + "<font " +
                "color='#FFA800'> " + TextUtils.htmlEncode(item.reNickName.toString()) + "</font> " +
                TextUtils.htmlEncode(item.content.toString())
        val tvReplay: TextView = helper.getView(R.id.tvReplay)
        // Html.fromHtml turns the font tags into colour spans, while the escaped names and content
        // come through as literal characters.
        tvReplay.text = Html.fromHtml(str)
    }
}
