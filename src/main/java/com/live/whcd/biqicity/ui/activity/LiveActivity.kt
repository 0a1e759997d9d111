package com.live.whcd.biqicity.ui.activity

import android.os.CountDownTimer
import android.os.Handler
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.bean.im.ImLabaModel
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.LiveAnchorFragment
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.fragment.LiveDetailsGuardFragment
import com.live.whcd.biqicity.ui.fragment.LiveRankFragment
import com.live.whcd.biqicity.ui.fragment.VideoListFragment
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.tencent.imsdk.TIMGroupManager
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.rtmp.TXLivePlayer
import io.reactivex.disposables.Disposable
import master.flame.danmaku.danmaku.model.android.DanmakuContext
import org.jetbrains.anko.startActivity

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {

    companion object {
        /**
         * Lives in the companion object, so the value is shared by every LiveActivity instance and
         * outlives any one of them.
         */
        var isLandSpace = false
    }

    val mFragments = arrayListOf<Fragment>()
    private val titles = arrayListOf<String>()
    private var mAdapter: MyFragementChangePagerAdapter? = null
    var anchorFragment: LiveAnchorFragment? = null
    var guardFragment: LiveDetailsGuardFragment? = null
    var liveRankFragment: LiveRankFragment? = null
    var shortvideoFragment: VideoListFragment? = null
    var wanbaFragment: WanbaListFragment? = null
    private var mLiveDet: LiveDetails? = null
    lateinit var mLivePlayer: TXLivePlayer
    private var mLiveAddr: LiveAddressModel? = null
    private var currentUrl: String? = null//当前播放的地址
    var chatFragment: LiveChatFragment? = null

    private var giftDialog: LandBottomGiftDialog? = null
    private var popupWindow: CommonPopupWindow? = null

    private var mLabaAdapter: BaseQuickAdapter<ImLabaModel, BaseViewHolder>? = null
    private var mLabaCountDown: CountDownTimer? = null
    private var mLabaShowList = ArrayList<ImLabaModel>()
    private var mLabaList = ArrayList<ImLabaModel>()

    private var mSendGiftCountDownTimer: CountDownTimer? = null
    private var mCountDownTimer: CountDownTimer? = null


    var isLiving: Boolean = false//是否直播
    private var mWatchInterval: Disposable? = null

    private var mLastGift: LiveChatBean? = null
    private var mCurrentGiftMessage: LiveChatBean? = null
    private var mLastGiftTime: Long = 0
    private var mGift: Gift? = null
    private var mComboCount = 1

    private var isAnimRuning = false
    private var showAminTime: Long = 0

    private var showKey = false

    private var isShowPop: Boolean = false
    private var lastBackTime: Long = 0

    private val TYPE_LIVE_DATA = 1
    private val TYPE_LIVE_FOLLOW = 2
    private val TYPE_LIVE_UNFOLLOW = 3
    private val TYPE_LIVE_FIRE = 4
    private val TYPE_PAY = 10

    fun showRechargDialog() {
        DialogUtil.showDoubleTitleContentDialog(this, "充值", "银票不够了，请先充值", "取消", "确定") { b, _ ->
            if (b) {
                startActivity<RechargeActivity>()
            }
        }
    }

    private fun getGroupNumber() {
        // Does nothing until the live details have loaded, since the IM group id comes from them.
        mLiveDet?.let {
            TIMGroupManager.getInstance().getGroupMembers(it.imGroupId, GroupNumberCallBack(it, this@LiveActivity))
        }
    }

    override fun onClick(gift: Gift?, num: Int) {
        // Without a token the user is sent to log in, and the gift dialog is closed first.
        // giftDialog must already exist here.
        if (SPUtils.instance.getToken().isNullOrEmpty()) {
            toLogin()
            giftDialog!!.dismiss()
            return
        }
        if (gift != null) {
            // Both App.mCurrentUser and mLiveDet must be loaded by now; either being null throws.
            if (App.mCurrentUser!!.userId == mLiveDet!!.userId) {
                showTip("不可以给自己送礼")
                return
            }
            // A gift can be sent if some are already held (gift.num > 0) or the gold covers the
            // whole batch. For example, 3 gifts at 50 gold each need at least 150.
            if (gift.num > 0 || mLiveDet!!.gold >= gift.gold * num) {
                mGift = Constants.LIVE.mGift
                val currt = System.currentTimeMillis()
                // A click within 2000 ms of the previous one drops any giftRunnable still queued
                // before reposting, so a queued send goes out only with the latest giftNum. The
                // lastTime check skips this on the very first click.
                if (currt - lastTime <= 2000 && lastTime != 0L) {//防止点击太快连续发送
                    handler.removeCallbacks(giftRunnable)
                }
                lastTime = currt
                // This is written before the post because giftRunnable is handed only the activity
                // and the count travels through this field.
                giftNum = num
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
    private val handler = Handler()

    /**
     * 发送礼物
     */
    private var giftNum: Int = 0
    private var giftCombNum = 1
    private var lastTime: Long = 0
    private var isShowDanmu = true

    /**
     * Built during construction with this activity, so handler, declared above, is already set
     * when the runnable is created.
     */
    private val giftRunnable = GiftRunnable(this)

    private val sevice =
        RetrofitHelper().retrofit!!.create(ApiSevice::class.java)

    private var mContext = DanmakuContext.create()
    private val mBackgroundCacheStuffer = BackgroundCacheStuffer()

    private val showRunnable by lazy { ShowRunnable(this) }
    private val mPushLives by lazy { ArrayList<LiveChatBean>() }
    private val landAnimations by lazy { ArrayList<LiveChatBean>() }
    private val animationView by lazy { SVGAImageView(this) }
    private val layoutParams by lazy {
        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
    private val parser = SVGAParser(this)
    private val loadAnims by lazy { ArrayList<LiveChatBean>() }

    private var anchorId: String? = null


}
