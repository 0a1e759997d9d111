package com.live.whcd.biqicity.ui.fragment

import android.content.pm.ActivityInfo
import android.os.CountDownTimer
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRankListModel
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.im.MessageType
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.greenrobot.eventbus.EventBus

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    private var mLive: LiveDetails? = null
    private var mCurrentClickGift: Gift? = null

    private var giftNum: Int = 1
    private var mCurrentSendGiftCountDownTimer: CountDownTimer? = null
    private var mComboCount: Int = 0
    private var mLastGift: LiveChatBean? = null
    private var mLastGiftTime: Long = 0
    private var giftDialog: BottomGiftDialog? = null
    private var mCurrentGiftMessage: LiveChatBean? = null

    internal fun showLocalGiftMessage() {
        // Gold is deducted locally only when the gift has no id. For example, a 100-gold gift sent
        // 3 at a time takes 300 from the room balance, the cached user and the open dialog.
        if (mCurrentClickGift!!.id.isNullOrEmpty()) {
            mCurrentClickGift?.let {
                mLive!!.gold = mLive!!.gold - it.gold * giftNum
                App.mCurrentUser!!.myMoney = mLive!!.gold
                SPUtils.instance.putUserInfo(App.mCurrentUser!!)
            }
            giftDialog?.gold = mLive!!.gold
        }
        if (App.mCurrentUser != null && mLive != null ) {
            val mCurrentUser = App.mCurrentUser
            val bean = LiveChatBean()
            bean.anchorId = mLive!!.anchorId
            bean.giftBref = mCurrentClickGift!!.giftBref
            bean.giftDyPic = mCurrentClickGift!!.giftDyPic
            bean.giftId = mCurrentClickGift!!.giftId
            bean.giftName = mCurrentClickGift!!.giftName
            bean.giftNum = giftNum
            bean.giftPic = mCurrentClickGift!!.giftPic
            bean.giftTxPic = mCurrentClickGift!!.giftTxPic
            bean.giftType = mCurrentClickGift!!.giftType
            bean.gold = mCurrentClickGift!!.gold
            bean.isAnchor = mCurrentUser!!.isAnchor
            bean.roomManage = mLive!!.isRoomManage
            bean.isSuperManager = mLive!!.isSuperManager
            bean.fansLv = mLive!!.fansInfo?.grade.judgeNull()
            bean.fansName = mLive!!.fansInfo?.fansBrandGradeName.judgeNull()
            bean.danmuColor = ""
            bean.guardCode = mLive!!.guardCode
            bean.isNoble = Constants.LIVE.isNoble
            bean.level = mCurrentUser.userLv
            // The message type is the gift type offset by 2.
            bean.type = mCurrentClickGift!!.giftType + 2
            bean.userIcon = mCurrentUser.userIcon
            bean.userId = mCurrentUser.userId
            bean.userName = mCurrentUser.userName
            bean.id = mCurrentClickGift!!.id
            // 如果有上一个礼物，则是连打情况
            if ((System.currentTimeMillis() - mLastGiftTime < 5000) && isSameGift(bean)) {

                // The 5000 ms window counts from mLastGiftTime, which only the else branch sets.
                // Clicks keep counting until 5 s after the first gift of the combo, not after the
                // latest click.
                mComboCount++
                bean.comboNum = mComboCount

                // Holds the pending bean until sendGiftMessage clears it.
                mCurrentGiftMessage = bean

                // Each click is posted locally at once, but only one IM message goes out per
                // combo.
                EventBus.getDefault().post(bean)
                // Cancelling and restarting the 2000 ms timer on every click means the message is
                // sent 2 s after the last click, carrying the final combo count.
                mCurrentSendGiftCountDownTimer?.cancel()
                mCurrentSendGiftCountDownTimer = null
                mCurrentSendGiftCountDownTimer =
                    object : CountDownTimer(2000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            sendGiftMessage()
                            mCurrentSendGiftCountDownTimer = null
                        }
                    }
                mCurrentSendGiftCountDownTimer?.start()
            } else {
                // A new combo starts: the count resets to 1, and the time and gift become the
                // reference for the next comparison.
                mComboCount = 1
                mLastGiftTime = System.currentTimeMillis()
                mLastGift = bean
                bean.comboNum = mComboCount

                mCurrentGiftMessage = bean

                EventBus.getDefault().post(bean)
                mCurrentSendGiftCountDownTimer?.cancel()
                mCurrentSendGiftCountDownTimer = null
                mCurrentSendGiftCountDownTimer =
                    object : CountDownTimer(2000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            sendGiftMessage()
                            mCurrentSendGiftCountDownTimer = null
                        }
                    }
                mCurrentSendGiftCountDownTimer?.start()
            }
        }
    }

    /**
     * The bean is rebuilt from the current gift, giftNum and mComboCount when the timer fires, not
     * from mCurrentGiftMessage.
     */
    internal fun sendGiftMessage() {
        if (App.mCurrentUser != null && mLive != null) {
            val mCurrentUser = App.mCurrentUser
            val bean = LiveChatBean()
            bean.anchorId = mLive!!.anchorId
            bean.comboNum = mComboCount
            bean.giftBref = mCurrentClickGift!!.giftBref
            bean.giftDyPic = mCurrentClickGift!!.giftDyPic
            bean.giftId = mCurrentClickGift!!.giftId
            bean.giftName = mCurrentClickGift!!.giftName
            bean.giftNum = giftNum
            bean.giftPic = mCurrentClickGift!!.giftPic
            bean.giftTxPic = mCurrentClickGift!!.giftTxPic
            bean.giftType = mCurrentClickGift!!.giftType
            bean.gold = mCurrentClickGift!!.gold
            bean.isAnchor = mCurrentUser!!.isAnchor
            bean.isSuperManager = mLive!!.isSuperManager
            bean.roomManage = mLive!!.isRoomManage
            bean.fansLv = mLive!!.fansInfo?.grade.judgeNull()
            bean.fansName = mLive!!.fansInfo?.fansBrandGradeName.judgeNull()
            bean.danmuColor = ""
            bean.guardCode = mLive!!.guardCode
            bean.isNoble = Constants.LIVE.isNoble
            bean.level = mCurrentUser.userLv
            bean.type = mCurrentClickGift!!.giftType + 2
            bean.userIcon = mCurrentUser.userIcon
            bean.userId = mCurrentUser.userId
            bean.userName = mCurrentUser.userName
            bean.id = mCurrentClickGift!!.id
            val layout = requireView().findViewById<ChatLayout>(R.id.chatLayout)
            (layout.inputLayout).messageHandler.sendMessage(
                MessageInfoUtil.buildTextMessage(Gson().toJson(bean))
            )
            // Clearing the pending bean and timer here keeps a later onFinish from sending the
            // combo twice.
            mCurrentGiftMessage = null
            mCurrentSendGiftCountDownTimer?.cancel()
            mCurrentSendGiftCountDownTimer = null
        }
    }

    private fun addGiftTip(giftBean: SendGiftBean) {
        requireView().findViewById<RewardLayout>(R.id.rewardLayout).put(giftBean)
        // In landscape the reward tip is also posted on EventBus as REWARD_TIP.
        if(requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            EventBus.getDefault().post(MessageEvent(MessageEvent.REWARD_TIP,giftBean))
        }
    }

    /**
     * RewardLayout is paused and resumed along with the fragment.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<RewardLayout>(R.id.rewardLayout)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<RewardLayout>(R.id.rewardLayout)?.onResume()
    }

    private fun getIsNoble() {
        // The flag resets to 0 before the request, so a stale value never outlives a new query.
        Constants.LIVE.isNoble = 0

        NetClient.api.getLiveRankingAll(mLive?.liveId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<AllRankListModel>>(requireContext(), false) {
                override fun success(data: RestResult<AllRankListModel>) {
                    if (data.isSuccess) {

                        if (data.data?.allList.isNullOrEmpty()) Constants.LIVE.isNoble =
                            0 else {
                            val beanList =
                                data.data?.allList
                                    ?.filter { live -> live.userId == SPUtils.instance.userId }
                            // isNoble is 1 only when the stored user id appears in the room's full
                            // ranking list.
                            if (beanList.isNullOrEmpty()) Constants.LIVE.isNoble =
                                0 else Constants.LIVE.isNoble = 1
                        }
                    }
                    // setChatBean runs on every success callback, even when isSuccess is false.
                    setChatBean(MessageType.TYPE_NORMAL)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(
                        requireActivity(),
                        errorModel.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    // On failure the user is treated as not noble, and chat is still set up.
                    Constants.LIVE.isNoble = 0
                    setChatBean(MessageType.TYPE_NORMAL)
                }
            })
    }
}
