package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.im.bean.RedPacketModel
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    var mLive: LiveDetails? = null

    private var mJoinTime: Long = 0

    private var mImGroupId = ""

    private var mMessageListener: TIMMessageListener? = null
    var mCurrentDanmuColor = 0


    var liveId: String? = null

    var anchorId: String? = null

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        mJoinTime = System.currentTimeMillis()
        btnClose.onClick {
            if (userInfoDialog.isShowing
            ) {
                userInfoDialog.dismiss()
            }
        }
        val decorView = activity!!.window.decorView
        val contentView = activity!!.findViewById<View>(android.R.id.content)

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView))

        arguments?.apply {
            val data = getString("data")
            anchorId = getString("anchorId")
            val ChatInfo_ = getString("ChatInfo")
            mImGroupId = getString("imGroupId").judgeNull()
            this@LiveChatFragment.liveId = getString("liveId")
            val liveId = liveId
            // A missing "data" argument makes Gson return null, and the mLive!! reads below then
            // throw.
            mLive = Gson().fromJson(data, LiveDetails::class.java)
            val chatInfo = Gson().fromJson(ChatInfo_, ChatInfo::class.java)
            val chatLayout = requireView().findViewById<ChatLayout>(R.id.chatLayout)
            chatLayout.initDefault()
            chatLayout.chatInfo = chatInfo
            initInputLayout()
            getPresenter().setType_2(0).getLiveRanking(liveId.judgeNull(), 1)
            TUIKit.isLive = true

            getIsNoble()


            chatLayout.messageLayout.rightBubble = null
            chatLayout.messageLayout.leftBubble = null
            // chatBean is lateinit and must already be assigned at this point, or reading it
            // throws.
            setFansInfo(chatBean)
            chatBean.setRoomManage(mLive!!.isRoomManage)
            chatBean.setIsSuperManager(mLive!!.isSuperManager)
            chatLayout.inputLayout.replaceMoreInput(MoreInputClickListener(this@LiveChatFragment))

            // Fails if the message layout's adapter is absent or not a MessageListAdapter.
            val adapter = (chatLayout.messageLayout.adapter as MessageListAdapter?)!!
            adapter.setOnItemClickListener(MessageItemClickListener(this@LiveChatFragment))

            adapter.setLiveChat(true)

            //判断是否已登录im
            if (TIMManager.getInstance().loginUser.isNullOrEmpty()) {
                ImUserHelper.login()
            } else {
                initIm()
            }
        }
        requireView().findViewById<LinearLayout>(R.id.layout_sign).onLoginClickDelay { showSignDialog() }
        requireView().findViewById<LinearLayout>(R.id.layout_qiang).onLoginClickDelay { showQiangPacketDialog() }
        initRewardView()
        loadTasks()
        mMessageListener = object  : TIMMessageListener{

            override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
                msgs?.forEach {
                    // A payload that fails to parse skips just that message; the rest of the batch
                    // is still processed.
                    try {


                        val conversation = it.conversation
                        println("收到消息,来自----" + conversation.peer)
                        if (conversation.type == TIMConversationType.Group) {

                            // Only the first element of each message is inspected; a custom
                            // payload in any later element is ignored.
                            val ele = it.getElement(0)

                            if(ele is TIMCustomElem) {
                                val data = ele.data
                                val jsonStr = String(data)
                                val baseMsg = Gson().fromJson(jsonStr, BaseCustomMsg::class.java)

                                // Payload types: 1 is an anchor red packet, 3 a banner, 2 a global
                                // packet. Any other type is ignored.
                                if (baseMsg.type == 1) {
                                    val redPacketModel = Gson().fromJson(baseMsg.data, RedPacketModel::class.java)
                                    // Red packets from anchors other than the one in this room are
                                    // ignored.
                                    if (redPacketModel.anchorId == mLive?.anchorId) {
                                        showQiangPacketDialog(redPacketModel.redEnvelopeId)
                                        requireView().findViewById<RelativeLayout>(R.id.layout_qiang_packet).setVisibility(View.VISIBLE);
                                    }
                                } else if (baseMsg.type == 3) {
                                    println("  收到消息(横幅),来自----" + conversation.peer)
                                    showHengfu(baseMsg)
                                } else if (baseMsg.type == 2) {
                                    println("  收到消息(全局红包),来自----" + conversation.peer)
                                    querySpecialPackets()
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
                // Returning true tells the IM SDK this listener handled the batch.
                return true
            }


        }
        // The listener is only registered when an IM user is already logged in; after the
        // ImUserHelper.login() path above, custom group messages are not handled by it.
        if(TIMManager.getInstance().loginUser.length > 0){
            TIMManager.getInstance().addMessageListener(mMessageListener)
        }
        requireView().findViewById<ImageView>(R.id.layout_close_packet).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.layout_qiang_packet).setVisibility(View.GONE);
        }
        requireView().findViewById<ImageView>(R.id.layout_close_sign).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.layout_sign_item).setVisibility(View.GONE);
        }

        queryPackets()
        querySpecialPackets()
    }



    private lateinit var  chatBean: LiveChatBean



    private  fun initIm() {
        // On success, global TUIKit state is set, the entry tip is shown only locally, then the
        // entry message is sent to the group.
        TIMGroupManager.getInstance().applyJoinGroup(mImGroupId, "", object : TIMCallBack {
            override fun onError(code: Int, msg: String?) {
                println("加入直播群失败----->" + mImGroupId + "---code = " + code + "  |  msg = " + msg)
            }

            override fun onSuccess() {
                println("加入直播群成功----->" + mImGroupId)
                // The current group id is taken from mLive.liveId, not from mImGroupId.
                TUIKit.mCurrentLiveGroupId = mLive!!.liveId
                TUIKit.mCurrentUserId = App.mCurrentUser?.userId.judgeNull()
                    val inLiveMsgBean = LiveChatBean()
                    inLiveMsgBean.content = getString(R.string.in_cast_tip)
                    // This tip only goes into the local provider and is never sent, so it carries
                    // this fixed user id and an empty sender.
                    inLiveMsgBean.userId = "gone"
                    val inLiveMsg = MessageInfoUtil.buildTextMessage(Gson().toJson(inLiveMsgBean))
                    inLiveMsg.fromUser = ""
                    GroupChatManagerKit.getInstance().mCurrentProvider?.addMessageInfo(inLiveMsg)


                requireView().findViewById<ChatLayout>(R.id.chatLayout).inputLayout.messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(buildInLiveRoomMessage()))
            }
        })
    }

    private fun setFansInfo(chatBean: LiveChatBean){
        chatBean.setFansLv(mLive!!.fansInfo?.grade.judgeNull())
        chatBean.setFansName(mLive!!.fansInfo?.fansBrandGradeName.judgeNull())
        // The danmu colour is hex-encoded from mCurrentDanmuColor, which starts at 0.
        chatBean.setDanmuColor(OtherUtil.toHexEncoding(mCurrentDanmuColor))
    }




}
