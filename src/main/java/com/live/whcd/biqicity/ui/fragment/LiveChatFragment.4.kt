package com.live.whcd.biqicity.ui.fragment

import android.app.Dialog
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.im.bean.CustomMsgGiftModel
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.OtherUtil
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.jetbrains.anko.startActivity

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    private var mLive: LiveDetails? = null
    private var mCurrentSelectLaba: MyLabaModel? = null

    private fun sendLabaMsg(et: EditText, dialog: Dialog) {
        val hornContent = et.text.toString()
        // Checks content before the horn choice. Whitespace-only text passes, since only an empty
        // string is rejected.
        if (hornContent.isEmpty()) {
            Toast.makeText(requireActivity(), "填写喇叭消息内容", Toast.LENGTH_SHORT).show()
            return
        }

        if (mCurrentSelectLaba == null) {
            Toast.makeText(requireActivity(), "请选择喇叭", Toast.LENGTH_SHORT).show()
            return
        }
        val map = userInfoMap
        map["hornContent"] = hornContent
        mCurrentSelectLaba?.let {
            // Only "fqh" and "flh" add sendClass, from firstClz and towClz. Other prop codes send
            // without it.
            when (it.propCode) {
                "fqh" -> {
                    map["sendClass"] = judgeNull(mLive?.firstClz)
                }
                "flh" -> {
                    map["sendClass"] = judgeNull(mLive?.towClz)
                }
            }
            map["pId"] = it.pId
            NetClient.api
                .sendLaba(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(context!!) {
                    override fun success(data: RestResult<Any>) {
                        // The dialog closes only on success. On a server or network error it stays
                        // open with its text for another try.
                        if (data.isSuccess) {
                            Toast.makeText(requireActivity(), "发送成功", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        } else {
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(
                            requireActivity(),
                            errorModel.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    //显示恒幅
    private fun showHengfu(bean: BaseCustomMsg) {
        // Shows a gift banner parsed from bean.data as a CustomMsgGiftModel, highlighting the
        // sender and anchor names.
        requireView().findViewById<TextView>(R.id.tv_gift_tip).visibility = View.VISIBLE
        val giftModel = Gson().fromJson(bean.data, CustomMsgGiftModel::class.java)
        val buffer = StringBuilder()
        buffer.append(giftModel.userName)
        // Builds the highlight ranges from buffer lengths. Example: userName "Ann" gives 0..3. The
        // 6-character " 送给主播 " then puts the anchor name at start 9, so an anchorName "Bo" gives
        // 9..11.
        val userHl =
            OtherUtil.HighLightTip(0, buffer.length, R.style.tv_maincolor)

        buffer.append(" 送给主播 ")
        val start = buffer.length
        buffer.append(giftModel.anchorName)
        val anchorNameHl =
            OtherUtil.HighLightTip(start, buffer.length, R.style.tv_maincolor)

        buffer.append(" ${giftModel.giftName} >>")
        OtherUtil.setTextHighLight(
            context!!,
            requireView().findViewById(R.id.tv_gift_tip),
            buffer.toString(),
            userHl,
            anchorNameHl
        )
        requireView().findViewById<TextView>(R.id.tv_gift_tip).setOnClickListener {
            //如果不是当前直播间，跳转到对应直播间
            if (giftModel.anchorId != getAnchorId()) {
                activity?.finish()
                requireActivity().startActivity<LiveActivity>("anchorId" to giftModel.anchorId)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_gift_tip).isSelected = true
        // Hides the banner after 20 s. The per-second tick does nothing. The catch is there
        // because requireView throws IllegalStateException once the fragment's view has been
        // destroyed.
        val timer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                try {
                    requireView().findViewById<TextView>(R.id.tv_gift_tip).visibility = View.GONE
                } catch (e: Exception) {
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        timer.start()
    }

    //进入直播间时用户发的进场消息
    private fun buildInLiveRoomMessage(): String {
        // Returns the entrance message as JSON. Its type is always 1 here.
        val chatBean = LiveChatBean()
        chatBean.type = 1
        // Guests get only a name and content. No chatId, user fields or entrance tip are set.
        if (App.mCurrentUser == null) {
            chatBean.userName = "游客"
            chatBean.content = "进入直播间"
        } else {
            setFansInfo(chatBean)
            val user = App.mCurrentUser
            if (user != null) {
                chatBean.userName = user.userName
                chatBean.isAnchor = user.isAnchor
                // For a logged-in user, mLive must already be set. The !! throws otherwise.
                chatBean.roomManage = mLive!!.isRoomManage
                chatBean.isSuperManager = mLive!!.isSuperManager
                chatBean.guardCode = mLive!!.guardCode
                chatBean.isNoble = Constants.LIVE.isNoble()
                chatBean.personality = user.personality
                chatBean.sex = user.sex
                chatBean.fans = user.fans
                chatBean.follow = user.follow
                chatBean.level = user.userLv
                chatBean.userId = user.userId
                chatBean.userIcon = user.userIcon
            }
            chatBean.content = "进入直播间"
            chatBean.chatId = TIMManager.getInstance().loginUser
            when (chatBean.type) {
                1 -> {
                    // Only guard holders (non-empty guardCode) or nobles (isNoble == 1) get an
                    // entrance tip. Ordinary viewers only produce the JSON message.
                    if ((chatBean.guardCode != null && chatBean.guardCode!!.isNotEmpty()) || chatBean.isNoble == 1) {
                        //贵族或者守护用户进入直播间添加提示
                        val gift = SendGiftBean(
                            chatBean.userId,
                            "0",
                            chatBean.userName,
                            "进入直播间",
                            "",
                            5000
                        )
                        gift.type = SendGiftBean.TYPE_INROOM
                        gift.guardCode = chatBean.guardCode
                        gift.isNoble = chatBean.isNoble == 1
                        addGiftTip(gift)
                    }
                }
                5 -> {
                    val gift = SendGiftBean(
                        chatBean.userId,
                        "0",
                        chatBean.userName,
                        "进入直播间",
                        "",
                        5000
                    )
                    gift.type = SendGiftBean.TYPE_INROOM
                    gift.openGuardCode = chatBean.openGuardCode
                    gift.openGuardTime = chatBean.openGuardTime
                    addGiftTip(gift)
                }
            }

        }
        val string = Gson().toJson(chatBean)
        return string
    }

    lateinit var chatBean: LiveChatBean
    /**
     * chatBean must be assigned before this call, or the lateinit access throws. User fields are
     * filled only when someone is logged in. chatId and type are always set.
     */
    private fun setChatBean(type: Int) {
        val user = App.mCurrentUser
        if (user != null) {
            chatBean.userName = user.userName
            chatBean.isAnchor = user.isAnchor
            chatBean.roomManage = mLive!!.isRoomManage
            chatBean.isSuperManager = mLive!!.isSuperManager
            chatBean.guardCode = mLive!!.guardCode
            chatBean.isNoble = Constants.LIVE.isNoble()
            chatBean.personality = user.personality
            chatBean.sex = user.sex
            chatBean.fans = user.fans
            chatBean.follow = user.follow
            chatBean.level = user.userLv
            chatBean.userId = user.userId
            chatBean.userIcon = user.userIcon
        }
        chatBean.chatId = TIMManager.getInstance().loginUser
        chatBean.type = type
        // Passes the filled bean to the chat input layout.
        requireView().findViewById<ChatLayout>(R.id.chatLayout).inputLayout.chatBean = chatBean
    }

    /**
     * Looks the view up on every access. This throws if the fragment's view does not exist.
     */
    val chatLayout: ChatLayout
        get() {
            return requireView().findViewById(R.id.chatLayout)
        }

}
