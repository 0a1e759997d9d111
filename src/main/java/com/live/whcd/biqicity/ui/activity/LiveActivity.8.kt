package com.live.whcd.biqicity.ui.activity

import android.graphics.Color
import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.UiUtils
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.bean.RadioMessage
import java.net.MalformedURLException
import java.net.URL
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class LiveActivity : BaseActivity(),
        LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {

    private var mSendGiftCountDownTimer: CountDownTimer? = null
    var mAdapter: MyFragementChangePagerAdapter? = null
    var mLiveDet: LiveDetails? = null
    var mLiveAddr: LiveAddressModel? = null

    private val TYPE_LIVE_DATA = 0
    private val TYPE_LIVE_FOLLOW = 1
    private val TYPE_LIVE_UNFOLLOW = 2
    private val TYPE_LIVE_FIRE = 3
    val TYPE_PAY = 4
    val parser: SVGAParser = SVGAParser(this)
    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        if (type == TYPE_LIVE_FOLLOW) {
            Toast.makeText(this@LiveActivity, data.msg, Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.tvFollow).text = "已关注"
            findViewById<Button>(R.id.btnFollow).text = "已关注"
            findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
            findViewById<ImageView>(R.id.ivFollow).setGone(false)
            findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
            mLiveDet?.follow = 1
            // The pre-increment changes the stored count and shows the new value. The `!!` throws
            // if details are not loaded yet, though the line above tolerates null.
            findViewById<TextView>(R.id.tvFollowNum).text = "${++mLiveDet!!.followNum}"
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
        } else if (type == R.id.btnGive) {
            //礼物支付返回
            val orderNum = Gson().fromJson(json, OrderNum::class.java)
            // The request type here is the button's resource id; the order number from that
            // response is paid with TYPE_PAY, whose result comes back through this same method.
            presenter.setType(TYPE_PAY).payOrder(orderNum.orderNo)
        } else if (type == TYPE_PAY) {
            //支付回调，判断是否成功
            if (data.isSuccess()) {
                //支付成功
                mSendGiftCountDownTimer = object : CountDownTimer((2 * 1000).toLong(), 100) {
                    override fun onTick(p0: Long) {
                    }

                    override fun onFinish() {
                        //延时2秒发送
                        sendGiftMessage()
                    }
                }.start()
            } else {
                // Cancelling drops a delayed send still pending from an earlier payment, so it
                // cannot fire as well as the immediate send below.
                mSendGiftCountDownTimer?.cancel()
                mSendGiftCountDownTimer = null
                sendGiftMessage()
            }
            // Runs on both payment outcomes, right away, before any delayed send.
            showLocalGiftMessage()
        } else if (type == TYPE_LIVE_UNFOLLOW) {
            Toast.makeText(this@LiveActivity, data.msg, Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.tvFollow).text = "关注"
            findViewById<Button>(R.id.btnFollow).text = "关注"
            findViewById<ImageView>(R.id.ivFollow).setGone(true)
            findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.main_color))
            findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_red_button)
            mLiveDet?.follow = 0
            // Same as in follow: the stored count is decremented before display, and the `!!`
            // throws on missing details.
            findViewById<TextView>(R.id.tvFollowNum).text = "${--mLiveDet!!.followNum}"
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
        } else if (type == TYPE_LIVE_FIRE) {
            val fireModel = Gson().fromJson(json, LiveGiftFireModel::class.java)
            // Shows the sum of fire and gift counts, formatted by showFire.
            findViewById<TextView>(R.id.tvFireNum).text = String.format("%s", showFire(fireModel.fireNum + fireModel.giftNum))
        } else if (type == TYPE_LIVE_DATA) {

        }
    }

    @Subscribe
    fun onMainThread(message: RadioMessage) {
        when (message.type) {
            1 -> addImageDanmu(message)
        }
    }

    private fun addImageDanmu(message: RadioMessage) {
        // Starts 1.2 parent widths to the right and ends 1.2 widths to the left, so the item
        // enters and leaves fully off screen.
        val translateAnimation: TranslateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.2f,
                Animation.RELATIVE_TO_PARENT, -1.2f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.duration = 12000
        val view = View.inflate(this, R.layout.layout_lan_danmu, null)
        findViewById<FrameLayout>(R.id.frameVideo).addView(view)
        view.onClick {
            // Tapping the item opens another live page for the message's anchorId.
            startActivity<LiveActivity>("anchorId" to message.anchorId)
        }
        view.startAnimation(translateAnimation)
        // The same pair instance is stored and later removed, so removal matches by identity of
        // this entry.
        val pair: Pair<Animation, View> = Pair(translateAnimation, view)
        landAnimations.add(pair)
        translateAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(p0: Animation?) {

            }

            override fun onAnimationRepeat(p0: Animation?) {

            }

            override fun onAnimationEnd(p0: Animation?) {
                findViewById<FrameLayout>(R.id.frameVideo).removeView(view)
                landAnimations.remove(pair)
            }

        })
    }

    @Subscribe
    fun onMainThread(message: LiveChatBean) {
        //礼物动画消息
        if (message.type == 3 || message.type == 4) {
            showTxGift(message)
        }
        // In landscape the gift is also shown, but only when a current user exists.
        if (isLandSpace) {
            App.mCurrentUser?.apply {
                val sendGiftBean = SendGiftBean(this.userId, message.giftId, this.userName,
                        message.giftName, message.giftPic, 5000L)

                sendGiftBean.theSendGiftSize = message.giftNum

                showGift(message)
            }
        }
    }

    private fun showTxGift(chatLiveBean: LiveChatBean) {
        animationView.setBackgroundColor(Color.TRANSPARENT)
        animationView.scaleType = ImageView.ScaleType.CENTER_CROP
        loadAnimation(chatLiveBean)
        animationView.layoutParams = layoutParams

        //添加动画图层到容器中
        if (animationView.parent == null) {
            findViewById<FrameLayout>(R.id.frameVideo).addView(animationView)
        }
    }

    var isAnimRuning = false
    var showAminTime = 0L

    private fun loadAnimation(chatLiveBean: LiveChatBean) {
        try {
            parser.decodeFromURL(URL(chatLiveBean.giftTxPic), object : SVGAParser.ParseCompletion {
                override fun onError() {
                }

                override fun onComplete(svgaVideoEntity: SVGAVideoEntity) {
                    if (!isAnimRuning) {
                        val drawable = SVGADrawable(svgaVideoEntity)
                        //加载成功，开始播放动画
                        animationView.setImageDrawable(drawable)
                        // Loop count is combo times gift count, e.g. combo 2 and 3 gifts play 6
                        // loops.
                        val loop = chatLiveBean.comboNum * chatLiveBean.giftNum
                        animationView.loops = loop
                        animationView.startAnimation()
                        showAminTime = System.currentTimeMillis()
                    } else {
                        // While an animation runs, a decoded gift is queued only if over 800 ms
                        // have passed since the last start or queue; ones arriving sooner are
                        // dropped.
                        val now = System.currentTimeMillis()
                        if (now - showAminTime > 800) {
                            loadAnims.add(chatLiveBean)
                            showAminTime = now
                        }
                    }
                }
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }
    }

    companion object {
        /**
         * Shared by every instance of this activity.
         */
        var isLandSpace = false
    }
}
