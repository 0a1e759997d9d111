package com.live.whcd.biqicity.ui.fragment

import android.os.CountDownTimer
import android.widget.Toast
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.PayResultModel
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.base.ToLogin
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {
    private var chatBean: LiveChatBean? = null
    private var giftDialog: BottomGiftDialog? = null
    private var liveId: String? = null
    private var mCurrentSendGiftCountDownTimer: CountDownTimer? = null
    var mLastGift: LiveChatBean? = null
    var mLastGiftTime: Long = 0
    private var mLive: LiveDetails? = null
    private val TYPE_PAY = 0
    var mComboCount = 0

    private var giftNum = 1

    override fun onReceive(data: BaseResponse, type: Int) {
        val dataString = Gson().toJson(data.data)
        when (type) {
            R.id.tvMsg -> Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
            R.id.btnGive -> {
                val orderNum = Gson().fromJson(dataString, OrderNum::class.java)
                // The order number from the btnGive response starts the payment, and the payment
                // result comes back here under TYPE_PAY.
                presenter.setType(TYPE_PAY).payOrder(orderNum.orderNo)
            }
            TYPE_PAY -> {
                val payResultModel = Gson().fromJson(dataString, PayResultModel::class.java)
                mLive?.apply {
                    fansInfo?.apply {
                        grade = payResultModel.fansInfo?.grade.judgeNull()
                    }
                }
                chatLayout.inputLayout?.chatBean?.apply {
                    fansLv = payResultModel.fansInfo?.grade.judgeNull()
                    // Assigned back so the input layout's chatBean setter receives the updated fan
                    // level.
                    chatLayout.inputLayout?.chatBean = this
                }
                // When the payment is not successful, the pending combo timer is cancelled and
                // dropped, and the gift message is sent at once. The local gift message is shown
                // in both cases.
                if (!data.isSuccess) {
                    mCurrentSendGiftCountDownTimer?.cancel()
                    mCurrentSendGiftCountDownTimer = null
                    sendGiftMessage()
                }
                showLocalGiftMessage()
            }
        }
    }

    private fun showGift(gift: LiveChatBean) {
        val sendGiftBean =
            SendGiftBean(
                gift.userId,
                gift.giftId,
                gift.userName,
                gift.giftName,
                gift.giftPic,
                when (gift.giftType) {

                    // Display time by giftType: 2 gets 9000, 1 gets 7000, any other type 5000.
                    2 -> 9000
                    1 -> 7000

                    else -> 5000
                }.toLong()
            )
        sendGiftBean.theSendGiftSize = gift.giftNum
        sendGiftBean.theGiftCount = gift.comboNum
        sendGiftBean.type = SendGiftBean.TYPE_GIFT
        addGiftTip(sendGiftBean)
    }

    /**
     * True only when sender, gift id and gift count all match the previous gift. It always records
     * this gift as the new last one, so the first call returns false and a repeat call with the
     * same gift returns true.
     */
    fun isSameGift(gift: LiveChatBean): Boolean {
        var isSame = true
        if (mLastGift == null) {
            isSame = false
        } else {

            if (gift.userId != mLastGift!!.userId) {
                isSame = false
            } else if (gift.giftId != mLastGift!!.giftId) {
                isSame = false
            } else if (gift.giftNum != mLastGift!!.giftNum) {
                isSame = false
            }
        }
        // Time and last gift are updated whether or not the gift matched.
        mLastGiftTime = System.currentTimeMillis()
        mLastGift = gift
        return isSame
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.HIDE_KEY -> {
                view!!.findViewById<ChatLayout>(R.id.chatLayout).also {
                    KeyboardUtils.hideSoftInput(
                        it.inputLayout.mTextInput
                    )
                }
            }
            MessageEvent.REFRESH_MONEY -> {
                // Requires a stored user and an earlier LIVE_DETAILS event, otherwise the !!
                // throws.
                val money = SPUtils.getInstance().userInfo!!.myMoney
                mLive!!.gold = money
                if (giftDialog != null) {
                    giftDialog!!.setGold(money)
                }
            }
            MessageEvent.LIVE_DETAILS -> {
                if (event.data is LiveDetails) {
                    mLive = event.data as LiveDetails?
                    presenter.setType(0).getLiveRanking(liveId!!, 1)
                }
            }
            MessageEvent.BECOME_GUARD -> {
                val sendGiftBean =
                    SendGiftBean(
                        App.mCurrentUser!!.userId,
                        "0",
                        App.mCurrentUser!!.userName,
                        "",
                        "",
                        7000
                    )
                sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                sendGiftBean.openGuardCode = event.openGuardCode
                sendGiftBean.openGuardTime = event.openGuardTime
                addGiftTip(sendGiftBean)

                if (event.data is String) {
                    // parseInt throws NumberFormatException on a non-numeric string, and so does
                    // the stored guardCode below. For example, stored "2" and incoming "3" gives
                    // "3", while incoming "1" keeps "2".
                    val i = Integer.parseInt(event.data as String?)
                    // Keep the highest guard level received so far
                    if (mLive!!.guardCode.isNullOrEmpty() || i > Integer.parseInt(mLive!!.guardCode)
                    ) {
                        mLive!!.guardCode = event.data as String?
                    }
                }

                // The user fields and fan info are copied only when a current user exists. chatId
                // is set in either case.
                val chatBean = LiveChatBean()
                App.mCurrentUser?.apply {
                    chatBean.userName = userName
                    chatBean.isAnchor = isAnchor
                    chatBean.roomManage = mLive!!.isRoomManage
                    chatBean.isSuperManager = mLive!!.isSuperManager
                    chatBean.guardCode = mLive!!.guardCode
                    chatBean.isNoble = Constants.LIVE.isNoble
                    chatBean.personality = personality
                    chatBean.sex = sex
                    chatBean.fans = fans
                    chatBean.follow = follow
                    chatBean.level = userLv
                    chatBean.userId = userId
                    chatBean.userIcon = userIcon

                    setFansInfo(chatBean)
                }
                chatBean.chatId = TIMManager.getInstance().loginUser

                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout.chatBean = chatBean

                // Type 5 marks a guard message, which receivers turn into a TYPE_OPEN_GUARD tip.
                chatBean.type = 5

                App.mCurrentUser?.let {
                    chatBean.userName = it.userName
                }
                chatBean.content = "成为了守护"

                chatBean.openGuardCode = event.openGuardCode
                chatBean.openGuardTime = event.openGuardTime

                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout
                    .messageHandler
                    .sendMessage(
                        MessageInfoUtil.buildTextMessage(
                            Gson().toJson(chatBean)
                        )
                    )
            }
            MessageEvent.JOIN_FANS_TEAM -> {
                val fansInfo = event.data as FansInfo2

                // also returns the same bean, so the type 11 set below is on the input layout's
                // bean.
                val chatBean = chatLayout.inputLayout?.chatBean.also {
                    it?.fansLv = fansInfo.grade
                    it?.fansName = fansInfo.fansBrandGradeName
                    chatLayout.inputLayout?.chatBean = it
                }

                mLive?.fansInfo = fansInfo

                // 扣费
                if (mLive != null){
                    // No lower bound, so gold 25 becomes 15 and gold 5 becomes -5.
                    mLive!!.gold = mLive!!.gold - 10
                }

                chatBean?.type = 11
                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout
                    .messageHandler
                    .sendMessage(
                        MessageInfoUtil.buildTextMessage(
                            Gson().toJson(
                                chatBean
                            )
                        )
                    )
            }
        }
    }

    @Subscribe
    fun onMainThread(msgInfo: MessageInfo) {
        val timMessage = msgInfo.timMessage
        // Only the first element of the message is inspected.
        val elem = timMessage.getElement(0)
        if (elem is TIMTextElem) {
            val textElem = timMessage.getElement(0) as TIMTextElem
            var mes = textElem.text
            // &quot; entities are turned back into quotes so the text can be parsed as JSON.
            mes = mes.replace("&quot;".toRegex(), "\"")
            // Only text starting with "{" is parsed as a LiveChatBean; other text is ignored.
            if (mes.startsWith("{")) {
                val msg = Gson().fromJson(mes, LiveChatBean::class.java)
                when (msg.type) {
                    // Room entries get a tip only for senders with a guard code or isNoble equal
                    // to 1.
                    1 -> if (!msg.guardCode.isNullOrEmpty() || msg.isNoble == 1
                    ) {
                        val sendGiftBean =
                            SendGiftBean(
                                msg.userId,
                                "0",
                                msg.userName,
                                "进入直播间",
                                "",
                                5000
                            )
                        sendGiftBean.type = SendGiftBean.TYPE_INROOM
                        sendGiftBean.guardCode = msg.guardCode
                        sendGiftBean.isNoble = msg.isNoble == 1

                        addGiftTip(sendGiftBean)
                    }

                    5 -> {
                        val sendGiftBean =
                            SendGiftBean(msg.userId, "0", msg.userName, "", "", 5000)
                        sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                        sendGiftBean.openGuardCode = msg.openGuardCode
                        sendGiftBean.openGuardTime = msg.openGuardTime
                        addGiftTip(sendGiftBean)
                    }
                }
            }
        }
    }

    @Subscribe
    fun onMainThread(chatBean: LiveChatBean) {
        when (chatBean.type) {
            5 -> {
                val sendGiftBean =
                    SendGiftBean(chatBean.userId, "0", chatBean.userName, "", "", 5000)
                sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                sendGiftBean.openGuardCode = chatBean.openGuardCode
                sendGiftBean.openGuardTime = chatBean.openGuardTime
                addGiftTip(sendGiftBean)
            }
            // Type 12 is re-posted as an anchor live-state change carrying chatBean.state.
            12 -> {
                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.ANCHOR_LIVE_STATE_CHANGE,
                        chatBean.state
                    )
                )
            }
        }

        // Gifts are shown whatever the type, after the type handling.
        if (chatBean.isGift) {
            showGift(chatBean)
        }
    }

    @Subscribe
    fun onMainThread(login: ToLogin) {
        // A ToLogin event opens the login dialog in this fragment's child manager.
        LoginDialog.show(childFragmentManager)
    }
}
