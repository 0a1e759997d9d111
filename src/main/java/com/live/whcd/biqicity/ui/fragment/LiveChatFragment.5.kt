package com.live.whcd.biqicity.ui.fragment

import android.annotation.SuppressLint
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
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.giftui.anim.NumAnim
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DialogUtil
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    private var mLive: LiveDetails? = null
    private var lastTime: Long = 0
    private var giftNum = 1
    private var mCurrentClickGift: Gift? = null
    //当前礼物布局的消息
    private var mCurrentGiftMessage: LiveChatBean? = null
    //当前剩余可发送重复多次礼物时间
    private var mCurrentSendGiftCountDownTimer: CountDownTimer? = null


    private var giftDialog: BottomGiftDialog? = null


    private fun initRewardView() {
        // This must run after the fragment view exists, because view!! throws before onCreateView.
        view!!.findViewById<RewardLayout>(R.id.rewardLayout).setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean>() {
            @SuppressLint("SetTextI18n")
            override fun onInit(view: View?, bean: SendGiftBean?): View {
                val layoutBg = view!!.findViewById<View>(R.id.layout_bg)
                val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val ivImg1 = view.findViewById<ImageView>(R.id.iv_img1)
                val ivImg2 = view.findViewById<ImageView>(R.id.iv_gift_img)
                val tvGiftNum = view.findViewById<TextView>(R.id.tv_gift_num)
                val tvGiftCombo = view.findViewById<TextView>(R.id.tv_gift_combo)
                when {
                    bean!!.type == SendGiftBean.TYPE_GIFT -> {
                        tvUserName.text = bean.userName
                        tvGiftName.text = "送出 ${bean.giftName}"
                        ivImg1.visibility = View.GONE
                        layoutBg.setBackgroundResource(R.mipmap.bg_gift)
                        ivImg2.visibility = View.VISIBLE
                        ivImg2.loadUrl(
                            bean.giftImg
                        )

                        tvGiftNum.visibility = View.VISIBLE
                        tvGiftNum.text = "x${bean.theSendGiftSize}"

                        // The combo label appears only from the second combo on; a first send
                        // shows just the quantity.
                        tvGiftCombo.visibility =
                            if (bean.theGiftCount > 1) View.VISIBLE else View.GONE
                        tvGiftCombo.text = "x${bean.theGiftCount}"
                    }
                    bean.type == SendGiftBean.TYPE_INROOM -> {
                        ivImg1.visibility = View.VISIBLE
                        // The noble background is used only when there is no guard code. Guard
                        // codes other than "1", "2" or "3" leave the background as it was.
                        if (bean.guardCode.isNullOrEmpty()) {
                            if (bean.isNoble) {
                                layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guizu)
                                ivImg1.setImageResource(R.mipmap.ic_tip_inroom_guizu)

                            }
                        } else {
                            when (bean.guardCode) {
                                "1" -> {
                                    layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_junwang)
                                }
                                "2" -> {
                                    layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_qinwang)
                                }
                                "3" -> {
                                    layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guowang)
                                }
                            }
                        }
                        tvUserName.text = bean.userName
                        tvGiftName.text = "进入了直播间"

                    }
                    bean.type == SendGiftBean.TYPE_OPEN_GUARD -> {
                        tvUserName.text = bean.userName
                        tvGiftName.text =
                            "开通了 ${OtherUtil.getGuardIdName(bean.openGuardCode)} 守护"

                        ivImg1.visibility = View.VISIBLE
                        // An openGuardCode outside "1" to "3" leaves the name colour, background
                        // and icon unchanged.
                        when (bean.openGuardCode) {
                            "1" -> {
                                tvUserName.setTextColor(Color.parseColor("#FF414FA4"))
                                layoutBg.setBackgroundResource(R.mipmap.bg_tip_junwang)
                                ivImg1.setImageResource(R.mipmap.ic_tip_junwang)
                            }
                            "2" -> {
                                tvUserName.setTextColor(Color.parseColor("#FF834106"))
                                layoutBg.setBackgroundResource(R.mipmap.bg_tip_qinwang)
                                ivImg1.setImageResource(R.mipmap.ic_tip_qinwang)
                            }
                            "3" -> {
                                tvUserName.setTextColor(Color.parseColor("#FF61090F"))
                                layoutBg.setBackgroundResource(R.mipmap.bg_tip_guowang)
                                ivImg1.setImageResource(R.mipmap.ic_tip_guowang)
                            }
                        }
                    }
                    bean.type == SendGiftBean.TYPE_JOIN_FANS -> {
                        tvUserName.text = bean.userName
                        tvGiftName.text = "加入了粉丝团"

                    }
                }
                return view
            }

            override fun onUpdate(view: View?, oldBean: SendGiftBean?, newBean: SendGiftBean?): View? {
                // Only gift entries refresh the combo count and replay its number animation. Other
                // types are returned untouched.
                if (newBean!!.type == SendGiftBean.TYPE_GIFT) {
                    val tvGiftCombo = view!!.findViewById<TextView>(R.id.tv_gift_combo)
                    tvGiftCombo.visibility = View.VISIBLE
                    tvGiftCombo.text = "x${newBean.theGiftCount}"
                    NumAnim().start(tvGiftCombo)
                }
                return view!!
            }

            override fun checkUnique(oldBean: SendGiftBean?, newBean: SendGiftBean?): Boolean {
                // Entries merge into one combo only when gift id, user id, per-send quantity and
                // type all match, so the same gift sent in a different quantity gets its own
                // entry. Two null beans also count as equal.
                return oldBean?.theGiftId == newBean?.theGiftId && oldBean?.theUserId == newBean?.theUserId && oldBean?.theSendGiftSize == newBean?.theSendGiftSize && oldBean?.type == newBean?.type
            }

            override fun generateBean(bean: SendGiftBean?): SendGiftBean? {
                try {
                    // Returns null when cloning is unsupported.
                    return bean?.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            override fun addAnim(view: View) {
                val rl = view.findViewById<View>(R.id.ll_num)
                val iv = view.findViewById<ImageView>(R.id.iv_gift_img)

                val animOut = AnimUtils.getInAnimation(context)
                val animIn = AnimUtils.getInAnimation(context)
                val gif = NumAnim()
                animIn.startTime = 500
                animIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    // Plays the number animation once the gift image has come in
                    override fun onAnimationEnd(animation: Animation?) {
                        // Starts the number animation only after the gift image's animation
                        // finishes, so the two play in sequence.
                        gif.start(rl)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                view.startAnimation(animOut)
                iv.startAnimation(animIn)
            }

            override fun outAnim(): AnimationSet? {
                return AnimUtils.getOutAnimation(context)
            }

            override fun onComboEnd(bean: SendGiftBean?) {
            }

            override fun onKickEnd(bean: SendGiftBean?) {
            }
        })
    }

    private val giftRunnable: Runnable = Runnable {
    }


    override fun onClick(gift: Gift?,  num: Int) {
        // Rejects a different gift while a repeat-send countdown is running; sending the same gift
        // again is still allowed. This check runs before the login and null-gift checks.
        if (mCurrentGiftMessage?.giftId != gift?.giftId && mCurrentSendGiftCountDownTimer != null) {
            toast("送礼太快,请稍后...")
            return
        }
        // A missing token opens the login dialog and closes the gift dialog. Nothing is sent.
        if (UserHelper.getUserToken().isEmpty()) {
            LoginDialog.show(childFragmentManager)
            giftDialog!!.dismiss()
            return
        }
        if (gift == null) {
            toast("请选择礼物")
            return
        }
        // This needs both the current user and the live details loaded, or it throws.
        if (App.mCurrentUser!!.userId == mLive!!.userId) {
            toast("不可以给自己送礼")
            return
        }
        // The balance is checked only when none of this gift is held (num <= 0). The cost is
        // gift.gold * num, e.g. 10 gold x 5 = 50, compared against mLive.gold.
        if (gift.num <= 0 && mLive!!.gold < gift.gold * num) {
            giftDialog!!.dismiss()
            DialogUtil.showDoubleTitleContentDialog(activity!!, "充值", "银票不够了，请先充值", "取消", "确定") { isYes, _ ->
                if (isYes) {
                    startActivity<RechargeActivity>()
                }
            }
            return
        }
        mCurrentClickGift = Constants.LIVE.mGift
        val time = System.currentTimeMillis()
        // A click within 2000 ms of the previous one drops the still-pending giftRunnable, so only
        // one stays queued. For example, clicks at 1000 and 2500 are 1500 ms apart. lastTime of 0
        // marks the first click, which has nothing to cancel.
        if (time - lastTime <= 2000 && lastTime != 0L) getHandler().removeCallbacks(giftRunnable)
        lastTime = time
        this.giftNum = num

        // A zero delay still runs the runnable on a later pass of the handler's loop, not inside
        // this click.
        getHandler().postDelayed(giftRunnable, 0)
    }

}
