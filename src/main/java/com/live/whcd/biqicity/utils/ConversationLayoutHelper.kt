/*
 * Applies fixed display settings to a conversation layout's list: text sizes 16, 12 and 10 for
 * top, bottom and date text, round item icons and the unread-dot setting.
 */
package com.live.whcd.biqicity.utils

import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout

object ConversationLayoutHelper {
    fun customizeConversation(layout: ConversationLayout) {
        val conversationList = layout.conversationList
        conversationList.setItemTopTextSize(16)
        conversationList.setItemBottomTextSize(12)
        conversationList.setItemDateTextSize(10)
        conversationList.enableItemRoundIcon(true)
        conversationList.disableItemUnreadDot(false)
    }
}
