/*
 * Sets up a RewardLayout's item views and animations by installing one GiftAdapter for
 * SendGiftBean items. onInit fills a freshly bound view according to the bean's type (gift, room
 * entry, guard opening, fan-club join). onUpdate refreshes the combo counter on a view that is
 * already showing. checkUnique decides which beans share one view, and generateBean copies beans
 * by cloning. The adapter keeps the context given to init and uses it to build the entry and exit
 * animations.
 */
package com.live.whcd.biqicity.ui.widget

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.ImageView
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.giftui.anim.NumAnim
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil

object RewardLayoutUtil {
    /**
     * Replaces any adapter the layout had. The context is held by the adapter for as long as the
     * layout keeps it, because addAnim and outAnim build their animations from it.
     */
    fun init(context: Context, rewardLayout: RewardLayout) {
        rewardLayout.setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean?> {
            // Both view and bean are force-unwrapped, so a null for either throws here. A type not
            // covered by the branches below returns the view unchanged apart from the lookups.
            override fun onInit(view: View?, bean: SendGiftBean?): View {
                val layoutBg = view!!.findViewById<View>(R.id.layout_bg)
                val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val ivImg1 = view.findViewById<ImageView>(R.id.iv_img1)
                val ivGiftImg = view.findViewById<ImageView>(R.id.iv_gift_img)
                val tvGiftNum = view.findViewById<TextView>(R.id.tv_gift_num)
                val tvGiftCombo = view.findViewById<TextView>(R.id.tv_gift_combo)
                if (bean!!.type == SendGiftBean.TYPE_GIFT) {
                    tvUserName.text = bean.userName
                    tvGiftName.text = "送出 ${bean.giftName}"
                    ivImg1.visibility = View.GONE
                    layoutBg.setBackgroundResource(R.mipmap.bg_gift)
                    ivGiftImg.visibility = View.VISIBLE
                    ivGiftImg.loadUrl(bean.giftImg)
                    tvGiftNum.visibility = View.VISIBLE
                    tvGiftNum.text = "x${bean.theSendGiftSize}"
                    // The combo label appears only on repeats. A count of 1 hides it, while a
                    // count of 3 shows "x3". The text is still set when the label is hidden.
                    tvGiftCombo.visibility = if (bean.theGiftCount > 1) View.VISIBLE else View.GONE
                    tvGiftCombo.text = "x${bean.theGiftCount}"
                } else if (bean.type == SendGiftBean.TYPE_INROOM) {
                    ivImg1.visibility = View.VISIBLE
                    // With no guard code, only noble users get a background and icon. Otherwise
                    // ivImg1 is made visible but keeps whatever image it already had.
                    if (bean.guardCode.isNullOrEmpty()) {
                        if (bean.isNoble) {
                            layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guizu)
                            ivImg1.setImageResource(R.mipmap.ic_tip_inroom_guizu)
                        }
                    } else {
                        // This branch sets only the background, and codes outside "1" to "3"
                        // change nothing. ivImg1 is never given an image here.
                        when (bean.guardCode) {
                            "1" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_junwang)
                            "2" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_qinwang)
                            "3" -> layoutBg.setBackgroundResource(R.mipmap.bg_tip_inroom_guowang)
                        }
                    }
                    tvUserName.text = bean.userName
                    tvGiftName.text = "进入了直播间"
                } else if (bean.type == SendGiftBean.TYPE_OPEN_GUARD) {
                    tvUserName.text = bean.userName
                    tvGiftName.text = "开通了 ${OtherUtil.getGuardIdName(bean.openGuardCode)} 守护"
                    ivImg1.visibility = View.VISIBLE
                    // The name color, background and icon change together per code. An unmatched
                    // code leaves all three as they were, while the label text above is still set.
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
                } else if (bean.type == SendGiftBean.TYPE_JOIN_FANS) {
                    // Only the two texts are set. Visibilities and images stay as the layout or an
                    // earlier binding left them.
                    tvUserName.text = bean.userName
                    tvGiftName.text = "加入了粉丝团"
                }
                return view
            }

            override fun onUpdate(view: View?, oldBean: SendGiftBean?, newBean: SendGiftBean?): View {
                if (newBean!!.type == SendGiftBean.TYPE_GIFT) {
                    //连击
                    val tvCombo: TextView = view!!.findViewById(R.id.tv_gift_combo)
                    tvCombo.visibility = View.VISIBLE
                    tvCombo.text = "x${newBean.theGiftCount}"
                    // A new NumAnim is created on every update, so each further combo replays the
                    // pulse on the counter.
                    val anim = NumAnim()
                    anim.start(tvCombo) //连击效果
                }
                return view!!
            }

            // The whole item view and the gift image each get their own animation set from
            // AnimUtils. The pulse on ll_num starts only after the image's set ends.
            override fun addAnim(view: View) {
                val numView = view.findViewById<View>(R.id.ll_num)
                val imageView = view.findViewById<ImageView>(R.id.iv_gift_img)
                val set1 = AnimUtils.getInAnimation(context)
                val set2 = AnimUtils.getInAnimation(context)
                val anim = NumAnim()
                set2.startTime = 500
                set2.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation) {}
                    override fun onAnimationEnd(animation: Animation) {
                        anim.start(numView)
                    }

                    override fun onAnimationRepeat(animation: Animation) {}
                })
                view.startAnimation(set1)
                imageView.startAnimation(set2)
            }

            // A new set is built on each call, so separate item views never share one animation
            // instance.
            override fun outAnim(): AnimationSet {
                return AnimUtils.getOutAnimation(context)
            }

            override fun onKickEnd(bean: SendGiftBean?) {}

            override fun onComboEnd(bean: SendGiftBean?) {
                //当一个连击队列结束的时候,会回调这个方法
            }

            // Beans only merge when gift id, user id, per-send quantity and type all match. For
            // example, the same user sending the same gift once and then once again merges into
            // one view, but a send of 10 after a send of 1 gets a new view. Two null beans also
            // compare as equal.
            override fun checkUnique(oldBean: SendGiftBean?, newBean: SendGiftBean?): Boolean {
                // 返回true表示这是同一个连击视图
                return oldBean?.theGiftId == newBean?.theGiftId &&
                        oldBean?.theUserId == newBean?.theUserId && oldBean?.theSendGiftSize == newBean?.theSendGiftSize &&
                        oldBean?.type == newBean?.type
            }

            // Returns a clone of the bean, or null after printing the trace if cloning is not
            // supported.
            override fun generateBean(oldBean: SendGiftBean?): SendGiftBean? {
                try {
                    return oldBean?.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }
        })
    }
}
