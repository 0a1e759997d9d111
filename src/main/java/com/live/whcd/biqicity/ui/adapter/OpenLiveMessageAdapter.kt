/*
 * Renders live-room chat rows from LiveChatBean items. convert sets the name, content and "Lv"
 * level, runs emoji handling over the content, and fills the red tag view according to the numeric
 * message type.
 */
package com.live.whcd.biqicity.ui.adapter

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.tencent.qcloud.tim.uikit.component.face.FaceManager
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

class OpenLiveMessageAdapter(data: List<LiveChatBean>) :
    BaseQuickAdapter<LiveChatBean, BaseViewHolder>(
        R.layout.item_open_live_message,
        data
    ) {

    override fun convert(helper: BaseViewHolder, item: LiveChatBean) {
        helper.setText(R.id.txtNickName, item.userName)
            .setText(R.id.tvContent, item.content)
            .setText(R.id.seat_tv, "Lv " + item.level)

        //添加表情
        val tvContent = helper.getView<TextView>(R.id.tvContent)
        // Emoji handling runs only on non-empty content; otherwise the plain text set above stays.
        if (!item.content.isNullOrEmpty()) FaceManager.handlerLiveEmojiText(
            tvContent,
            item.content
        )
        //礼物
        helper.setGone(R.id.tv_red_msg, item.type != 1)
        when {
            item.type == 5 -> {
                //开通守护时间
                val guardIdName = OtherUtil.getGuardIdName(item.openGuardCode)

                // Type 5 joins openGuardTime with the name that OtherUtil gives for openGuardCode.
                helper.setText(R.id.tv_red_msg, item.openGuardTime + guardIdName)
            }
            item.type == 2 || item.type == 3 || item.type == 4 -> {
                //礼物 包裹礼物
                helper.setText(R.id.tv_red_msg, item.giftName + " x " + item.giftNum)
            }
            item.type == 11 -> {
                helper.setText(R.id.tv_red_msg, item.content)
            }
            item.type == 12 -> {
                helper.setText(R.id.tv_red_msg, "开播提示")
            }
            else -> {
                // Rows are recycled, so this branch clears old tag text. It also covers type 1,
                // whose tag is hidden anyway.
                helper.setText(R.id.tv_red_msg, "")
            }
        }
    }
}
