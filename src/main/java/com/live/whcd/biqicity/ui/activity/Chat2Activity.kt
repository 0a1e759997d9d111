/*
 * Opens a one-to-one chat screen on the TUIKit chat layout for the user named in the launching
 * intent. onCreate requests storage, camera and microphone permissions, then reads the extras,
 * styles the chat panel and binds a C2C conversation without waiting for the answer. TUIKit.isLive
 * stays false while this screen exists and is set back to true in onDestroy.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.imsdk.TIMConversationType
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import kotlinx.android.synthetic.main.activity_chat2.*

class Chat2Activity : BaseActivity2() {

    // Filled from the "id" and "name" extras in initView and read by initIm, so they must be set
    // before initIm runs.
    private var mUserId = ""
    private var mChatName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chat2)
        // The permission result only causes a warning toast when refused; setup below runs
        // whatever the outcome.
        RxPermissions(this)
            .request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO
            )
            .subscribe { granted ->
                if (!granted) {
                    toast("私聊功能需要获取您的手机权限")
                }
            }
        initView()
        initData()
    }


    private fun initView() {
        TUIKit.isLive = false

        mUserId = intent.getStringExtra("id").judgeNull()
        mChatName = intent.getStringExtra("name").judgeNull()

        initChatUi()
        initIm()
    }


    private fun initChatUi() {
        //聊天面板
        chat_layout.titleBar.leftIcon.setImageResource(R.mipmap.ic_back_black)
        chat_layout.titleBar.rightIcon.visibility = View.GONE
        chat_layout.messageLayout.avatarRadius = 50
        // 0xffffffff.toInt() gives -1, opaque white in ARGB, for right-side text; 0xff181818 is an
        // opaque dark grey for the left side.
        chat_layout.messageLayout.rightChatContentFontColor = 0xffffffff.toInt()
        chat_layout.messageLayout.leftChatContentFontColor = 0xff181818.toInt()
        chat_layout.messageLayout.chatContextFontSize = 14
        chat_layout.inputLayout.disableSendFileAction(true)
        chat_layout.inputLayout.disableCaptureAction(true)
        chat_layout.inputLayout.disableVideoRecordAction(true)
    }

    private fun initIm() {
        //构建会话信息
        val chatInfo = ChatInfo()
        chatInfo.type = TIMConversationType.C2C //会话类型：单聊
        chatInfo.id = mUserId   //会话 ID：为对方 ID
        chatInfo.chatName = mChatName
        //构造私聊界面数据
        chat_layout.initDefault()

        // initDefault is called just before this, so the layout is prepared before the
        // conversation is attached.
        chat_layout.setChatInfo(chatInfo)

    }

    override fun onDestroy() {
        // Restores the flag cleared in initView before the base class tears the activity down.
        TUIKit.isLive = true
        super.onDestroy()
    }

    private fun initData() {

    }

}
