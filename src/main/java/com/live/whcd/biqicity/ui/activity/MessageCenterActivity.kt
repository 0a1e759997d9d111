/*
 * Shows one row per message source. Each row opens its own screen, and each has an unread dot.
 * initView only wires the rows. onResume runs every time the screen returns. It recomputes the
 * private-chat unread state from the IM SDK and stores it in the shared BaseConstant flag. Then it
 * sets every dot from the BaseConstant flags. This screen reads the other four flags as they stand
 * and never changes them.
 */
package com.live.whcd.biqicity.ui.activity

import android.view.View
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import org.jetbrains.anko.startActivity

/**
 * 消息中心: system messages, comment notices, private chats and the trends and videos that
 * mention me, each with a dot while it has something unread.
 */
class MessageCenterActivity : BaseTitleActivity() {

    override fun getContentId(): Int = R.layout.activity_message_center

    override fun initView() {
        findViewById<View>(R.id.layout_sys_msg).onClickDelay { startActivity<SystemMessageActivity>() }
        findViewById<View>(R.id.layout_comment_msg).onClickDelay { startActivity<CommentTipsActivity>() }
        findViewById<View>(R.id.layout_im_msg).onClickDelay { startActivity<SessionListActivity>() }
        findViewById<View>(R.id.layout_at_trend).onClickDelay { startActivity<AtMeTrendActivity>() }
        findViewById<View>(R.id.layout_at_video).onClickDelay { startActivity<AtMeVideoActivity>() }
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        // This is recomputed on each resume, so coming back from the chat list updates the dot. It
        // is written to BaseConstant so that other readers of the flag see the same value.
        BaseConstant.IM_MSG_SHOW = imUnread()
        findViewById<View>(R.id.iv_sys_msg_tip).setGone(BaseConstant.SYS_MSG_SHOW)
        findViewById<View>(R.id.iv_comment_msg_tip).setGone(BaseConstant.COM_MSG_SHOW)
        findViewById<View>(R.id.iv_im_msg_tip).setGone(BaseConstant.IM_MSG_SHOW)
        findViewById<View>(R.id.iv_at_trend_tip).setGone(BaseConstant.AT_TREND_SHOW)
        findViewById<View>(R.id.iv_at_video_tip).setGone(BaseConstant.AT_VIDEO_SHOW)
    }

    /**
     * imUnread sits in the companion so it can be called without an instance of this screen. An
     * empty conversation list gives false. For example, one C2C chat with 2 unread gives true,
     * while only a group with 5 unread gives false.
     */
    companion object {
        /** Whether a private chat holds unread messages (room and broadcast groups don't count). */
        fun imUnread(): Boolean = TIMManager.getInstance().conversationList
            .any { it.type == TIMConversationType.C2C && it.unreadMessageNum > 0 }
    }
}
