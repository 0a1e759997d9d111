package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.danmu.MyCacheStuffer2
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.RxJavaUtils
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.SpUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.imsdk.TIMTextElem
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.tencent.rtmp.ITXLivePlayListener
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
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
import org.greenrobot.eventbus.Subscribe

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {

    companion object {
        /**
         * Kept in the companion object, so one landscape flag is shared by every LiveActivity
         * instance rather than held per screen.
         */
        private var isLandSpace = false
    }

    var anchorId: String? = null

    var chatFragment: LiveChatFragment? = null

    lateinit var mLivePlayer: TXLivePlayer

    private var mWatchInterval: Disposable? = null

    private fun initWatchPoint() {
        // The first tick comes after 15 minutes and then every 15 minutes on the io scheduler. The
        // disposable is kept so the timer can be cancelled.
        mWatchInterval = Observable.interval(15, 15, TimeUnit.MINUTES)
                .subscribeOn(Schedulers.io())
                .subscribe { }
    }

    private var mLiveAddr: LiveAddressModel? = null

    private var isShowDanmu = false

    fun getMLiveDet() = mLiveDet

    private var mLiveDet: LiveDetails? = null

    private fun setFansInfo(chatBean: LiveChatBean) {
        // Needs mLiveDet and chatFragment to be set already; otherwise the non-null assertions
        // throw.
        chatBean.fansLv = mLiveDet!!.fansInfo?.grade.judgeNull()
        chatBean.fansName = mLiveDet!!.fansInfo?.fansBrandGradeName.judgeNull()
        chatBean.danmuColor = OtherUtil.toHexEncoding(chatFragment!!.mCurrentDanmuColor)
    }

    fun getMLiveAddr() = mLiveAddr

    private fun loadData() {
        sevice.getLiveDet(anchorId!!)
                .compose(RxJavaUtils().applySchedulers())
                .subscribe {
                    // The response data goes through a JSON round trip to be read as LiveDetails.
                    mLiveDet = Gson().fromJson(Gson().toJson(it.data), LiveDetails::class.java)
                }

        // This runs on a fixed five-second delay and does not wait for the detail request above to
        // return.
        Handler().postDelayed({
            getGroupNumber()
        }, 5000)

        val colors = arrayListOf(Color.BLACK, Color.parseColor("#FF02A7F0"), Color.parseColor("#FF70B603"), Color.parseColor("#FFEC808D"), Color.parseColor("#FFF59A23"), Color.parseColor("#FF8400FF"), Color.parseColor("#FFFF196A"))
        val adapter2 = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_danmu_colors, colors) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                helper.itemView.setBackgroundColor(item)
                // The selection follows the fragment's current colour. notifyDataSetChanged below
                // re-runs this for every row.
                helper.itemView.isSelected = item == chatFragment?.mCurrentDanmuColor
            }
        }
        adapter2.setOnItemClickListener { adapter, view, position ->
            // each color past the first needs five more fan levels
            if (position > 0 && (position - 1) * 5 > mLiveDet!!.fansInfo.grade) {
                return@setOnItemClickListener
            }

            val color = adapter.getItem(position) as Int
            chatFragment!!.mCurrentDanmuColor = color
            adapter.notifyDataSetChanged()

            val getHex = OtherUtil.toHexEncoding(chatFragment!!.mCurrentDanmuColor)
            chatFragment!!.chatBean.danmuColor = getHex

            // The chosen colour is stored as hex under "danmuColor".
            SpUtil.saveString("danmuColor", getHex)
        }
        findViewById<ImageView>(R.id.btnCaiDanmu).onLoginClickDelay { view ->
            if (mLiveDet!!.fansInfo.grade == 0) {
                Toast.makeText(this@LiveActivity, "您还不是粉丝,无法选择彩色弹幕", Toast.LENGTH_SHORT).show()
            } else {
                findViewById<RecyclerView>(R.id.rv_danmu_colors2).visibility = if (findViewById<RecyclerView>(R.id.rv_danmu_colors2).visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
        }
        findViewById<RecyclerView>(R.id.rv_danmu_colors2).adapter = adapter2
    }

    private lateinit var sevice: ApiSevice

    fun loadStreamUrl() {
        sevice.getPullUrl(anchorId!!)
                .compose(RxJavaUtils().applySchedulers())
                .subscribe {
                    // The gift request is sent on every successful pull-URL response, before the
                    // stream starts.
                    presenter.setType(TYPE_LIVE_FIRE).getGiftFire(anchorId!!)

                    mLiveAddr = Gson().fromJson(Gson().toJson(it.data), LiveAddressModel::class.java)
                    setStream(mLiveAddr!!.hdUrl)
                }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // A missing extra goes through judgeNull, and then loadData fetches the detail for the new
        // anchor.
        anchorId = intent?.getStringExtra("anchorId").judgeNull()
        println("新直播------" + anchorId)
        loadData()
    }

    fun initPlayer() {
        mLivePlayer = TXLivePlayer(this)
        mLivePlayer.setPlayerView(findViewById<TXCloudVideoView>(R.id.videoView))
        mLivePlayer.setRenderMode(1)
        mLivePlayer.setPlayListener(object : ITXLivePlayListener {
            override fun onPlayEvent(event: Int, param: Bundle?) {}

            override fun onNetStatus(status: Bundle?) {}
        })
    }

    @Subscribe
    fun onMainThread(msgInfo: MessageInfo) {
        val timMessage = msgInfo.timMessage
        // Only the first element of the message is inspected. Non-text messages are ignored.
        if (timMessage.getElement(0) is TIMTextElem) {
            val elem = timMessage.getElement(0) as TIMTextElem
            val json = elem.text
            // The &quot; entities are turned back into quotes before the JSON check, or the
            // payload would fail to parse.
            val content = json.replace(Regex("&quot;"), "\"")
            // Only text starting with "{" is parsed as a LiveChatBean. Anything else is shown as
            // plain text with default styling.
            if (content.startsWith("{")) {
                val chatBean = Gson().fromJson(content, LiveChatBean::class.java)
                // App.chatBean is overwritten with the most recent parsed message.
                App.chatBean = chatBean
                // For type 1, the content is replaced with the user's name and the entry suffix
                // before it is shown.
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

                // Drawing begins only once prepare() below reports that the view is ready.
                override fun prepared() {
                    this@LiveActivity.findViewById<DanmakuView>(R.id.mDanmakuView).start()
                }
            })
            setOnDanmakuClickListener(object : IDanmakuView.OnDanmakuClickListener {
                override fun onDanmakuClick(danmakus: IDanmakus): Boolean {
                    return false
                }

                override fun onDanmakuLongClick(danmakus: IDanmakus): Boolean {
                    return false
                }

                override fun onViewClick(view: IDanmakuView): Boolean {
                    return false
                }
            })
            prepare(parser, mContext)
            showFPS(false)
            enableDanmakuDrawingCache(true)
        }


    }

    /**
     * Each access builds a new parser.
     */
    val defaultDanmakuParser: BaseDanmakuParser
        get() = object : BaseDanmakuParser() {
            // The parser returns an empty set, so every item comes in through addDanmaku.
            public override fun parse(): Danmakus {
                return Danmakus()
            }
        }

    var mContext: DanmakuContext? = null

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
        // Only an exact six-digit hex string is used, with full alpha prefixed, so "02A7F0"
        // becomes 0xFF02A7F0. A null or other-length value falls back to white.
        danmaku.textColor = if (danmuColor?.length == 6) Color.parseColor("#FF$danmuColor") else Color.WHITE    //字体颜色
        // The first match wins. Guard codes "1" to "3" outrank the noble flag, and that outranks
        // the in-room fan style.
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
        // Only entry messages pass mustShow, so they are the only items raised to priority 1.
        danmaku.priority = if (mustShow) 1 else 0  // 可能会被各种过滤器过滤并隐藏显示，所以提高等级
        danmaku.isLive = true
        // Each item is scheduled half a second ahead of the view's current clock.
        danmaku.time = findViewById<DanmakuView>(R.id.mDanmakuView).currentTime + 500
        danmaku.textSize = DensityUtil.sp2px(App.context, 13f).toFloat()
        findViewById<DanmakuView>(R.id.mDanmakuView).addDanmaku(danmaku)
    }

    private val mBackgroundCacheStuffer = object : BaseCacheStuffer.Proxy() {
        override fun prepareDrawing(danmaku: BaseDanmaku, fromWorkerThread: Boolean) {}

        override fun releaseResource(danmaku: BaseDanmaku) {}
    }

    var lastBackTime: Long = 0

}
