package com.live.whcd.biqicity.ui.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.giftui.anim.NumAnim
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.Constants
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import org.greenrobot.eventbus.EventBus

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter,
    CommonPopupWindow.ViewInterface {

    private var giftNum = 0
    private var mGift: Gift? = null
    private var mLiveDet: LiveDetails? = null

    var mLastGift: LiveChatBean? = null
    var mLastGiftTime: Long = 0

    var mComboCount = 1
    private var mCurrentGiftMessage: LiveChatBean? = null

    private var giftDialog: LandBottomGiftDialog? = null


    private var mSendGiftCountDownTimer: CountDownTimer? = null // 发送礼物倒计时

    private fun initRewardView() {
        findViewById<RewardLayout>(R.id.rewardLayout).setGiftAdapter(object :
            RewardLayout.GiftAdapter<SendGiftBean>() {
            override fun onInit(view: View?, bean: SendGiftBean?): View {
                // Both the view and the bean must be non-null here. A null throws.
                val layoutBg = view!!.findViewById<View>(R.id.layout_bg)
                val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val ivImg = view.findViewById<ImageView>(R.id.iv_img1)
                val ivGiftImg = view.findViewById<ImageView>(R.id.iv_gift_img)

                val tvComboCount = view.findViewById<TextView>(R.id.tv_gift_num)
                val tvComboX = view.findViewById<TextView>(R.id.tv_gift_combo)

                if (bean!!.type ==
                    SendGiftBean.TYPE_GIFT
                ) {
                    tvUserName.text = bean.userName
                    tvGiftName.text = "送出 " + bean.giftName
                    ivImg.visibility = View.GONE
                    layoutBg.setBackgroundResource(R.mipmap.bg_gift)
                    ivGiftImg.visibility = View.VISIBLE
                    ivGiftImg.loadUrl(bean.giftImg)
                    tvComboCount.visibility = View.VISIBLE
                    tvComboCount.text = "x" + bean.theSendGiftSize
                    // The combo multiplier shows only from the second count on. The send size is
                    // always shown.
                    tvComboX.visibility =
                        if (bean.theGiftCount > 1) View.VISIBLE else View.GONE
                    tvComboX.text = "x" + bean.theGiftCount
                } else if (bean.type ==
                    SendGiftBean.TYPE_INROOM
                ) {
                    ivImg.visibility = View.VISIBLE
                    if (!bean.guardCode.isNullOrEmpty()) {
                        // A guard code takes precedence over noble status. A code other than
                        // "1"–"3" leaves the background unchanged.
                        when (bean.guardCode) {
                            "1" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_junwang)
                            "2" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_qinwang)

                            "3" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guowang)
                        }
                    } else if (bean.isNoble){
                        layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guizu)
                        ivImg.setImageResource(R.mipmap.ic_tip_inroom_guizu)
                    }

                    tvUserName.text = bean.userName
                    tvGiftName.text = "进入了直播间"
                } else if (bean.type ==
                    SendGiftBean.TYPE_OPEN_GUARD
                ) {
                    tvUserName.text = bean.userName
                    tvGiftName.text = "开通了 " + OtherUtil.getGuardIdName(bean.openGuardCode) + " 守护"
                    ivImg.visibility = View.VISIBLE
                    // A code other than "1"–"3" keeps the default name color, background and icon.
                    when (bean.openGuardCode) {
                        "1" -> {
                            tvUserName.setTextColor(Color.parseColor("#FF414FA4")) // 设置用户名称颜色
                            layoutBg.setBackgroundResource(R.mipmap.bg_tip_junwang) // 设置背景图片
                            ivImg.setImageResource(R.mipmap.ic_tip_junwang) // 设置提示图标

                        }
                        "2" -> {
                            tvUserName.setTextColor(Color.parseColor("#FF834106")) // 设置用户名称颜色
                            layoutBg.setBackgroundResource(R.mipmap.bg_tip_qinwang) // 设置背景图片
                            ivImg.setImageResource(R.mipmap.ic_tip_qinwang) // 设置提示图标
                        }
                        "3" -> {
                            tvUserName.setTextColor(Color.parseColor("#FF61090F")) // 设置用户名称颜色
                            layoutBg.setBackgroundResource(R.mipmap.bg_tip_guowang) // 设置背景图片
                            ivImg.setImageResource(R.mipmap.ic_tip_guowang) // 设置提示图标
                        }
                    }
                }else if (bean.type ==
                    SendGiftBean.TYPE_JOIN_FANS
                ) {
                    tvUserName.text = bean.userName
                    tvGiftName.text = "加入了粉丝团"
                }

                return view
            }

            // Only gift entries are updated. The multiplier is forced visible and its number
            // animation replays on every update.
            override fun onUpdate(view: View?, o: SendGiftBean?, t: SendGiftBean?): View {

                if (t!!.type ==
                    SendGiftBean.TYPE_GIFT
                ) {
                    val tvComboX = view!!.findViewById<TextView>(R.id.tv_gift_combo)
                    tvComboX.visibility = View.VISIBLE
                    tvComboX.text = "x" + t.theGiftCount

                    val mNumAnim = NumAnim()
                    mNumAnim.start(tvComboX)
                }
                return view!!
            }

            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(this@LiveActivity)
            }

            override fun onKickEnd(bean: SendGiftBean?) {}

            override fun onComboEnd(bean: SendGiftBean?) {}

            // The layout gets a copy, never the caller's instance. If cloning fails, null is
            // returned.
            override fun generateBean(bean: SendGiftBean?): SendGiftBean? {
                //克隆一个实体，不能和本实体是同一个
                try {
                    return bean?.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    return null
                }

            }

            // Two entries count as the same only when gift id, user id, send size and type all
            // match. A different quantity of the same gift shows as its own entry.
            override fun checkUnique(o: SendGiftBean?, t: SendGiftBean?): Boolean {
                return o?.theGiftId == t?.theGiftId && o?.theUserId == t?.theUserId
                        && o?.theSendGiftSize == t?.theSendGiftSize && o?.type == t?.type
            }

            override fun addAnim(view: View) {

                val llNum = view.findViewById<View>(R.id.ll_num)
                val ivGiftImg = view.findViewById<ImageView>(R.id.iv_gift_img)

                val inAnim = AnimUtils.getInAnimation(this@LiveActivity)
                val inAnim2 = AnimUtils.getInAnimation(this@LiveActivity)
                val mNumAnim = NumAnim()
                // The gift image starts its entrance 500 ms later than the whole view. The count
                // animation waits for the image animation to end.
                inAnim2.startTime = 500
                inAnim2.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {}

                    override fun onAnimationEnd(animation: Animation?) {
                        mNumAnim.start(llNum)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {}
                })

                view.startAnimation(inAnim)
                ivGiftImg.startAnimation(inAnim2)
            }


        })
    }

    /**
     * Every call replaces mLastGift and mLastGiftTime with this gift, so the next comparison is
     * always against the most recent one. The first call only records the gift and returns false.
     */
    fun isSameGift(gift: LiveChatBean): Boolean {
        if (mLastGift == null) {
            mLastGiftTime = System.currentTimeMillis()
            mLastGift = gift
            return false
        }

        // Same sender, same gift and same quantity count as a repeat. A different giftNum breaks
        // the combo.
        val isSame = gift.userId == mLastGift!!.userId && gift.giftId == mLastGift!!.giftId && gift.giftNum == mLastGift!!.giftNum

        mLastGiftTime = System.currentTimeMillis()
        mLastGift = gift

        return isSame;
    }


    internal fun showLocalGiftMessage() {
        // Gold is deducted locally only when the gift id is null or empty. For example, gold 10 ×
        // giftNum 5 takes 50 off mLiveDet.gold before the dialog shows the new balance and closes.
        if (mGift!!.id.isNullOrEmpty()) {
            if (mGift != null) {
                mLiveDet!!.gold =
                    mLiveDet!!.gold - mGift!!.gold * giftNum
            }
            if (giftDialog != null) {
                giftDialog!!.setGold(mLiveDet!!.gold)
            }
            if (giftDialog != null) {
                giftDialog!!.dismiss()
            }
        }
        if (App.mCurrentUser == null)
            return

        if (mLiveDet == null)
            return

        val mCurrentUser = App.mCurrentUser!!;

        val bean = LiveChatBean()
        bean.anchorId = mLiveDet!!.anchorId
        bean.giftBref = mGift!!.giftBref
        bean.giftDyPic = mGift!!.giftDyPic
        bean.giftId = mGift!!.giftId
        bean.giftName = mGift!!.giftName
        bean.giftNum = giftNum
        bean.giftPic = mGift!!.giftPic
        bean.giftTxPic = mGift!!.giftTxPic
        bean.giftType = mGift!!.giftType
        bean.gold = mGift!!.gold
        bean.isAnchor = mCurrentUser.isAnchor
        bean.isRoomManage =
            mLiveDet!!.isRoomManage
        bean.isSuperManager =
            mLiveDet!!.isSuperManager
        bean.fansLv = mLiveDet!!.fansInfo?.grade.judgeNull()
        bean.fansName = mLiveDet!!.fansInfo?.fansBrandGradeName.judgeNull()
        bean.danmuColor = ""
        bean.guardCode = mLiveDet!!.guardCode
        bean.isNoble = Constants.LIVE.isNoble
        bean.level = mCurrentUser.userLv
        // The message type is the gift type shifted by 2. For example, giftType 1 gives type 3.
        bean.type = mGift!!.giftType + 2
        bean.userIcon = mCurrentUser.userIcon
        bean.userId = mCurrentUser.userId
        bean.userName = mCurrentUser.userName
        bean.id = mGift!!.id

        // The 5000 ms window is checked before isSameGift, so isSameGift (which overwrites
        // mLastGift and mLastGiftTime) runs only inside the window. Outside it, the else branch
        // records the new gift itself.
        if (mLastGift != null && mLastGift != null && (System.currentTimeMillis() - mLastGiftTime < 5000) && isSameGift(
                bean
            )
        ) {
            // A matching gift within 5 s only raises the combo and posts the bean. sendGiftMessage
            // is called only in the else branch, so a combo never sends it again.
            mComboCount++
            bean.comboNum = mComboCount

            if (mSendGiftCountDownTimer != null) {
                mSendGiftCountDownTimer?.cancel()
            }
            // Any pending send countdown is dropped in both branches, so no earlier timer outlives
            // a newer gift.
            mSendGiftCountDownTimer = null

            mCurrentGiftMessage = bean
            EventBus.getDefault().post(bean)
        } else { // 不同礼物发送时，将combo重置
            // A new combo starts at 1, so the first repeat inside the window posts comboNum 2.
            mComboCount = 1
            mLastGiftTime = System.currentTimeMillis()
            mLastGift = bean

            bean.comboNum = mComboCount

            if (mSendGiftCountDownTimer != null) {
                mSendGiftCountDownTimer?.cancel()
            }
            mSendGiftCountDownTimer = null

            mCurrentGiftMessage = bean
            sendGiftMessage()
            EventBus.getDefault().post(bean)
        }
    }


}
