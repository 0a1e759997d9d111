/*
 * Plays one anchor's live room. It loads the room details and pull addresses through Retrofit,
 * plays the stream with TXLivePlayer, and layers chat danmaku, SVGA gift animations, reward
 * banners and horn messages over the video. IM messages, EventBus events and presenter results all
 * arrive here and write back into mLiveDet, the shared room state that holds follow count, gold,
 * guard code and fan info. A gift send starts in onClick, which posts GiftRunnable. The payment
 * results handled in onReceive then lead to showLocalGiftMessage and sendGiftMessage, which put a
 * Gson-serialised LiveChatBean into the chat group. Several timers run alongside (send delay, turn
 * task, horn queue, watch ticker, control auto-hide), and onDestroy stops them all.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.im.ImLabaModel
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.TurnTaskModel
import com.live.whcd.biqicity.danmu.MyCacheStuffer2
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadGif
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.http.ServiceConfig
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.net.RxJavaUtils
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.LiveAnchorFragment
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.fragment.LiveDetailsGuardFragment
import com.live.whcd.biqicity.ui.fragment.LiveRankFragment
import com.live.whcd.biqicity.ui.fragment.OnClickUserListener
import com.live.whcd.biqicity.ui.fragment.VideoListFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.giftui.anim.NumAnim
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.SpUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMTextElem
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.bean.RadioMessage
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.activity_live.*
import master.flame.danmaku.controller.DrawHandler
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.BaseDanmaku
import master.flame.danmaku.danmaku.model.DanmakuTimer
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import master.flame.danmaku.danmaku.model.android.Danmakus
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser
import master.flame.danmaku.ui.widget.DanmakuView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 * Also serves as the gift dialog's send callback (onClick), the quality popup's view binder
 * (getChildView) and the chat user card's callback (searchUser, chatUser).
 */
class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface, OnClickUserListener {

    companion object {
        /**
         * Lives in the companion, so one value is shared by every LiveActivity instance. initData
         * and onConfigurationChanged set it. addDanmu, onKeyDown and showVideoControl read it to
         * tell landscape from portrait.
         */
        var isLandSpace = false
    }

    val mFragments = arrayListOf<Fragment>()
    val titles = arrayListOf<String>()
    var mAdapter: MyFragementChangePagerAdapter? = null
    var anchorFragment: LiveAnchorFragment? = null
    var guardFragment: LiveDetailsGuardFragment? = null
    var liveRankFragment: LiveRankFragment? = null
    var shortvideoFragment: VideoListFragment? = null
    var wanbaFragment: WanbaListFragment? = null
    //直播间详情
    var mLiveDet: LiveDetails? = null
    //直播播放器
    lateinit var mLivePlayer: TXLivePlayer
    /**
     * Pull addresses parsed in loadStreamUrl. The quality popup picks sdUrl, hdUrl or odUrl from
     * it, and playback first starts on hdUrl.
     */
    private var mLiveAddr: LiveAddressModel? = null
    /**
     * setStream sets it only for non-empty URLs, and the refresh button replays it.
     */
    var currentUrl: String? = null//当前播放的地址
    var chatFragment: LiveChatFragment? = null

    var giftDialog: LandBottomGiftDialog? = null
    private var popupWindow: CommonPopupWindow? = null

    private var mLabaAdapter: BaseQuickAdapter<ImLabaModel, BaseViewHolder>? = null
    /**
     * mLabaList is the queue of pending horn messages, and mLabaShowList is the one-item list the
     * adapter draws, refilled with the queue head by showLabaMsg. mLabaCountDown is non-null while
     * a message is on screen, which is how addLabaMsg knows not to start a second display.
     */
    private var mLabaCountDown: CountDownTimer? = null
    private var mLabaShowList = ArrayList<ImLabaModel>()
    private var mLabaList = ArrayList<ImLabaModel>()

    /**
     * Non-null only while a paid gift waits for its delayed send. showLocalGiftMessage reads a
     * non-null value as a pending send and cancels it.
     */
    private var mSendGiftCountDownTimer: CountDownTimer? = null // 发送礼物倒计时
    /**
     * Turn-task countdown. startTurnCountDown cancels it before every restart, and onDestroy
     * cancels it too.
     */
    private var mCountDownTimer: CountDownTimer? = null


    var isLiving: Boolean = false//是否直播
    /**
     * Fifteen-minute watch ticker from initWatchPoint, disposed in onDestroy.
     */
    private var mWatchInterval: Disposable? = null

    /**
     * mLastGift and mLastGiftTime hold the previous local gift and when it was recorded. With
     * mComboCount they decide whether a new send extends a combo: same user, gift id and count
     * within 5 s.
     */
    private var mLastGift: LiveChatBean? = null
    private var mCurrentGiftMessage: LiveChatBean? = null
    private var mLastGiftTime: Long = 0
    var mGift: Gift? = null
    private var mComboCount = 1

    /**
     * isAnimRuning is set on every SVGA frame and cleared on finish. showAminTime is when the last
     * animation started or was queued, so gifts arriving within 800 ms of that are dropped.
     */
    private var isAnimRuning = false
    private var showAminTime: Long = 0

    var showKey = false

    var isShowPop: Boolean = false
    /**
     * Time of the last accepted back press, for the 800 ms filter in onKeyDown.
     */
    private var lastBackTime: Long = 0

    /**
     * Request tags passed to presenter.setType. onReceive(data, type) branches on the same values,
     * so each must stay distinct, including from R.id.btnGive, which that method also uses as a
     * tag.
     */
    private val TYPE_LIVE_DATA = 1
    private val TYPE_LIVE_FOLLOW = 2
    private val TYPE_LIVE_UNFOLLOW = 3
    private val TYPE_LIVE_FIRE = 4
    private val TYPE_PAY = 10

    /**
     * Two-button dialog. Only the confirming choice (b true) opens RechargeActivity.
     */
    fun showRechargDialog() {
        DialogUtil.showDoubleTitleContentDialog(this, "充值", "银票不够了，请先充值", "取消", "确定") { b, _ ->
            if (b) {
                startActivity<RechargeActivity>()
            }
        }
    }

    // 聊天区用户卡片: 主页
    override fun searchUser(userId: String) {
        ActivityBuilder.startUserDetailActivity(this, userId)
    }

    // 聊天区用户卡片: 私聊
    override fun chatUser(userId: String, icon: String?, name: String?) {
        ActivityBuilder.startChatC2CActivity(this, userId, name.judgeNull())
    }

    /**
     * Fetches the IM group's members for the current room and hands the result to
     * GroupNumberCallback. It does nothing until mLiveDet has loaded, and loadData posts it 5 s
     * after requesting the details.
     */
    private fun getGroupNumber() {
        mLiveDet?.let {
            TIMGroupManager.getInstance().getGroupMembers(it.imGroupId, GroupNumberCallback(it, this@LiveActivity))
        }
    }

    /**
     * Gate for a gift send from the dialog. With no token, the dialog closes and the user is sent
     * to login. A send to one's own room is refused. The send goes ahead when the user already
     * holds the gift (gift.num > 0) or the room's gold covers gift.gold * num. Example: with 40
     * gold, a 10-gold gift times 5 needs 50, so the dialog closes and the recharge dialog opens. A
     * null gift only shows a tip.
     */
    override fun onClick(gift: Gift?, num: Int) {
        if (SPUtils.getInstance().getToken().isNullOrEmpty()) {
            toLogin()
            giftDialog!!.dismiss()
            return
        }
        if (gift != null) {
            if (App.mCurrentUser!!.userId == mLiveDet!!.userId) {
                showTip("不可以给自己送礼")
                return
            }
            if (gift.num > 0 || mLiveDet!!.gold >= gift.gold * num) {
                mGift = Constants.LIVE.mGift
                val currt = System.currentTimeMillis()
                // If this send comes within 2 s of the last one, any still-queued giftRunnable is
                // removed before the new one is posted, so rapid taps collapse into the latest
                // count. A lastTime of 0 means there was no earlier send.
                if (currt - lastTime <= 2000 && lastTime != 0L) {//防止点击太快连续发送
                    handler.removeCallbacks(giftRunnable)
                }
                lastTime = currt
                giftNum = num
                // Posted with zero delay, so the runnable runs on the next main-loop turn. That is
                // the only window in which the removal above can catch it.
                handler.postDelayed(giftRunnable, 0L)
            } else {
                giftDialog!!.dismiss()
                showRechargDialog()
            }
        } else {
            showTip("请选择礼物")
        }


    }

    private var isVisibleForLast = true
    /**
     * Main-thread handler shared by gift sends, the delayed group count and the control auto-hide.
     * onDestroy clears all its callbacks and messages.
     */
    private val handler = Handler()

    /**
     * 发送礼物
     */
    var giftNum: Int = 0
    var giftCombNum = 1
    private var lastTime: Long = 0
    /**
     * Danmaku switch flipped by btnDanmu. While it is false, addDanmu drops every new danmaku.
     */
    private var isShowDanmu = true

    private val giftRunnable = GiftRunnable(this)

    /**
     * Retrofit service used for the room details (getLiveDet) and the pull addresses (getPullUrl).
     */
    private val sevice =
        RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)

    /**
     * initDanmuku replaces it with the configured context before the view is prepared. addDanmu
     * creates each danmaku from this instance's factory.
     */
    private var mContext = DanmakuContext.create()
    private val mBackgroundCacheStuffer = BackgroundCacheStuffer()

    /**
     * Built lazily from LiveActivityShowRunnable. showInput and showVideoControl remove any
     * pending copy and repost it with a 5 s delay, so the last call decides when it runs.
     */
    private val showRunnable by lazy { LiveActivityShowRunnable(this)() }
    val mPushLives by lazy { ArrayList<Live>() }
    /**
     * Image danmaku views moving across the video, paired with their animations. A switch to
     * portrait cancels each animation and removes its view. Each entry also removes itself when
     * its animation ends.
     */
    val landAnimations by lazy{ ArrayList<Pair<Animation, View>>() }
    /**
     * A single SVGA view reused for every full-screen gift. It is added to frameVideo when shown
     * and removed between queued animations so it can be re-added.
     */
    private val animationView by lazy { SVGAImageView(this) }
    private val layoutParams by lazy {
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    /**
     * SVGA decoder shared by loadAnimation.
     */
    private val parser = SVGAParser(this)
    /**
     * Gifts waiting for the SVGA view. The finish callback takes them off the front, in arrival
     * order.
     */
    private val loadAnims by lazy { ArrayList<LiveChatBean>() }

    /**
     * Room to open, read from the intent's anchorId extra in initData and onNewIntent. loadData
     * and loadStreamUrl assert it is non-null.
     */
    var anchorId: String? = null


    // Reacts to bus events: follow state, money, guard info, fans info, gift rewards and live state.
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            // For the full-screen and quality buttons, passes true to setGone only when the stream
            // is live and the screen is in portrait, and false otherwise. The follow bar always
            // gets true.
            MessageEvent.SHOW_LIVE_BUTTON -> {
                if (isLiving && !isLandSpace) {
                    findViewById<ImageButton>(R.id.btnFull).setGone(true)
                    findViewById<Button>(R.id.btnProLiveType).setGone(true)
                } else {
                    findViewById<ImageButton>(R.id.btnFull).setGone(false)
                    findViewById<Button>(R.id.btnProLiveType).setGone(false)
                }
                findViewById<LinearLayout>(R.id.btnFollow1).setGone(true)
            }
            MessageEvent.REFRESH_FOLLOW -> {
                // Data has the form "userId,flag". Events for a different anchor are ignored, and
                // so is data with fewer than two parts. A flag of 1 marks the anchor followed and
                // anything else unfollowed. The follower count moves by one either way, and the
                // updated details are rebroadcast as REFRESH_FRAGMENT_FOLLOW.
                val data = (event.data as String).split(",")
                if (data.size < 2) return
                val id = data[0]
                if (mLiveDet!!.userId != id) return
                if (Integer.parseInt(data[1]) == 1) {
                    findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    findViewById<Button>(R.id.btnFollow).text = "已关注"
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                    findViewById<ImageView>(R.id.ivFollow).setGone(false)
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.isFollow = 1
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum + 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum + 1
                    }
                } else {
                    findViewById<TextView>(R.id.tvFollow).text = "关注"
                    findViewById<Button>(R.id.btnFollow).text = "关注"
                    findViewById<ImageView>(R.id.ivFollow).setGone(true)
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.main_color))
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_red_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.isFollow = 0
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum - 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum - 1
                    }
                }
                EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
            }
            // Same view and count updates as REFRESH_FOLLOW, but the Int data carries only the
            // flag, there is no anchor check and nothing is rebroadcast.
            MessageEvent.FOLLOW_ANCHOR -> {
                if (event.data as Int == 1) {
                    findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    findViewById<Button>(R.id.btnFollow).text = "已关注"
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                    findViewById<ImageView>(R.id.ivFollow).setGone(false)
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.isFollow = 1
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum + 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum + 1
                    }
                } else {
                    findViewById<TextView>(R.id.tvFollow).text = "关注"
                    findViewById<Button>(R.id.btnFollow).text = "关注"
                    findViewById<ImageView>(R.id.ivFollow).setGone(true)
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.main_color))
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_red_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.isFollow = 0
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum - 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum - 1
                    }
                }
            }
            MessageEvent.REFRESH_MONEY -> {
                // Copies the stored wallet balance into the room details, which the onClick gold
                // check reads, and into the open gift dialog.
                val myMoney = SPUtils.getInstance().userInfo!!.myMoney
                mLiveDet!!.gold = myMoney
                if (giftDialog != null) {
                    giftDialog!!.gold = myMoney
                }
            }
            MessageEvent.BECOME_GUARD -> {
                // Keeps the higher guard code. With "1" held, an incoming "3" replaces it, while a
                // "2" arriving after "3" is ignored. A null or empty current code takes the new
                // value directly.
                if (event.data is String) {
                    val guard = Integer.parseInt(event.data as String)
                    if (mLiveDet!!.guardCode != null && mLiveDet!!.guardCode!!.isNotEmpty()) {
                        if (guard > Integer.parseInt(mLiveDet!!.guardCode!!)) {
                            mLiveDet!!.guardCode = event.data as String
                        }
                    } else {
                        mLiveDet!!.guardCode = event.data as String
                    }
                }
            }
            MessageEvent.LIVE_GUARD_NUM -> {
                // Pager page 3 is the guard tab, and its title carries the count from the event.
                if (mAdapter != null) {
                    mAdapter!!.setPageTitle(3, "守护(" + event.data + ")")
                }
            }
            MessageEvent.IM_LOGIN_SUCCESS -> {
                // Finishes, then 500 ms later starts a new LiveActivity for the same anchor, so
                // the room is rebuilt after the IM login.
                finish()
                Handler().postDelayed({
                    val it = Intent(this@LiveActivity, LiveActivity::class.java)
                    it.putExtra("anchorId", anchorId)
                    startActivity(it)
                }, 500)
            }
            MessageEvent.RESTART_LIVE_ACTIVITY -> {
                finish()
                // Restarts the room on the anchor id carried in the event.
                startActivity<LiveActivity>("anchorId" to event.data)
            }
            MessageEvent.JOIN_FANS_TEAM -> {
                val fansInfo = event.data as FansInfo2
                // Puts the new fan level and brand name on the chat input's bean so later messages
                // carry them. The fan info is also stored in the room details, which the colour
                // picker and gift beans read.
                val chatBean = chatFragment?.chatLayout?.inputLayout?.chatBean
                chatBean?.fansLv = fansInfo.grade
                chatBean?.fansName = fansInfo.fansBrandGradeName
                chatFragment?.chatLayout?.inputLayout?.chatBean = chatBean
                mLiveDet?.fansInfo = fansInfo
            }
            MessageEvent.REWARD_TIP -> {
                val bean = event.data as SendGiftBean
                // Reward banners are queued only while landscape orientation is requested.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById<RewardLayout>(R.id.rewardLayout).put(bean)
                }
            }
            MessageEvent.ANCHOR_LIVE_STATE_CHANGE -> {
                if (event.data == "1") { //主播开播了
                    findViewById<LinearLayout>(R.id.llPush).setGone(false)
                    findViewById<TextView>(R.id.tvPush).setGone(false)
                    findViewById<View>(R.id.iv_black_cover).setGone(false)
                    isLiving = true
                    findViewById<ImageButton>(R.id.btnFull).setGone(true)
                    findViewById<Button>(R.id.btnProLiveType).setGone(true)
                    // Fetches fresh pull addresses, and playback starts once they arrive.
                    loadStreamUrl()
                } else if (event.data == "0") {    //主播下播了
                    // Stops playback, then asks the presenter for other live rooms with request
                    // type 0.
                    mLivePlayer.stopPlay(true)
                    findViewById<LinearLayout>(R.id.llPush).setGone(true)
                    presenter.setType(0).pushLive()
                    findViewById<TextView>(R.id.tvPush).setGone(true)
                    findViewById<View>(R.id.iv_black_cover).setGone(true)
                    isLiving = false
                    findViewById<ImageButton>(R.id.btnFull).setGone(false)
                    findViewById<Button>(R.id.btnProLiveType).setGone(false)
                }
            }
        }
    }

    /**
     * Binds the reward banner layout. onInit fills a banner for each bean type, and onUpdate bumps
     * a running gift combo. checkUnique decides which beans merge into one banner, generateBean
     * gives the layout its own copy, and addAnim runs the entry animation.
     */
    private fun initRewardView() {
        findViewById<RewardLayout>(R.id.rewardLayout).setGiftAdapter(object :
            RewardLayout.GiftAdapter<SendGiftBean> {
            override fun onInit(view: View?, bean: SendGiftBean?): View {
                val layoutBg = view!!.findViewById<View>(R.id.layout_bg)
                val tvUserName = view.findViewById<TextView>(R.id.tv_user_name)
                val tvGiftName = view.findViewById<TextView>(R.id.tv_gift_name)
                val ivImg = view.findViewById<ImageView>(R.id.iv_img1)
                val ivGiftImg = view.findViewById<ImageView>(R.id.iv_gift_img)

                val tvComboCount = view.findViewById<TextView>(R.id.tv_gift_num)
                val tvComboX = view.findViewById<TextView>(R.id.tv_gift_combo)

                // Gift banner. The send size always shows as xN, while the combo counter shows
                // only when theGiftCount exceeds 1; for example, a count of 3 shows x3.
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
                    tvComboX.visibility =
                        if (bean.theGiftCount > 1) View.VISIBLE else View.GONE
                    tvComboX.text = "x" + bean.theGiftCount
                } else if (bean.type ==
                    SendGiftBean.TYPE_INROOM
                ) {
                    // Room-entry banner. Guard codes 1 to 3 each pick a background, and any other
                    // non-empty code sets none. With no guard code, noble users get their own
                    // background and icon.
                    ivImg.visibility = View.VISIBLE
                    if (!bean.guardCode.isNullOrEmpty()) {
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
                    // Guard-opening banner. The code picks the name colour, background and icon.
                    // Codes other than 1 to 3 set only the text.
                    tvGiftName.text = "开通了 " + OtherUtil.getGuardIdName(bean.openGuardCode) + " 守护"
                    ivImg.visibility = View.VISIBLE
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

            override fun onUpdate(view: View?, o: SendGiftBean?, t: SendGiftBean?): View {

                // Only gift banners react to a repeat. The combo text is rewritten and NumAnim
                // animates it.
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

            override fun generateBean(bean: SendGiftBean?): SendGiftBean? {
                //克隆一个实体，不能和本实体是同一个
                try {
                    // The layout needs a separate object for each banner. A failed clone returns
                    // null.
                    return bean?.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                    return null
                }

            }

            override fun checkUnique(o: SendGiftBean?, t: SendGiftBean?): Boolean {
                // Two beans share one banner only when gift id, user, send size and type all
                // match. Both sides being null also compares equal.
                return o?.theGiftId == t?.theGiftId && o?.theUserId == t?.theUserId
                        && o?.theSendGiftSize == t?.theSendGiftSize && o?.type == t?.type
            }

            override fun addAnim(view: View) {

                val llNum = view.findViewById<View>(R.id.ll_num)
                val ivGiftImg = view.findViewById<ImageView>(R.id.iv_gift_img)

                val inAnim = AnimUtils.getInAnimation(this@LiveActivity)
                val inAnim2 = AnimUtils.getInAnimation(this@LiveActivity)
                val mNumAnim = NumAnim()
                // The gift image's animation gets a 500 ms start time, and its end starts the
                // number animation, so the count pops only after the image has slid in.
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
     * Compares with the previous local gift on user, gift id and count, then always records this
     * gift and the current time as the new previous one. The first call only records and returns
     * false.
     */
    fun isSameGift(gift: LiveChatBean): Boolean {
        if (mLastGift == null) {
            mLastGiftTime = System.currentTimeMillis()
            mLastGift = gift
            return false
        }

        val isSame = gift.userId == mLastGift!!.userId && gift.giftId == mLastGift!!.giftId && gift.giftNum == mLastGift!!.giftNum

        mLastGiftTime = System.currentTimeMillis()
        mLastGift = gift

        return isSame;
    }


    /**
     * Applies a confirmed gift locally and sends it to chat. For a gift with no id, gold drops by
     * gold * giftNum (100 gold minus a 10-gold gift times 3 leaves 70), and the dialog is updated
     * and closed. It then builds a LiveChatBean whose type is giftType + 2, sends it, and posts it
     * on EventBus. onMainThread(LiveChatBean) plays an animation for it when that type is 3 or 4.
     */
    internal fun showLocalGiftMessage() {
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
        bean.type = mGift!!.giftType + 2
        bean.userIcon = mCurrentUser.userIcon
        bean.userId = mCurrentUser.userId
        bean.userName = mCurrentUser.userName
        bean.id = mGift!!.id

        // The 5 s check reads mLastGiftTime before isSameGift refreshes it. Example: the same user
        // sends the same gift with count 3 twice, 3 s apart, and the second send gets comboNum 2.
        // From the payment callback a countdown has just been started, so hasPendingSend is true
        // there.
        if (mLastGift != null && mLastGift != null && (System.currentTimeMillis() - mLastGiftTime < 5000) && isSameGift(
                bean
            )
        ) {
            // A matching gift within 5 s raises the combo and posts the bean. A combo is sent only
            // when a paid send countdown was pending, and then at once.
            mComboCount++
            bean.comboNum = mComboCount

            val hasPendingSend = mSendGiftCountDownTimer != null
            if (mSendGiftCountDownTimer != null) {
                mSendGiftCountDownTimer?.cancel()
            }
            mSendGiftCountDownTimer = null

            mCurrentGiftMessage = bean
            if (hasPendingSend) sendGiftMessage()
            EventBus.getDefault().post(bean)
        } else { // 不同礼物发送时，将combo重置
            // Any other send starts again at combo 1, drops a pending delayed send and goes out
            // immediately.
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

    /**
     * Opens the quality popup under the given button unless one is already showing. isLan picks
     * between the two layouts, and both callers here pass false. isShowPop stays true until the
     * popup is dismissed.
     */
    fun showDownPop(view: View, isLan: Boolean = true) {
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
        isShowPop = true
        popupWindow?.apply {
            setFocusable(false)
            setClippingEnabled(false)
            val w = this.width
            // Shifts the popup left by how much wider it is than the anchor, so their right edges
            // line up. A 300 px popup under a 100 px button gets xoff -200.
            val xoff = (-(w - view.width))
            showAsDropDown(view, xoff, 0)
            setOnDismissListener {
                isShowPop = false
            }
        }



    }

    /**
     * Binds the three quality buttons. Each one sets both quality labels, plays the matching
     * address from mLiveAddr and closes the popup. Before the addresses have loaded, a tap does
     * nothing.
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

    /**
     * Builds the gift chat message from mGift, giftNum and the current combo count. It sends the
     * message as JSON text through the chat fragment's message handler, then clears the pending
     * message and any delayed-send timer. Without a logged-in user or loaded room details, nothing
     * happens. A missing chat layout skips only the send.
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
                    setFansLv(liveDet.fansInfo?.grade.judgeNull())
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
                mCurrentGiftMessage = null
                mSendGiftCountDownTimer?.apply {
                    cancel()
                }
                mSendGiftCountDownTimer = null
            }
        }
    }

    /**
     * Global-layout listener on root. It compares the visible window height with root's height and
     * scrolls root up by the hidden height while the keyboard counts as shown, or back to 0
     * otherwise. The listener is called only when that state flips, with isVisibleForLast as
     * memory.
     */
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
            // Example: a 2000 px root with 1200 px visible gives 0.6, below 0.8, so the keyboard
            // counts as shown and root scrolls by 800.
            if (isKeyboardShow) {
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

    interface IKeyBoardVisibleListener {
        fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int)
    }

    /**
     * Sets up the screen in this order: keyboard tracking, player, SVGA callback and danmaku view,
     * then loadData. After that come the layout for the starting orientation, every control
     * listener, reward banners, the turn task, the horn list and the watch ticker.
     */
    override fun initData(savedInstanceState: Bundle?) {
        //保持唤醒状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //设置软键盘监听
        addOnSoftKeyBoardVisibleListener(find(R.id.rlLandInput), object : IKeyBoardVisibleListener {
            override fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int) {
                showKey = visible
            }
        })
        //绕过系统默认全屏的设置
        rootView.fitsSystemWindows = false
        anchorId = intent.getStringExtra("anchorId")
        //初始化直播播放器
        initPlayer()
        //初始化礼物动画
        animationView.callback = object : SVGACallback {
            // When an animation finishes, the next queued gift is taken off loadAnims. The view is
            // removed first so that showTxGift can attach it again with the new drawable.
            override fun onFinished() {
                //设置动画播放状态
                isAnimRuning = false
                if (loadAnims.isNotEmpty()) {
                    val bean = loadAnims[0]
                    loadAnims.remove(bean)
                    find<FrameLayout>(R.id.frameVideo).removeView(animationView)
                    showTxGift(bean)
                }
            }

            override fun onPause() {
            }

            override fun onRepeat() {
            }

            // Marks the view busy on every frame. While this flag is set, loadAnimation queues new
            // gifts instead of interrupting.
            override fun onStep(frame: Int, percentage: Double) {
                //设置动画播放状态
                isAnimRuning = true
            }
        }
        //初始化弹幕
        initDanmuku()
        //加载数据
        loadData()
        //直播流刷新按钮监听
        find<ImageView>(R.id.btnRefresh).onClickDelay {
            if (currentUrl != null) {
                setStream(currentUrl!!)
            }
        }
        //分享按钮监听
        find<ImageButton>(R.id.btnShare).onClickDelay {
            // Sharing needs loaded room details. The link and title are built from the anchor id
            // and name.
            if (mLiveDet != null) {
                val shareInfo = ShareInfo()
                shareInfo.url = "https://m.liveshare.example/room/${judgeNull(mLiveDet?.anchorId)}"
                shareInfo.title = "${judgeNull(mLiveDet?.userName)}的直播间"
                shareInfo.desc = getString(R.string.share_desc)
                shareInfo.anchorId = mLiveDet?.anchorId
                ShareDialog.show(this@LiveActivity, shareInfo)
            }
        }
        // Lays out the orientation the activity starts in. onConfigurationChanged repeats this on
        // later rotations.
        if (ScreenUtils.isLandscape()) {//全屏
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            find<FrameLayout>(R.id.frameVideo).layoutParams = params
            find<LinearLayout>(R.id.llBottom).setGone(false)
            find<ImageButton>(R.id.btnFull).setGone(false)

            find<LinearLayout>(R.id.llLandLeft).setGone(true)
            find<LinearLayout>(R.id.llLandRight).setGone(true)
            find<LinearLayout>(R.id.rlLandInput).setGone(true)
            find<RewardLayout>(R.id.rewardLayout).setGone(true)
            find<Button>(R.id.btnProLiveType).setGone(true)
            find<ImageButton>(R.id.btnGift).setGone(true)
            isLandSpace = true
            if (isLiving && false) {
                find<ImageButton>(R.id.btnFull).setGone(true)
                find<Button>(R.id.btnProLiveType).setGone(true)
            } else {
                find<ImageButton>(R.id.btnFull).setGone(false)
                find<Button>(R.id.btnProLiveType).setGone(false)
            }
            BarUtils.setNavBarVisibility(this@LiveActivity, false)
        } else {//竖屏
            // Integer division keeps a 16:9 frame. A 1080 px wide screen gives 1080 / 16 = 67, and
            // 67 × 9 = 603 px.
            val height = (resources.displayMetrics.widthPixels / 16 * 9)
            val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            BarUtils.setNavBarVisibility(this@LiveActivity, true)
            find<DanmakuView>(R.id.mDanmakuView).clear()
            find<FrameLayout>(R.id.frameVideo).layoutParams = params
            //显示奖励按钮
            find<RewardLayout>(R.id.rewardLayout).setGone(false)
            find<LinearLayout>(R.id.llBottom).setGone(true)
            find<LinearLayout>(R.id.llLandLeft).setGone(false)
            find<LinearLayout>(R.id.llLandRight).setGone(false)
            find<LinearLayout>(R.id.rlLandInput).setGone(false)
            find<ImageButton>(R.id.btnFull).setGone(false)
            find<ImageButton>(R.id.btnGift).setGone(false)
            find<Button>(R.id.btnProLiveType).setGone(false)
            BarUtils.setNavBarVisibility(this@LiveActivity, true)
            isLandSpace = false
            // Image danmaku run only in landscape, so their animations are cancelled and their
            // views removed here.
            landAnimations.forEach {
                it.first.cancel()
                find<FrameLayout>(R.id.frameVideo).removeView(it.second)
            }
        }

        //播放暂停按钮监听
        find<ImageView>(R.id.btnPlay).onClickDelay {
            // Toggles playback and swaps the icon to match the new state.
            if (mLivePlayer.isPlaying) {
                mLivePlayer.pause()
                find<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.icon_bofang)
            } else {
                mLivePlayer.resume()
                find<ImageView>(R.id.btnPlay).setImageResource(R.mipmap.icon_zanting)
            }
        }

        //直播清晰度切换监听（普通直播间）
        find<Button>(R.id.btnLiveType).onClickDelay {
            showDownPop(find(R.id.btnLiveType), false)
        }
        //直播清晰度切换监听（生猛直播间）
        find<Button>(R.id.btnProLiveType).onClickDelay {
            showDownPop(find(R.id.btnProLiveType), false)
        }
        //输入框改变监听
        find<EditText>(R.id.etDanmu).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Caps input at 50 characters. Longer text is cut to its first 50 characters and the
            // cursor moved to the end. The watcher is removed around setText so that the change
            // does not call back into this method.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 50) {
                    find<EditText>(R.id.etDanmu).removeTextChangedListener(this)
                    showTip("内容长度不能大于50个字")
                    val str = s.toString().substring(0, 50)
                    find<EditText>(R.id.etDanmu).setText(str)
                    find<EditText>(R.id.etDanmu).setSelection(str.length)
                    find<EditText>(R.id.etDanmu).addTextChangedListener(this)
                    return
                }
            }
        })
        //输入框事件监听
        find<EditText>(R.id.etDanmu).setOnEditorActionListener { p0, actionId, p2 ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                //弹幕点击
                val token = SPUtils.getInstance().token
                // Keyboard send path. It runs the same checks as btnSend: a login token, non-empty
                // text and no word from TUIKit.sensitives. Only then is the field cleared and the
                // message built.
                if (token.isNullOrEmpty()) {
                    KeyboardUtils.hideSoftInput(find<EditText>(R.id.etDanmu))
                    toLogin()
                    return@setOnEditorActionListener false
                }
                var content = find<EditText>(R.id.etDanmu).text.toString()
                if (content.isEmpty()) {
                    showTip(find<EditText>(R.id.etDanmu).hint.toString())
                    return@setOnEditorActionListener false
                }
                // The first sensitive word found in the text blocks the send and shows a tip.
                val sensitive = TUIKit.sensitives.firstOrNull {
                    content.contains(it)
                }
                if (sensitive != null) {
                    showTip("发送内容中包含敏感词")
                    return@setOnEditorActionListener false
                }
                find<EditText>(R.id.etDanmu).setText("")
                val bean = LiveChatBean()
                // Identity fields come from the current user, and manager, guard and noble fields
                // from the room. With no current user these stay unset, but the message is still
                // built and sent.
                App.mCurrentUser?.let {
                    bean.userName = it.userName
                    bean.isAnchor = it.isAnchor
                    bean.roomManage = mLiveDet!!.isRoomManage
                    bean.isSuperManager = mLiveDet!!.isSuperManager
                    bean.guardCode = mLiveDet!!.guardCode
                    bean.isNoble = Constants.LIVE.isNoble
                    bean.personality = it.personality
                    bean.sex = it.sex
                    bean.fans = it.fans
                    bean.follow = it.follow
                    bean.level = it.userLv
                    bean.userId = it.userId
                    bean.userIcon = it.userIcon
                }
                // Adds fan level, fan name and the chosen danmaku colour. It reads chatFragment,
                // which must exist by this point.
                setFansInfo(bean)
                // Type 0 marks a plain chat message, while onMainThread(MessageInfo) treats type 1
                // as a room entry.
                bean.type = 0
                bean.content = content
                App.setChatBean(bean)
                addDanmu(bean)
                val gson = Gson()
                // With no chat layout, the action returns false after the text was cleared and
                // shown locally.
                if (chatFragment?.chatLayout == null) return@setOnEditorActionListener false
                chatFragment?.chatLayout?.inputLayout?.messageHandler?.sendMessage(MessageInfoUtil.buildTextMessage(gson.toJson(bean)))
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        find<ImageView>(R.id.btnDanmu).onClick {
            if (isShowDanmu) {
                find<ImageView>(R.id.btnDanmu).setImageResource(R.mipmap.icon_danmu_guan)
            } else {
                find<ImageView>(R.id.btnDanmu).setImageResource(R.mipmap.icon_danmu_kai)
            }
            // Only the icon changes here. addDanmu checks isShowDanmu for each new danmaku, so
            // danmaku already on screen stay.
            isShowDanmu = !isShowDanmu
        }
        //竖屏完成按钮监听
        find<ImageButton>(R.id.btnFinish).onClick {
            // In landscape the finish button returns to portrait instead of closing.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                finish()
            } else {
                changePortrait()
            }
        }
        //全屏变换按钮监听
        find<ImageButton>(R.id.btnFull).onClick {
            // Only flips the requested orientation. The layout itself changes in
            // onConfigurationChanged.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                changeLandspcape()
            } else {
                changePortrait()
            }
        }
        //弹幕控件监听
        find<DanmakuView>(R.id.mDanmakuView).setOnDanmakuClickListener(object : IDanmakuView.OnDanmakuClickListener {

            override fun onDanmakuClick(danmakus: IDanmakus?): Boolean {
                return true
            }

            override fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean {
                return true
            }

            // A tap on the danmaku area shows the controls if the title bar is gone. Otherwise it
            // hides the title, full-screen and quality buttons and passes false to setGone for the
            // input bar. Either way the keyboard is hidden.
            override fun onViewClick(view: IDanmakuView?): Boolean {
                if (find<RelativeLayout>(R.id.rlTitle).visibility == View.GONE) {
                    showVideoControl()
                } else {
                    find<RelativeLayout>(R.id.rlTitle).visibility = View.GONE
                    find<ImageButton>(R.id.btnFull).visibility = View.GONE
                    find<Button>(R.id.btnProLiveType).visibility = View.GONE
                    find<LinearLayout>(R.id.rlLandInput).setGone(false)
                }
                KeyboardUtils.hideSoftInput(find<EditText>(R.id.etDanmu))
                return true
            }

        })

        //关注按钮
        find<LinearLayout>(R.id.btnFollow1).onClickDelay {
            val token = SPUtils.getInstance().token
            if (token.isNullOrEmpty()) {
                toLogin()
                return@onClickDelay
            }
            // Following needs a token and a user other than the anchor. The request type chosen
            // here decides which onReceive branch updates the button and count.
            if (App.mCurrentUser!!.userId == mLiveDet!!.userId) {
                Toast.makeText(this@LiveActivity, "不能关注自己", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            mLiveDet?.let {
                if (it.isFollow != 1)
                    presenter.setType(TYPE_LIVE_FOLLOW).followAnchor(it.userId)
                else
                    presenter.setType(TYPE_LIVE_UNFOLLOW).unfollowAnchor(it.userId)
            }
        }

        //关注按钮
        find<Button>(R.id.btnFollow).onClickDelay {
            val token = SPUtils.getInstance().token
            if (token.isNullOrEmpty()) {
                toLogin()
                return@onClickDelay
            }
            // Same follow/unfollow toggle on mLiveDet.isFollow, for the second follow button.
            mLiveDet?.let {
                if (it.isFollow != 1)
                    presenter.setType(TYPE_LIVE_FOLLOW).followAnchor(it.userId)
                else
                    presenter.setType(TYPE_LIVE_UNFOLLOW).unfollowAnchor(it.userId)
            }
        }

        //送礼按钮监听
        find<ImageButton>(R.id.btnGift).onClick {
            // Opens the gift dialog anchored to the tapped button.
            showGiftDialog(this@LiveActivity, it!!)
        }
        //直播间发送按钮监听
        find<TextView>(R.id.btnSend).onLoginClickDelay {
            // Same login, empty-text and sensitive-word checks as the keyboard send path.
            val token = SPUtils.getInstance().token
            if (token.isNullOrEmpty()) {
                KeyboardUtils.hideSoftInput(find<EditText>(R.id.etDanmu))
                toLogin()
                return@onLoginClickDelay
            }
            var content = find<EditText>(R.id.etDanmu).text.toString()
            if (content.isEmpty()) {
                showTip(find<EditText>(R.id.etDanmu).hint.toString())
                return@onLoginClickDelay
            }
            val sensitive = TUIKit.sensitives.firstOrNull {
                content.contains(it)
            }
            if (sensitive != null) {
                showTip("发送内容中包含敏感词")
                return@onLoginClickDelay
            }
            find<EditText>(R.id.etDanmu).setText("")
            val bean = LiveChatBean()
            App.mCurrentUser?.let {
                bean.userName = it.userName
                bean.isAnchor = it.isAnchor
                bean.roomManage = mLiveDet!!.isRoomManage
                bean.isSuperManager = mLiveDet!!.isSuperManager
                bean.guardCode = mLiveDet!!.guardCode
                bean.isNoble = Constants.LIVE.isNoble
                bean.personality = it.personality
                bean.sex = it.sex
                bean.fans = it.fans
                bean.follow = it.follow
                bean.level = it.userLv
                bean.userId = it.userId
                bean.userIcon = it.userIcon

            }
            setFansInfo(bean)
            bean.type = 0
            bean.content = content
            App.setChatBean(bean)
            // mustShow raises this danmaku to priority 1.
            addDanmu(bean, mustShow = true)
            val gson = Gson()
            if (chatFragment?.chatLayout == null) return@onLoginClickDelay
            chatFragment?.chatLayout?.inputLayout?.messageHandler?.sendMessage(MessageInfoUtil.buildTextMessage(gson.toJson(bean)))
        }
        //举报按钮监听
        find<ImageButton>(R.id.btnReport).onLoginClickDelay {
            val info = ReportInfo()
            info.userId = mLiveDet?.userId
            info.anchorName = mLiveDet?.userName
            info.roomTitle = mLiveDet?.roomTitle
            ActivityBuilder.startReportActivity(this@LiveActivity, 0, info)
        }
        //初始化打赏控件
        initRewardView()

        startTurnTask()
        initLabaAdapter()
        initWatchPoint()
    }

    /**
     * Ticks first after 15 minutes and then every 15 minutes on the IO scheduler. Each tick goes
     * to WatchPointConsumer.
     */
    private fun initWatchPoint() {
        mWatchInterval = Observable.interval(15, 15, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe(WatchPointConsumer)
    }

    /**
     * Copies the fan level and brand name from the room details and converts the chat fragment's
     * current danmaku colour to hex.
     */
    private fun setFansInfo(chatBean: LiveChatBean) {
        chatBean.fansLv = mLiveDet!!.fansInfo?.grade.judgeNull()
        chatBean.fansName = mLiveDet!!.fansInfo?.fansBrandGradeName.judgeNull()
        chatBean.danmuColor = OtherUtil.toHexEncoding(chatFragment!!.mCurrentDanmuColor)
    }

    /**
     * The pull addresses, null until loadStreamUrl succeeds.
     */
    fun getMLiveAddr() = mLiveAddr

    /**
     * Requests the room details, which LoadDataConsumer receives while errors are dropped. It
     * posts the group member count for 5 s later and builds the danmaku colour picker.
     */
    private fun loadData() {
        sevice.getLiveDet(anchorId!!)
                .compose(RxJavaUtils().applySchedulers<BaseResponse>())
                .subscribe(LoadDataConsumer(this), { })

        handler.postDelayed({
            getGroupNumber()
        }, 5000)

        // Seven colours. Position 0 is black and open to everyone.
        val colors = arrayListOf(Color.BLACK, Color.parseColor("#FF02A7F0"), Color.parseColor("#FF70B603"), Color.parseColor("#FFEC808D"), Color.parseColor("#FFF59A23"), Color.parseColor("#FF8400FF"), Color.parseColor("#FFFF196A"))
        val adapter2 = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_danmu_colors, colors) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                helper.itemView.setBackgroundColor(item)
                helper.itemView.isSelected = item == chatFragment?.mCurrentDanmuColor
            }
        }
        adapter2.setOnItemClickListener { adapter, view, position ->
            // each color past the first needs five more fan levels
            if (position > 0 && (position - 1) * 5 > mLiveDet!!.fansInfo.grade) {
                return@setOnItemClickListener
            }

            // The choice goes to the chat fragment, to its chat bean as hex, and to preferences
            // under "danmuColor".
            val color = adapter.getItem(position) as Int
            chatFragment!!.mCurrentDanmuColor = color
            adapter.notifyDataSetChanged()

            val getHex = OtherUtil.toHexEncoding(chatFragment!!.mCurrentDanmuColor)
            chatFragment!!.chatBean.danmuColor = getHex

            SpUtil.saveString("danmuColor", getHex)
        }
        // Users at fan level 0 get a toast. Everyone else toggles the colour list.
        findViewById<ImageView>(R.id.btnCaiDanmu).onLoginClickDelay { view ->
            if (mLiveDet!!.fansInfo.grade == 0) {
                Toast.makeText(this@LiveActivity, "您还不是粉丝,无法选择彩色弹幕", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<RecyclerView>(R.id.rv_danmu_colors2).visibility = if (findViewById<RecyclerView>(R.id.rv_danmu_colors2).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        findViewById<RecyclerView>(R.id.rv_danmu_colors2).adapter = adapter2
    }

    /**
     * Fetches the pull addresses. On success it also asks the presenter for the room's fire count,
     * copies the response data into LiveAddressModel through a Gson round trip, and starts on
     * hdUrl. Errors are ignored.
     */
    fun loadStreamUrl() {
        sevice.getPullUrl(anchorId!!)
                .compose(RxJavaUtils().applySchedulers<BaseResponse>())
                .subscribe({
                    presenter.setType(TYPE_LIVE_FIRE).getGiftFire(anchorId!!)

                    mLiveAddr = Gson().fromJson(Gson().toJson(it.data), LiveAddressModel::class.java)
                    setStream(mLiveAddr!!.hdUrl)
                }, { })
    }

    /**
     * Loads another anchor's room into this same instance without recreating it.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        anchorId = intent?.getStringExtra("anchorId").judgeNull()
        println("新直播------" + anchorId)
        loadData()
    }

    /**
     * Creates the player on the videoView surface, with PlayListener receiving its events. It must
     * run before any setStream, pause or resume call.
     */
    fun initPlayer() {
        mLivePlayer = TXLivePlayer(this)
        mLivePlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoView))
        mLivePlayer.setRenderMode(1)
        mLivePlayer.setPlayListener(PlayListener(this))
    }

    /**
     * EventBus handler for IM messages. Only a text first element is read.
     */
    @Subscribe
    fun onMainThread(msgInfo: MessageInfo) {
        val timMessage = msgInfo.timMessage
        if (timMessage.getElement(0) is TIMTextElem) {
            val elem = timMessage.getElement(0) as TIMTextElem
            val json = elem.text
            // The &quot; entities are turned back into quotes before the JSON check, or the
            // payload would fail to parse.
            val content = json.replace(Regex("&quot;"), "\"")
            // JSON payloads become a LiveChatBean that is also stored in App.chatBean. Any other
            // text becomes a bean carrying only the content.
            if (content.startsWith("{")) {
                val chatBean = Gson().fromJson(content, LiveChatBean::class.java)
                App.chatBean = chatBean
                // Type 1 is a room entry. The content is rewritten as the name plus an entry note
                // and shown with inRoom and mustShow, so a fan above level 6 gets the entry
                // background.
                if (chatBean.type == 1) {
                    val spannableString = SpannableString(chatBean.userName + " 进入直播间")
                    spannableString.setSpan(ForegroundColorSpan(UiUtils.instance.getColor(R.color.colorYellow)), chatBean.userName.length, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    chatBean.content = chatBean.userName + " 进入直播间"
                    addDanmu(chatBean, true, true)
                } else {
                    addDanmu(chatBean)
                }
            } else {
                val chatBean = LiveChatBean()
                chatBean.content = elem.text
                addDanmu(chatBean)
            }
        }
    }

    /**
     * Configures danmaku: at most five scrolling lines, merging of duplicates off, 1.2 for both
     * scroll speed and text scale, the two cache stuffers and a margin of 40. It then prepares the
     * view, which starts itself from the prepared callback.
     */
    private fun initDanmuku() {
        val maxLinesPair = HashMap<Int, Int>()
        maxLinesPair[BaseDanmaku.TYPE_SCROLL_RL] = 5 // 滚动弹幕最大显示5行

        // 设置是否禁止重叠
        val overlappingEnablePair = HashMap<Int, Boolean?>()
        overlappingEnablePair[BaseDanmaku.TYPE_SCROLL_RL] = true
        overlappingEnablePair[BaseDanmaku.TYPE_FIX_TOP] = true

        mContext = DanmakuContext.create().setDanmakuStyle(0, 3f)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.2f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(MyCacheStuffer2(), mBackgroundCacheStuffer)
                .setMaximumLines(maxLinesPair)
                .preventOverlapping(overlappingEnablePair)
                .setDanmakuMargin(40)
        val parser = defaultDanmakuParser
        findViewById<DanmakuView>(R.id.mDanmakuView)?.run {

            setCallback(object : DrawHandler.Callback {
                override fun updateTimer(timer: DanmakuTimer) {}
                override fun drawingFinished() {}

                override fun danmakuShown(danmaku: BaseDanmaku) {

                }

                override fun prepared() {
                    this@LiveActivity.findViewById<DanmakuView>(R.id.mDanmakuView).start()
                }
            })
            setOnDanmakuClickListener(DanmakuClickListener())
            prepare(parser, mContext)
            showFPS(false)
            enableDanmakuDrawingCache(true)
        }


    }

    /**
     * Each read creates a new parser. initDanmuku reads it once.
     */
    val defaultDanmakuParser: BaseDanmakuParser
        get() = DefaultDanmakuParser()

    /**
     * Drops the danmaku when danmaku are switched off, in portrait, or when the view is missing.
     * The colour comes from a six-character hex code with full alpha added in front, and anything
     * else gives white. Guard codes 1 to 3, then noble, then entries of fans above level 6 choose
     * the padding and background in that order. The cache stuffer reads them from the tag map.
     */
    private fun addDanmu(chatBean: LiveChatBean, inRoom: Boolean = false, mustShow: Boolean = false) {
        //显示开关拦截弹幕    横向模式拦截弹幕
        if (!isShowDanmu || !isLandSpace || findViewById<DanmakuView>(R.id.mDanmakuView) == null) {
            return
        }

        val content = chatBean.content
        val danmuColor = chatBean.danmuColor
        val grade = chatBean.fansLv
        val guardCode = chatBean.guardCode
        val isOpenCar = chatBean.isNoble
        val danmaku = mContext!!.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL)

        //扩展tag
        val map = HashMap<String, Any>()
        danmaku.textColor = if (danmuColor?.length == 6) Color.parseColor("#FF$danmuColor") else Color.WHITE    //字体颜色
        if (guardCode == "1") {
            danmaku.textColor = Color.WHITE
            map["leftPadding"] = DensityUtil.dip2px(App.context, 56f)
            map["rightPadding"] = DensityUtil.dip2px(App.context, 26f)
            map["topPadding"] = DensityUtil.dip2px(App.context, 18f)
            map["bottomPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["backgroundId"] = R.drawable.bg_danmu_junwang
        } else if (guardCode == "2") {
            danmaku.textColor = Color.WHITE    //字体颜色
            map["leftPadding"] = DensityUtil.dip2px(App.context, 50f)
            map["rightPadding"] = DensityUtil.dip2px(App.context, 14f)
            map["topPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["bottomPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["backgroundId"] = R.drawable.bg_danmu_qinwang
        } else if (guardCode == "3") {
            danmaku.textColor = Color.WHITE    //字体颜色
            map["leftPadding"] = DensityUtil.dip2px(App.context, 56f)
            map["rightPadding"] = DensityUtil.dip2px(App.context, 22f)
            map["topPadding"] = DensityUtil.dip2px(App.context, 12f)
            map["bottomPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["backgroundId"] = R.drawable.bg_danmu_guowang
        } else if (isOpenCar == 1) {
            danmaku.textColor = Color.WHITE    //字体颜色
            map["leftPadding"] = DensityUtil.dip2px(App.context, 26f)
            map["rightPadding"] = DensityUtil.dip2px(App.context, 26f)
            map["topPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["bottomPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["backgroundId"] = R.drawable.bg_danmu_guizu
        } else if (inRoom && grade > 6) {
            danmaku.textColor = Color.parseColor("#FF5C3F00")    //字体颜色
            map["leftPadding"] = DensityUtil.dip2px(App.context, 42f)
            map["rightPadding"] = DensityUtil.dip2px(App.context, 14f)
            map["topPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["bottomPadding"] = DensityUtil.dip2px(App.context, 10f)
            map["backgroundId"] = R.drawable.bg_fans_inroom
        } else {
            danmaku.textColor = Color.WHITE    //字体颜色
            map["leftPadding"] = 0
            map["rightPadding"] = 0
            map["topPadding"] = 0
            map["bottomPadding"] = 0
            map["backgroundId"] = 0
        }
        danmaku.tag = map
        danmaku.text = content
        danmaku.padding = 0
        danmaku.priority = 0
        // Entry messages and the user's own danmaku pass mustShow, so only they are raised to priority 1.
        danmaku.priority = if (mustShow) 1 else 0  // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        danmaku.isLive = true
        // Scheduled 500 ms past the view's current time, with a 13 sp text size.
        danmaku.time = findViewById<DanmakuView>(R.id.mDanmakuView).currentTime + 500
        danmaku.textSize = DensityUtil.sp2px(App.context, 13f).toFloat()
        findViewById<DanmakuView>(R.id.mDanmakuView).addDanmaku(danmaku)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val currentTime = System.currentTimeMillis()
                // ignore repeated back presses within 800 ms
                if (currentTime - lastBackTime < 800) {
                    return true
                }
                lastBackTime = currentTime
                // In landscape, back closes an open gift dialog first and otherwise returns to
                // portrait. In portrait it finishes. Other keys call super but report false.
                if (isLandSpace) {
                    if (giftDialog?.dialog == null || !giftDialog!!.dialog!!.isShowing)
                        changePortrait()
                    else {
                        giftDialog!!.dismiss()
                    }
                    true
                } else {
                    finish()
                    true
                }
            }
            else -> {
                super.onKeyDown(keyCode, event)
                false
            }
        }
    }

    private fun changeLandspcape() {
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun changePortrait(){
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Restarts the 5 s timer for showRunnable, cancelling any pending run.
     */
    fun showInput() {
        if (showRunnable != null)
            handler.removeCallbacks(showRunnable)
        handler.postDelayed(showRunnable, 5000)
    }

    /**
     * Shows the title bar. In portrait with details loaded, it sets the full-screen and quality
     * buttons by live state. In landscape it passes true to setGone for the input bar and hides
     * the navigation bar. showRunnable runs 5 s later.
     */
    private fun showVideoControl() {
        if (showRunnable != null)
            handler.removeCallbacks(showRunnable)
        if (!isLandSpace) {
            rlTitle.visibility = View.VISIBLE
            if (null != mLiveDet) {
                if (isLiving && !isLandSpace) {
                    btnFull.setGone(true)
                    btnProLiveType.setGone(true)
                } else {
                    btnFull.setGone(false)
                    btnProLiveType.setGone(false)
                }
            }
        } else {
            rlTitle.visibility = View.VISIBLE
            rlLandInput.setGone(true)
        }
        if (isLandSpace) {
            BarUtils.setNavBarVisibility(this,false)
        }
        handler.postDelayed(showRunnable, 5000)
    }

    /**
     * Pauses the player, a prepared danmaku view and the reward layout. onResume undoes each,
     * resuming danmaku only if the view is actually paused.
     */
    override fun onPause() {
        super.onPause()
        mLivePlayer.pause()
        if (findViewById<DanmakuView>(R.id.mDanmakuView) != null) {
            val danmakuView: DanmakuView = findViewById<View>(R.id.mDanmakuView) as DanmakuView
            if (danmakuView.isPrepared) {
                findViewById<DanmakuView>(R.id.mDanmakuView).pause()
            }
        }
        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        mLivePlayer.resume()
        if (findViewById<DanmakuView>(R.id.mDanmakuView) != null) {
            val danmakuView: DanmakuView = findViewById<View>(R.id.mDanmakuView) as DanmakuView
            if (danmakuView.isPrepared && danmakuView.isPaused) {
                findViewById<DanmakuView>(R.id.mDanmakuView).resume()
            }
        }
        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onResume()
        }
    }

    /**
     * Fills the recommendation cards from HomeLive.liveList. Two or more entries fill both cards
     * from the first two, which mPushLives keeps. One entry fills only the first card, and none
     * fills neither. Every branch sets the same tvPush and rewardLayout state.
     */
    override fun onReceive(data: BaseResponse) {
        mPushLives.clear()
        val gsonInfo = Gson().toJson(data.data)
        val homePlayBean: HomeLive = Gson().fromJson(gsonInfo, HomeLive::class.java)
        if (homePlayBean.liveList.size >= 2) {
            mPushLives.addAll(homePlayBean.liveList.subList(0, 2))
            btnLive1.onClick {
                ActivityBuilder.startLiveActivity(this@LiveActivity, homePlayBean.liveList[0].anchorId)
            }
            tvLiveName1.text = homePlayBean.liveList[0].anchorName.toString()
            tvLiveLook1.text = homePlayBean.liveList[0].guardNum.toString()
            tvLivePopularity1.text = showFire(homePlayBean.liveList[0].fireNum).toString()
            tvLiveTitle1.text = homePlayBean.liveList[0].liveTitle.toString()
            ivLive1.loadUrl(homePlayBean.liveList[0].livePic)
            iv_hot_tag.setGone(homePlayBean.liveList[0].isRecommend>0)
            tvLiveName2.text = homePlayBean.liveList[1].anchorName.toString()
            tvLiveLook2.text = homePlayBean.liveList[1].guardNum.toString()
            tvLivePopularity2.text = showFire(homePlayBean.liveList[1].fireNum).toString()
            tvLiveTitle2.text = homePlayBean.liveList[1].liveTitle.toString()
            ivLive2.loadUrl(homePlayBean.liveList[1].livePic)
            btnLive2.onClick {
                ActivityBuilder.startLiveActivity(this@LiveActivity, homePlayBean.liveList[1].anchorId)
            }
            iv_hot_tag2.setGone(homePlayBean.liveList[1].isRecommend>0)
            btnLive2.setGone(true)
            btnLive1.setGone(true)
            tvPush.setGone(true)
            rewardLayout.setGone(false)
        } else if (homePlayBean.liveList.size == 1){
            btnLive1.onClick {
                ActivityBuilder.startLiveActivity(this@LiveActivity, homePlayBean.liveList[0].anchorId)
            }
            tvLiveName1.text = homePlayBean.liveList[0].anchorName.toString()
            tvLiveLook1.text = homePlayBean.liveList[0].guardNum.toString()
            tvLivePopularity1.text = showFire(homePlayBean.liveList[0].fireNum).toString()
            tvLiveTitle1.text = homePlayBean.liveList[0].liveTitle.toString()
            ivLive1.loadUrl(homePlayBean.liveList[0].livePic)
            iv_hot_tag.setGone(homePlayBean.liveList[0].isRecommend>0)
            btnLive2.setGone(false)
            btnLive1.setGone(true)
            tvPush.setGone(true)
            rewardLayout.setGone(false)
        } else {
            btnLive2.setGone(false)
            btnLive1.setGone(false)
            tvPush.setGone(true)
            rewardLayout.setGone(false)
        }
    }

    /**
     * Presenter results by request type. Follow and unfollow update the button, change the count
     * by one and rebroadcast. A btnGive result pays the returned order under TYPE_PAY. TYPE_PAY
     * sends the gift message, then applies it locally. TYPE_LIVE_FIRE shows the fire figure.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        if (type == TYPE_LIVE_FOLLOW) {
            Toast.makeText(this@LiveActivity, data.msg, Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.tvFollow).text = "已关注"
            findViewById<Button>(R.id.btnFollow).text = "已关注"
            findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
            findViewById<ImageView>(R.id.ivFollow).setGone(false)
            findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
            mLiveDet?.isFollow = 1
            findViewById<TextView>(R.id.tvFollowNum).text = "${++mLiveDet!!.followNum}"
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
        } else if (type == R.id.btnGive) {
            //礼物支付返回
            val orderNum = Gson().fromJson(json, OrderNum::class.java)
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
                // A failed payment sends at once with no timer. showLocalGiftMessage still runs
                // afterwards, whatever the outcome.
                mSendGiftCountDownTimer?.cancel()
                mSendGiftCountDownTimer = null
                sendGiftMessage()
            }
            showLocalGiftMessage()
        } else if (type == TYPE_LIVE_UNFOLLOW) {
            Toast.makeText(this@LiveActivity, data.msg, Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.tvFollow).text = "关注"
            findViewById<Button>(R.id.btnFollow).text = "关注"
            findViewById<ImageView>(R.id.ivFollow).setGone(true)
            findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.main_color))
            findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_red_button)
            mLiveDet?.isFollow = 0
            findViewById<TextView>(R.id.tvFollowNum).text = "${--mLiveDet!!.followNum}"
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
        } else if (type == TYPE_LIVE_FIRE) {
            val fireModel = Gson().fromJson(json, LiveGiftFireModel::class.java)
            // fireNum and giftNum are added together before showFire formats them.
            findViewById<TextView>(R.id.tvFireNum).text = String.format("%s", showFire(fireModel.fireNum + fireModel.giftNum))
        } else if (type == TYPE_LIVE_DATA) {

        }
    }

    /**
     * Radio messages of type 1 become image danmaku, and other types are ignored.
     */
    @Subscribe
    fun onMainThread(message: RadioMessage) {
        when (message.type) {
            1 -> addImageDanmu(message)
        }
    }

    /**
     * Slides a tappable banner from 1.2 parent widths on the right to 1.2 on the left over 12 s,
     * so it starts and ends fully off screen. A tap opens the message's room.
     */
    private fun addImageDanmu(message: RadioMessage) {
        val translateAnimation: TranslateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.2f,
                Animation.RELATIVE_TO_PARENT, -1.2f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f)
        translateAnimation.duration = 12000
        val view = View.inflate(this, R.layout.layout_lan_danmu, null)
        findViewById<FrameLayout>(R.id.frameVideo).addView(view)
        view.onClick {
            startActivity<LiveActivity>("anchorId" to message.anchorId)
        }
        view.startAnimation(translateAnimation)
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
            // Types 3 and 4 are gift beans (giftType + 2 in showLocalGiftMessage) and play the
            // SVGA animation.
            showTxGift(message)
        }
        if (isLandSpace) {
            App.mCurrentUser?.apply {
                val sendGiftBean = SendGiftBean(this.userId, message.giftId, this.userName,
                        message.giftName, message.giftPic, 5000L)

                sendGiftBean.theSendGiftSize = message.giftNum

                showGift(message)
            }
        }
    }

    /**
     * Prepares the shared SVGA view and starts decoding. The view is attached to frameVideo only
     * when it has no parent, so repeated gifts never add it twice.
     */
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

    /**
     * Decodes the gift's SVGA from giftTxPic. If nothing is playing, it loops comboNum * giftNum
     * times, so combo 2 with 3 gifts plays 6 loops. Otherwise the gift is queued, but only if more
     * than 800 ms have passed since the last start or queue, which thins out bursts. Decode errors
     * and malformed URLs are ignored.
     */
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
                        val loop = chatLiveBean.comboNum * chatLiveBean.giftNum
                        animationView.loops = loop
                        animationView.startAnimation()
                        showAminTime = System.currentTimeMillis()
                    } else {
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

    /**
     * Redoes the orientation layout after a rotation, posting HIDE_KEY first.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        EventBus.getDefault().post(MessageEvent(MessageEvent.HIDE_KEY))

        if (ScreenUtils.isLandscape()) {//横屏
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
            )
            findViewById<FrameLayout>(R.id.frameVideo).layoutParams = layoutParams

            findViewById<LinearLayout>(R.id.llBottom).setGone(false)
            findViewById<ImageButton>(R.id.btnFull).setGone(false)
            findViewById<Button>(R.id.btnProLiveType).setGone(false)

            findViewById<LinearLayout>(R.id.llLandLeft).setGone(true)
            findViewById<LinearLayout>(R.id.llLandRight).setGone(true)
            findViewById<LinearLayout>(R.id.rlLandInput).setGone(true)
            findViewById<RewardLayout>(R.id.rewardLayout).setGone(true)
            findViewById<ImageButton>(R.id.btnGift).setGone(true)

            true.also { isLandSpace = it }
            BarUtils.setNavBarVisibility(this, false)

        } else {//竖屏
            BarUtils.setNavBarVisibility(this, true)
            val resources = this.resources
            val dm = resources.displayMetrics
            // 16:9 video area in portrait
            val i = dm.widthPixels / 16 * 9
            val videoParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                i
            )

            findViewById<DanmakuView>(R.id.mDanmakuView).clear()
            findViewById<FrameLayout>(R.id.frameVideo).layoutParams = videoParams
            findViewById<RewardLayout>(R.id.rewardLayout).setGone(false)
            findViewById<LinearLayout>(R.id.llBottom).setGone(true)

            findViewById<LinearLayout>(R.id.llLandLeft).setGone(false)
            findViewById<LinearLayout>(R.id.llLandRight).setGone(false)
            findViewById<LinearLayout>(R.id.rlLandInput).setGone(false)
            // This branch is portrait, so btnFull and btnProLiveType are hidden while live.
            if (isLiving) {
                findViewById<ImageButton>(R.id.btnFull).setGone(true)
                findViewById<Button>(R.id.btnProLiveType).setGone(true)
            } else {
                findViewById<ImageButton>(R.id.btnFull).setGone(false)
                findViewById<Button>(R.id.btnProLiveType).setGone(false)
            }
            findViewById<ImageButton>(R.id.btnGift).setGone(false)
            false.also { isLandSpace = it }

            landAnimations.forEach {
                it.first.cancel()
                findViewById<FrameLayout>(R.id.frameVideo).removeView(it.second)
            }
        }
    }

    /**
     * Empty URLs are ignored and leave currentUrl as it was. isSwitch defaults to false, and every
     * caller here uses that default, so playback restarts through startPlay.
     */
    fun setStream(url: String, isSwitch: Boolean = false) {
        if (url.isEmpty()) {
            return
        }
        currentUrl = url
        if (isSwitch) {
            mLivePlayer.switchStream(url)
        } else {
            mLivePlayer.startPlay(url, 3)
        }
    }

    /**
     * Requests the turn task, bound to the activity lifecycle, and starts the countdown with the
     * returned minutes. Failures are ignored.
     */
    private fun startTurnTask() {
        NetClient.api.getTurnTask(UserHelper.getUserToken()).compose(NetworkScheduler.compose())
            .bindToLifecycle(this).subscribe(object : NetResponse<RestResult<TurnTaskModel>>(this, false) {
                override fun success(data: RestResult<TurnTaskModel>) {
                    if (data.isSuccess && data.data != null) {
                        startTurnCountDown(data.data!!.time)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    /**
     * Converts minutes to milliseconds, so 3 becomes 180000. Zero or a negative value does
     * nothing. Any running countdown is cancelled first, so only one runs at a time.
     */
    private fun startTurnCountDown(minite: Long) {
        if (minite <= 0) return
        mCountDownTimer?.cancel()
        mCountDownTimer = object : CountDownTimer(minite * 60 * 1000, 1000L){
            override fun onFinish() {
                autoCompleteTurn()
            }

            override fun onTick(millisUntilFinished: Long) {
            }

        }
        mCountDownTimer?.start()
    }
    private fun autoCompleteTurn() {

        // Reports the finished task. A failure or an unsuccessful result shows no dialog and
        // starts no new countdown.
        NetClient.api.finishTurnTask(UserHelper.getUserToken()).compose(NetworkScheduler.compose())
            .bindToLifecycle(this@LiveActivity).subscribe(object : NetResponse<RestResult<TurnTaskModel>>(this, false) {
                override fun success(data: RestResult<TurnTaskModel>) {
                    if (data.isSuccess) {
                        // A finished task opens the wheel; the countdown restarts with the
                        // returned time, so turns chain until the time is zero or less.
                        showTurnDialog()
                        startTurnCountDown(data.data!!.time)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    /**
     * Dialog with two buttons: one opens a web page whose address ends with the URL-encoded user
     * token, and one closes it.
     */
    private fun showTurnDialog() {

        val dialog = Dialog(this, R.style.NormalDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_turn, null)

        view.findViewById<View>(R.id.layout_go).setOnClickListener {
            ActivityBuilder.startWebActivity(this, 2, "", ServiceConfig.host("https://m.live.example/bigwheel?t=") + EncodeUtils.urlEncode(UserHelper.getUserToken()))

            dialog.dismiss()
        }
        view.findViewById<View>(R.id.img_close).setOnClickListener {
            dialog.dismiss()
        }

        dialog.setContentView(view)
        dialog.show()
    }


    @Subscribe
    fun onMessageEvent(message: ImMessageEvent) {
        // Horn messages join the display queue. ANCHOR_LIVE_FORBIDDEN marks the room as not live,
        // adjusts the controls and stops playback while keeping the last frame.
        when (message.type) {
            ImMessageEvent.TYPE_LABA -> {
                addLabaMsg(
                    Gson().fromJson(message.data as String, ImLabaModel::class.java)
                )
            }
            ImMessageEvent.ANCHOR_LIVE_FORBIDDEN -> {
                findViewById<LinearLayout>(R.id.llPush).setGone(false)
                findViewById<TextView>(R.id.tvPush).setGone(false)
                isLiving = false
                findViewById<ImageButton>(R.id.btnFull).setGone(false)
                findViewById<Button>(R.id.btnProLiveType).setGone(false)
                findViewById<ImageView>(R.id.iv_live_forbidden).setGone(true)
                mLivePlayer.stopPlay(false)
            }
        }
    }

    /**
     * Horn row adapter. The propCode values flh, fqh and qfh choose the background, caption and
     * caption colour. Any other code sets none of these.
     */
    private fun initLabaAdapter() {
        mLabaAdapter =
            object : BaseQuickAdapter<ImLabaModel, BaseViewHolder>(R.layout.item_im_laba, mLabaShowList) {
                override fun convert(helper: BaseViewHolder, item: ImLabaModel) {
                    helper.setText(R.id.tv_user_name, item.sendUserName)
                    helper.setText(R.id.tv_laba_content, item.hornContent)
                    helper.getView<ImageView>(R.id.iv_laba).loadGif(item.propPic)
                    when(item.propCode) {
                        "flh" -> {
                            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_im_laba_fenlei)
                            helper.setText(R.id.tv_mid_info, "发送了分类喇叭消息:")
                            helper.setTextColor(R.id.tv_mid_info, Color.parseColor("#FFFEC5C5"))
                        }
                        "fqh" -> {
                            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_im_laba_fenqu)
                            helper.setText(R.id.tv_mid_info, "发送了分区喇叭消息:")
                            helper.setTextColor(R.id.tv_mid_info, Color.parseColor("#FFB2E6FF"))
                        }
                        "qfh" -> {
                            helper.setBackgroundRes(R.id.ll_bg, R.drawable.bg_im_laba_quanzhan)
                            helper.setText(R.id.tv_mid_info, "发送了全站喇叭消息:")
                            helper.setTextColor(R.id.tv_mid_info, Color.parseColor("#FFFF9731"))
                        }
                    }
                }
        }
        findViewById<RecyclerView>(R.id.rv_laba).adapter = mLabaAdapter
    }
    /**
     * Queues the message and starts the display only when no countdown is running, so messages
     * play one at a time.
     */
    private fun addLabaMsg(labaMsg: ImLabaModel) {
        mLabaList.add(labaMsg)
        if (mLabaCountDown == null) showLabaMsg()
    }
    /**
     * Shows the queue head for its duration. When that ends, the message is removed and the next
     * one shown, or, if the queue is empty, the list is hidden and the countdown cleared.
     */
    private fun showLabaMsg() {
        if (mLabaList.isEmpty()) return
        val labaMsg = mLabaList[0]
        // display time depends on the horn type
        val duration = when(labaMsg.propCode) {
            "flh" -> 6000L
            "fqh" -> 8000L
            "qfh" -> 10000L
            else -> 3000L
        }
        mLabaCountDown = object : CountDownTimer(duration, 1000) {
            override fun onFinish() {
                mLabaList.remove(labaMsg)
                if (mLabaList.isNotEmpty()) showLabaMsg()
                else {
                    findViewById<RecyclerView>(R.id.rv_laba).visibility = View.GONE
                    mLabaCountDown = null
                }
            }
            override fun onTick(millisUntilFinished: Long) {

            }
        }
        findViewById<RecyclerView>(R.id.rv_laba).visibility = View.VISIBLE
        mLabaShowList.clear()
        mLabaShowList.add(mLabaList[0])
        mLabaAdapter?.notifyDataSetChanged()
        mLabaCountDown?.start()
    }

    override fun statusColorResId()=R.color.transparent

    private fun loadPushLive(){

    }






    private fun showGift(gift:LiveChatBean){

    }

    /**
     * Releases what this screen started: player and video view, danmaku, reward layout, the SVGA
     * view, all timers, the watch ticker and every pending handler callback.
     */
    override fun onDestroy() {
        super.onDestroy()
        mLivePlayer.stopPlay(true) // true 代表清除最后一帧画面
        findViewById<TXCloudVideoView>(R.id.videoView).onDestroy()

        findViewById<DanmakuView?>(R.id.mDanmakuView)?.release()

        findViewById<RewardLayout?>(R.id.rewardLayout)?.onDestroy()


        findViewById<LinearLayout>(R.id.rlLandInput).setGone(false)


        if(mLiveDet != null){
            if(TIMManager.getInstance().loginUser.isNotEmpty()){
                // Deletes the room group's conversation and local messages, only when an IM user
                // is logged in.
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, mLiveDet!!.imGroupId)
            }
        }
        animationView.stopAnimation(true)



        mCountDownTimer?.cancel()

        mLabaCountDown?.cancel()

        mWatchInterval?.dispose()

        mSendGiftCountDownTimer?.cancel()
        handler.removeCallbacksAndMessages(null)

    }


    override fun getLayoutId()= R.layout.activity_live


}
