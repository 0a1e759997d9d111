/*
 * Shows the chat conversation list from the Tencent IM UI kit and opens one-to-one chats from it.
 * initData sets up the kit's ConversationListLayout and hides the kit's title bar. It then chooses
 * between the empty hint and the list by filtering TIMManager's conversations for C2C ones.
 * Tapping a non-group conversation starts a C2C chat with that conversation's id and title.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.ConversationListLayout
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo
import kotlinx.android.synthetic.main.activity_session_list.*

class SessionListActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_session_list
    }

    override fun initData(savedInstanceState: Bundle?) {
        conversation_layout.initDefault()
        val layout = conversation_layout.findViewById<TitleBarLayout>(R.id.conversation_title)
        layout.setGone(false)
        //只统计单聊会话
        val conversationList = TIMManager.getInstance().conversationList
        // Only C2C conversations are counted, so a user who has only group chats sees the empty
        // hint.
        val collection = conversationList.filter { it.type== TIMConversationType.C2C }
        // tvEmpty and the conversation list are always set to opposite visibility.
        if (collection.isNullOrEmpty()){
            tvEmpty.setGone(true)
            conversation_layout.setGone(false)
        }else{
            tvEmpty.setGone(false)
            conversation_layout.setGone(true)
        }
        conversation_layout.conversationList.setOnItemClickListener(object : ConversationListLayout.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int, conversationInfo: ConversationInfo) {
                // Taps on group conversations do nothing.
                if (!conversationInfo.isGroup) {
                    ActivityBuilder.startChatC2CActivity(this@SessionListActivity, conversationInfo.id, conversationInfo.title)
                }
            }
        })
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
