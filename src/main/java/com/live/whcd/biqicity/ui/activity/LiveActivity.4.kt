package com.live.whcd.biqicity.ui.activity

import android.graphics.Rect
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.Constants
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import java.util.ArrayList

class LiveActivity : BaseActivity(), CommonPopupWindow.ViewInterface,
    LandBottomGiftDialog.OnSendBtnClickLisenter {

    private var popupWindow: CommonPopupWindow? = null

    val TYPE_LIVE_DATA: Int
    val TYPE_LIVE_FOLLOW: Int
    val TYPE_LIVE_UNFOLLOW: Int
    val TYPE_LIVE_FIRE: Int
    val titles: ArrayList<String>

    var mGift: Gift? = null
    var lastTime: Long = 0
    var giftDialog: LandBottomGiftDialog? = null
    var showKey = false

    val giftRunnable: Runnable
    fun showDownPop(view: View, isLan: Boolean = true) {
        // Returns early while a popup is showing, so repeated taps never stack a second one.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) {
                return;
            }
        }
        if (isLan) {
            popupWindow = CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_live_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()
        } else {
            popupWindow = CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_live_down_pro)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()
        }
        // Stays true until the popup is dismissed by any means, including an outside touch.
        isShowPop = true
        popupWindow?.apply {
            setFocusable(false)
            setClippingEnabled(false)
            val w = this.width
            // Shifts the popup left by the popup width minus the anchor width so their right edges
            // line up; a 300 px popup on a 100 px anchor gives -200.
            val xoff = (-(w - view.width))
            showAsDropDown(view, xoff, 0)
            setOnDismissListener {
                isShowPop = false
            }
        }



    }
    var isShowPop = false

    /**
     * Each quality button sets the same label on both the landscape and portrait buttons, switches
     * the stream and closes the popup; nothing happens until mLiveAddr is set.
     */
    override fun getChildView(view: View, layoutResId: Int) {
        onClickDelay(view.findViewById(R.id.btnNormal))
        {
            mLiveAddr?.apply {
                findViewById<Button>(R.id.btnLiveType).text = "高清"
                findViewById<Button>(R.id.btnProLiveType).text = "高清"
                setStream(mLiveAddr!!.sdUrl)
                popupWindow!!.dismiss()
            }
        }
        onClickDelay(view.findViewById(R.id.btnHight))
        {
            mLiveAddr?.apply {
                findViewById<Button>(R.id.btnLiveType).text = "超清"
                findViewById<Button>(R.id.btnProLiveType).text = "超清"
                setStream(mLiveAddr!!.hdUrl)
                popupWindow!!.dismiss()
            }

        }
        onClickDelay(view.findViewById(R.id.btnUltra))
        {
            mLiveAddr?.apply {
                findViewById<Button>(R.id.btnLiveType).text = "蓝光"
                findViewById<Button>(R.id.btnProLiveType).text = "蓝光"
                setStream(mLiveAddr!!.odUrl)
                popupWindow!!.dismiss()
            }
        }
    }

    var anchorId: String? = null;

    var currentUrl: String? = null
    val sevice: ApiSevice
    var giftCombNum = 0
    var isShowDanmu = false

    private var mCurrentGiftMessage: LiveChatBean? = null
    private var mSendGiftCountDownTimer: CountDownTimer? = null;

    /**
     * Does nothing without a current user or live details, and throws if mGift is null. The gift
     * goes out as a JSON text message.
     */
    fun sendGiftMessage() {
        if (App.mCurrentUser != null) {
            mLiveDet?.let { liveDet ->
                val mCurrentUser = App.mCurrentUser
                val mLiveChatData = LiveChatBean()
                mLiveChatData.apply {
                    setAnchorId(liveDet.anchorId)
                    setComboNum(mComboCount)
                    setGiftBref(mGift!!.giftBref)
                    setGiftDyPic(mGift!!.giftDyPic)
                    setGiftId(mGift!!.giftId)
                    setGiftName(mGift!!.giftName)
                    setGiftNum(this@LiveActivity.giftNum)
                    setGiftPic(mGift!!.giftPic)
                    setGiftTxPic(mGift!!.giftTxPic)
                    setGiftType(mGift!!.giftType)
                    setGold(mGift!!.gold)
                    setIsAnchor(mCurrentUser!!.isAnchor)
                    setRoomManage(liveDet.isRoomManage)
                    setIsSuperManager(liveDet.isSuperManager)
                    setFansLv(judgeNull(liveDet.fansInfo?.grade))
                    setFansName(judgeNull(liveDet.fansInfo?.fansBrandGradeName))
                    setDanmuColor("")
                    setGuardCode(liveDet.guardCode)
                    setIsNoble(Constants.LIVE.isNoble())
                    setLevel(mCurrentUser.userLv)
                    setType(mGift!!.giftType + 2)
                    setUserIcon(mCurrentUser.userIcon)
                    setUserId(mCurrentUser.userId)
                    setUserName(mCurrentUser.userName)
                    id = mGift!!.id
                }

                chatFragment?.apply {
                    chatLayout?.apply {
                        inputLayout?.apply {
                            messageHandler?.sendMessage(
                                MessageInfoUtil.buildTextMessage(
                                    Gson().toJson(
                                        mLiveChatData
                                    )
                                )
                            )
                        }
                    }
                }
                // Once the message is sent, the pending gift is cleared and its countdown
                // cancelled and dropped.
                mCurrentGiftMessage = null
                mSendGiftCountDownTimer?.apply {
                    cancel()
                }
                mSendGiftCountDownTimer = null
            }
        }
    }

    private fun addOnSoftKeyBoardVisibleListener(root: View, listener: IKeyBoardVisibleListener) {
        root.viewTreeObserver.addOnGlobalLayoutListener {
            //获取root在窗体的可视区域
            val rect = Rect()
            root.getWindowVisibleDisplayFrame(rect)
            val visibleHeight = rect.bottom - rect.top
            val rootHeight = root.height
            BarUtils.getNavBarHeight()
            //获取root在窗体的不可视区域高度(被遮挡的高度)
            val rootInvisibleHeight: Int = rootHeight - visibleHeight
            //若可视区域高度小于root高度的80%，则键盘显示
            val isKeyboardShow = visibleHeight.toDouble() / rootHeight < 0.8
            if (isKeyboardShow) {
                // Scrolls the root up by the covered height so its lower content sits above the
                // keyboard.
                root.scrollTo(0, rootInvisibleHeight)
            } else {
                root.scrollTo(0, 0)
            }
            //回调
            if (isKeyboardShow != isVisibleForLast) {
                listener.onSoftKeyBoardVisible(isKeyboardShow, rootInvisibleHeight)
            }
            isVisibleForLast = isKeyboardShow
        }
    }

    /**
     * Starts false, so the first callback comes only once the keyboard first appears.
     */
    private var isVisibleForLast = false

    interface IKeyBoardVisibleListener {
        /**
         * windowBottom receives the covered height of the root, in pixels.
         */
        fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int)
    }


}
