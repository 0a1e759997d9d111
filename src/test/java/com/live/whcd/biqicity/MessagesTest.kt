package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.ui.activity.Chat2Activity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.ui.activity.MessageCenterActivity
import com.live.whcd.biqicity.ui.activity.SessionListActivity
import com.live.whcd.biqicity.ui.activity.SystemMessageActivity
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** Private chat (I1), the conversation list (I2) and system messages (I3), from the message centre. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun setUp() {
        // Clearing the request log makes the count of "u/unread" requests in the second test start
        // from zero.
        Backend.server.store().reset()
        Backend.server.clearRequests()
        ImServer.reset()
        // These flags are static, so a dot that an earlier test lit would otherwise still show
        // here.
        BaseConstant.SYS_MSG_SHOW = false
        BaseConstant.COM_MSG_SHOW = false
        BaseConstant.IM_MSG_SHOW = false
        // The tests then expect the logged-in user to be 1001 for this saved token.
        SPUtils.getInstance().putToken("token-user-1001")
    }

    /**
     * Depth-first search that returns the first Button whose label matches. It returns null when
     * none matches, so the !! at the send step fails the test if that label changes.
     */
    private fun button(v: View, text: String): Button? {
        if (v is Button && v.text.toString() == text) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) button(v.getChildAt(i), text)?.let { return it }
        return null
    }

    /**
     * Building the activity from the started intent itself carries its extras through, as the app
     * would.
     */
    private fun messageCenter(main: MainActivity): ActivityController<MessageCenterActivity> {
        main.findViewById<View>(R.id.layout_message).performClick()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(MessageCenterActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(MessageCenterActivity::class.java, intent).setup()
    }

    @Test
    fun aPrivateChatReachesThePeerItsReplyShowsAndTheSessionListOpensIt() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        Backend.waitUntil { TIMManager.getInstance().loginUser == "1001" }

        val chatIntent = Intent(main, Chat2Activity::class.java).putExtra("id", "1007").putExtra("name", "土豪张三")
        val chat = Robolectric.buildActivity(Chat2Activity::class.java, chatIntent).setup().get()
        val layout = chat.findViewById<ChatLayout>(R.id.chat_layout)
        assertEquals("土豪张三", layout.titleBar.middleTitle.text.toString())
        layout.inputLayout.mTextInput.setText("张三你好，今晚攻沙吗？")
        button(layout.inputLayout, "发送")!!.performClick()
        // it reaches 土豪张三's conversation with 1001
        Backend.waitUntil {
            // The cast assumes each message's first element is text, so any other element type
            // throws instead of being skipped.
            ImServer.c2cMessages("1007", "1001").any { (it.getElement(0) as TIMTextElem).text == "张三你好，今晚攻沙吗？" }
        }
        // 土豪张三 answers; the reply shows in the open chat
        ImServer.sendAs("1007", TIMConversationType.C2C, "1001", MessageInfoUtil.buildTextMessage("来了，八点见").timMessage)
        // A lambda rather than a value, so each poll re-reads the adapter and sees rows that
        // arrive later; the order must be the sent message, then the reply.
        val shown = { (layout.messageLayout.adapter as MessageListAdapter).data.map { it.extra.toString() } }
        Backend.waitUntil { shown() == listOf("张三你好，今晚攻沙吗？", "来了，八点见") }

        // 消息 → 私信: the list holds the conversation with 1007 and opens its chat
        val center = messageCenter(main).get()
        center.findViewById<View>(R.id.layout_im_msg).performClick()
        val sessions = Robolectric.buildActivity(SessionListActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val list = sessions.findViewById<ConversationLayout>(R.id.conversation_layout).conversationList
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(listOf("1007"), list.dataSource.map { it.id })
        // Idling the main looper lets the RecyclerView lay out its rows; without it,
        // findViewHolderForAdapterPosition(0) returns null.
        shadowOf(Looper.getMainLooper()).idle()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup
        // Reaches the last-message text by fixed child positions: the second child of the row,
        // then that view's second child. Any reordering of the row layout breaks this.
        assertEquals("来了，八点见", ((row.getChildAt(1) as ViewGroup).getChildAt(1) as TextView).text.toString())
        row.performClick()
        val open = shadowOf(sessions).nextStartedActivity
        assertEquals(Chat2Activity::class.java.name, open.component!!.className)
        assertEquals("1007", open.getStringExtra("id"))
    }

    @Test
    fun unreadSystemMessagesLightTheMarksListNewestFirstAndGetMarkedRead() {
        // 小鱼儿 has two unread system messages: the 消息 dot lights when the main screen shows
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val tip = main.get().findViewById<View>(R.id.layout_message_tip)
        Backend.waitUntil { tip.visibility == View.VISIBLE }
        val controller = messageCenter(main.get())
        val center = controller.get()
        assertEquals(View.VISIBLE, center.findViewById<View>(R.id.iv_sys_msg_tip).visibility)
        center.findViewById<View>(R.id.layout_sys_msg).performClick()
        val sys = Robolectric.buildActivity(SystemMessageActivity::class.java, shadowOf(center).nextStartedActivity).setup().get()
        val rv = sys.findViewById<RecyclerView>(R.id.recyclerView)
        // Three rows are expected, listed newest first, so index 0 holds the most recent message.
        Backend.waitUntil { (rv.adapter?.itemCount ?: 0) == 3 }
        assertEquals("周末庆典活动即将开始，快来参加吧。", sys.mDatas[0].newsInfo)
        // Opening the list clears the flag; afterwards each of 1001's three records reads 1, while
        // 1007's record stays 0.
        Backend.waitUntil { !BaseConstant.SYS_MSG_SHOW }
        assertEquals(listOf(1, 1, 1), Backend.server.store().news().filter { it.userId == "1001" }.map { it.isRead })
        // 土豪张三's message stays unread
        assertEquals(0, Backend.server.store().news().first { it.userId == "1007" }.isRead)
        // Pausing and resuming makes the centre recheck its dot.
        controller.pause().resume()
        assertFalse(center.findViewById<View>(R.id.iv_sys_msg_tip).visibility == View.VISIBLE)
        main.pause().resume()
        // The first request was sent when the screen first showed and the second on resume, so the
        // tip is checked only after the reply to the resume request.
        Backend.waitUntil { Backend.server.requests().count { it.contains("u/unread") } == 2 }
        // Advances the clock 300 ms so that main-thread work posted with a delay runs before
        // visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300))
        assertEquals(View.GONE, tip.visibility)
    }
}
