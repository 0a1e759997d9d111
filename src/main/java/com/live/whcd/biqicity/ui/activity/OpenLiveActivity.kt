/*
 * Runs the anchor side of a live broadcast. A TXLivePusher previews the camera, the presenter is
 * asked to open the room, and pushing starts once the open reply supplies the URL. Presenter
 * replies reach the onReceive overloads and onError, told apart by the type set before each call.
 * Live details join the IM group and start a three-minute report that refreshes the fire total.
 * Chat JSON from EventBus feeds the message list, the gift banner and an SVGA queue, and closing
 * leads to LiveEndActivity with the duration, the entrant count and the fire gained.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FlashlightUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.StatisticsModel
import com.live.whcd.biqicity.bean.response.LiveDetailModel
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.OpenLive
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.OpenLiveMessageAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.OpenLiveRankDialog
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.tencent.rtmp.ITXLivePushListener
import com.tencent.rtmp.TXLivePushConfig
import com.tencent.rtmp.TXLivePusher
import com.tencent.rtmp.ui.TXCloudVideoView
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import de.hdodenhof.circleimageview.CircleImageView
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.net.MalformedURLException
import java.net.URL
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe

class OpenLiveActivity : BaseActivity(), CommonPopupWindow.ViewInterface {


    var anchorId: String? = null
    var isOpenLive = false
    var lastGift: LiveChatBean? = null
    var combo = 1
    var giftCombNum = 1
    var mLiveDet: LiveDetailModel? = null
    /**
     * Fire total (fireNum + giftNum) from the first TYPE_FIRE response; showStaticsInfo subtracts
     * it from the closing total, and mFireBaselineSet keeps later responses from overwriting it.
     */
    private var mStatisticsInFire: Long = 0
    private var mFireBaselineSet = false
    /**
     * Raised once for each type 1 message in onMainThread and passed to LiveEndActivity as the
     * entrant figure.
     */
    private var mStatisticsPerson: Long = 0
    /**
     * Kept so getGroupInfo can dispose an earlier timer before starting a new one.
     */
    var mGetGroupInfoInterval: Disposable? = null
    var openLight = false
    var openBeauty = false
    var isMote = false
    /**
     * Either 0 or 1; copied into mLivePushConfig.homeOrientation and flipped by tv_screen_change.
     */
    var mScreenOrientation = 0
    /**
     * Set from the open response in onReceive; the orientation toggle restarts the pusher with
     * this URL.
     */
    private var mPushUrl = ""
    /**
     * True while the front camera is in use; starts true and flips on each switchCamera.
     */
    var isFount = true
    /**
     * Taken when the activity object is created, and used as the stream start for the rank dialog
     * and for the duration sent to LiveEndActivity.
     */
    private var mStartLiveTime: Long = System.currentTimeMillis()

    override fun getLayoutId(): Int {
        return R.layout.activity_open_live
    }


    /**
     * Wires the popup's flash, camera-switch and beauty buttons inside view, and also the mute
     * button, which is looked up on the activity layout rather than in view. Each popup action
     * dismisses the popup after it runs.
     */
    override fun getChildView(view: View, layoutResId: Int) {
        val tvBeauty = view.findViewById<TextView>(R.id.tvBeauty)
        val tvLight = view.findViewById<TextView>(R.id.tvLight)
        val ivBeauty = view.findViewById<ImageView>(R.id.ivBeauty)
        val ivLight = view.findViewById<ImageView>(R.id.ivLight)
        val btnLight = view.findViewById<View>(R.id.btnLight)
        val btnBeauty = view.findViewById<View>(R.id.btnBeauty)
        val btnReversal = view.findViewById<View>(R.id.btnReversal)


        FlashlightUtils.isFlashlightEnable()
        //闪光灯

        btnLight.onClickDelay {
            // The torch state is kept only in openLight and handed to the pusher on each tap.
            openLight = !openLight
            mLivePusher.turnOnFlashLight(openLight)
            popupWindow?.dismiss()
        }

        //切换闪光灯是否隐藏
        btnLight.setGone(!isFount)

        //转换前后置摄像头
        btnReversal.onClickDelay {
            popupWindow?.dismiss()
            isFount = !isFount
            mLivePusher.switchCamera()
            //切换闪光灯是否隐藏
            btnLight.setGone(!isFount)

        }


        //开启美颜
        btnBeauty.onClickDelay {
            if (!openBeauty) { //*** 美颜和 滤镜设置
                // Turning beauty on passes 5 for each of the three levels after the first
                // argument; turning it off passes zeros, and the label and icon swap to offer the
                // opposite action.
                mLivePusher.setBeautyFilter(0, 5, 5, 5)
                openBeauty = true
                tvBeauty.text = "关美颜"
                ivBeauty.setImageResource(R.mipmap.icon_guanmeiyan)
            } else {  //关闭美颜和滤镜
                mLivePusher.setBeautyFilter(0, 0, 0, 0)
                openBeauty = false
                tvBeauty.text = "开美颜"
                ivBeauty.setImageResource(R.mipmap.icon_kaimeiyan)
            }
            popupWindow?.dismiss()
        }
        val btnVoice = findViewById<ImageView>(R.id.btnVoice)
        // Mute state lives only in isMote; each tap flips it, tells the pusher and swaps the icon.
        btnVoice.onClickDelay {
            isMote = !isMote
            mLivePusher.setMute(isMote)
            if (isMote)
                findViewById<ImageView>(R.id.btnVoice).setImageResource(R.mipmap.icon_jingyin)
            else {
                findViewById<ImageView>(R.id.btnVoice).setImageResource(R.mipmap.icon_shengyin)
            }

        }

    }

    private val handler by lazy {
        Handler()
    }
    /**
     * Posted 2000 ms after a gift; showGift removes and reposts it while the banner shows, so the
     * banner lasts until 2 s after the last gift.
     */
    val giftItemRunnable = Runnable { findViewById<RelativeLayout>(R.id.rlGiftItem)?.setGone(false) }

    /**
     * A gift counts as a repeat only when user, giftId and giftNum all match lastGift and the
     * banner is still visible; then combo rises and shows as "x combo". Otherwise the sender's
     * comboNum is shown and combo resets to 1. Example: three equal gifts, each under 2 s apart,
     * show comboNum, then x 2, then x 3.
     */
    private fun showGift(gift: LiveChatBean) {
        if (lastGift != null) {
            if (lastGift!!.userId == gift.userId && lastGift!!.giftId == gift.giftId &&
                    gift.giftNum == lastGift!!.giftNum) {
                if (findViewById<RelativeLayout>(R.id.rlGiftItem).visibility == View.VISIBLE) {
                    combo++
                    findViewById<TextView>(R.id.tvGiftUserName).text = gift.userName
                    findViewById<TextView>(R.id.tvGiftName).text = "送出" + gift.giftName
                    findViewById<TextView>(R.id.tvGiftNum).text = gift.giftNum.toString()
                    findViewById<TextView>(R.id.tvGiftComb).text = "x $combo"
                } else {
                    findViewById<TextView>(R.id.tvGiftUserName).text = gift.userName
                    findViewById<TextView>(R.id.tvGiftName).text = "送出" + gift.giftName
                    findViewById<TextView>(R.id.tvGiftNum).text = gift.giftNum.toString()
                    findViewById<TextView>(R.id.tvGiftComb).text = "x " + gift.comboNum
                    combo = 1
                }
            } else {
                findViewById<TextView>(R.id.tvGiftUserName).text = gift.userName
                findViewById<TextView>(R.id.tvGiftName).text = "送出" + gift.giftName
                findViewById<TextView>(R.id.tvGiftNum).text = gift.giftNum.toString()
                findViewById<TextView>(R.id.tvGiftComb).text = "x " + gift.comboNum
                combo = 1
            }
        } else {
            findViewById<TextView>(R.id.tvGiftUserName).text = gift.userName
            findViewById<TextView>(R.id.tvGiftName).text = "送出" + gift.giftName
            findViewById<TextView>(R.id.tvGiftNum).text = gift.giftNum.toString()
            findViewById<TextView>(R.id.tvGiftComb).text = "x " + gift.comboNum
            combo = 1
        }
        if (gift.giftNum == 1) {
            findViewById<TextView>(R.id.tvGiftNum).setGone(false)
        } else {
            findViewById<TextView>(R.id.tvGiftNum).setGone(true)
        }

        // Items in the running combo: combo 3 with giftNum 10 gives 30.
        giftCombNum = combo * gift.giftNum
        findViewById<ImageView>(R.id.ivGiftPic).loadUrl(gift.giftPic)
        lastGift = gift
        // A hidden banner gets the in-animation and a new timer; a visible one only has its timer
        // restarted.
        if (findViewById<RelativeLayout>(R.id.rlGiftItem).visibility == View.GONE) {
            findViewById<RelativeLayout>(R.id.rlGiftItem).setGone(true)

            val animation = AnimUtils.getInAnimation(this)
            findViewById<RelativeLayout>(R.id.rlGiftItem).animation = animation
            handler.postDelayed(giftItemRunnable, 2000)
        } else {
            handler.removeCallbacks(giftItemRunnable)
            handler.postDelayed(giftItemRunnable, 2000)
        }
    }

    /**
     * Shared by initData and the orientation toggle; each change takes effect only when the config
     * is assigned to mLivePusher.config again.
     */
    val mLivePushConfig by lazy {
        TXLivePushConfig()
    }

    val mLivePusher by lazy {
        TXLivePusher(this)
    }

    /**
     * Config is applied before startCameraPreview, and the open and detail requests go out only
     * when the intent carries anchorId. Pushing itself starts later, in onReceive, once the open
     * response gives the URL.
     */
    override fun initData(savedInstanceState: Bundle?) {
        //屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mLivePushConfig.homeOrientation = mScreenOrientation
        mLivePusher.config = mLivePushConfig
        mLivePusher.startCameraPreview(findViewById<TXCloudVideoView>(R.id.videoView))
        mLivePusher.setPushListener(object : ITXLivePushListener {
            override fun onNetStatus(p0: Bundle?) {
            }

            override fun onPushEvent(p0: Int, p1: Bundle?) {
            }

        })
        anchorId = intent.getStringExtra("anchorId")
        // The room number from the intent shows first and is replaced by roomNo when the live
        // details arrive.
        findViewById<TextView>(R.id.tvRoomNum).text = "房间号:" + intent.getStringExtra("roomNum")
        if (!anchorId.isNullOrEmpty()) {
            // Type 0 marks the open request, so onError can spot a duplicate open;
            // TYPE_LIVE_DETAILS routes the detail reply to the branch that joins the group.
            presenter.setType(0).openOrCloseLive(anchorId!!, 1, true)
            presenter.setType(TYPE_LIVE_DETAILS).getLiveDet(anchorId!!)
        }


        findViewById<LinearLayout>(R.id.btnRank).onClickDelay {
            // The dialog gets the live details and the stream start time.
            val rankDialog = OpenLiveRankDialog(mLiveDet!!, mStartLiveTime)
            rankDialog.show(supportFragmentManager, "OpenLiveDialogFragment")
        }

        findViewById<ImageView>(R.id.btnClose).onClickDelay {
            showCloseDialog()
        }

        val user = SPUtils.getInstance().userInfo
        if (user != null) {
            findViewById<CircleImageView>(R.id.ivHead).loadAvatar(user.userIcon)
            findViewById<TextView>(R.id.tvTitle).text = user.userName+""
        }

        findViewById<ImageView>(R.id.btnShare).onClickDelay {
            val info = ShareInfo()
            // Share needs the live details, so a tap before they arrive does nothing; the link is
            // built from anchorId and the title from userName.
            if (mLiveDet == null) return@onClickDelay
            info.url = "https://m.live.example/" + mLiveDet!!.anchorId
            info.title = mLiveDet!!.userName + "的直播间"
            ShareDialog.show(this, info)
        }

        findViewById<ImageView>(R.id.btnCamera).onClickDelay {
            val btnCamera = findViewById<ImageView>(R.id.btnCamera)
            showDownPop(btnCamera)
        }


        // The first reply to this request sets the baseline in mStatisticsInFire.
        presenter.setType(TYPE_FIRE).getGiftFire(anchorId!!)




        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = RecyclerView.VERTICAL
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.recyclerView).adapter = msgAdapter

        // onStep marks an animation as playing and onFinished clears it; if gifts are queued, the
        // oldest is taken, the view is detached, and showTxGift reattaches it and loads that gift.
        animationView.callback = object : SVGACallback {
            override fun onFinished() {
                isShowAnim = false
                // play the next queued gift animation
                if (loadAnims.isNotEmpty()) {
                    val msg = loadAnims[0]
                    loadAnims.removeAt(0)
                    findViewById<FrameLayout>(R.id.frameVideo).removeView(animationView)
                    showTxGift(msg)
                }
            }

            override fun onPause() {

            }

            override fun onRepeat() {

            }

            override fun onStep(frame: Int, percentage: Double) {
                isShowAnim = true
            }

        }
        //关闭放大红包
        findViewById<ImageView>(R.id.iv_close_packet).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_send_redpacket).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.layout_send_packet).setOnClickListener {
            showSendPacketDialog()
        }
        // Flips between the two orientations: 0 to 1 rotates rendering by 270, and 1 back to 0
        // uses 0. Either way the config is reapplied and startPusher is called again with
        // mPushUrl, so the stream takes the new home orientation.
        findViewById<TextView>(R.id.tv_screen_change).onClickDelay {
            if (mScreenOrientation == 0) {
                mScreenOrientation = 1
                mLivePushConfig.homeOrientation = mScreenOrientation
                mLivePusher.config = mLivePushConfig
                mLivePusher.setRenderRotation(270)
                mLivePusher.startPusher(mPushUrl)
                findViewById<TextView>(R.id.tv_screen_change).setText("切换为横屏")
                Toast.makeText(this@OpenLiveActivity, "切换成功", Toast.LENGTH_SHORT).show()
            } else if (mScreenOrientation == 1) {
                mScreenOrientation = 0
                mLivePushConfig.homeOrientation = mScreenOrientation
                mLivePusher.config = mLivePushConfig
                mLivePusher.setRenderRotation(0)
                mLivePusher.startPusher(mPushUrl)
                findViewById<TextView>(R.id.tv_screen_change).setText("切换为竖屏")
                Toast.makeText(this@OpenLiveActivity, "切换成功", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun showDownPop(view: View) {
        // The x offset lines up the right edges of popup and anchor: popup width 300 and anchor
        // width 60 give -240.
        popupWindow!!.showAsDropDown(view, -(popupWindow!!.width - view.width), 0)
    }

    /**
     * Confirming sends closeLive with type 2, whose reply leads to the statistics screen; the
     * other choice keeps streaming.
     */
    fun showCloseDialog() {
        DialogUtil.showDoubleTitleContentDialog(this,
                "提示",
                "你确定要关闭直播间吗?", "继续直播", "关闭直播") { confirmed: Boolean, _: Dialog ->
            if (confirmed)
                presenter.setType(2).closeLive(anchorId!!)
        }
    }

    /**
     * Built on first use; setViewOnclickListener(this) links it to getChildView.
     */
    private val popupWindow by lazy {
        CommonPopupWindow.Builder(this)
                .setView(R.layout.popup_open_live)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()
    }

    override fun initToolBar() {
        BarUtils.setStatusBarVisibility(this, false)

        // On API 28 and above the layout extends under the status bar and into display cutouts on
        // the short edges.
        if (Build.VERSION.SDK_INT >= 28) {
            //全屏
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            val lp = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp

        }

    }


    override fun onPause() {
        super.onPause()
        // The push pauses with the activity and resumes in onResume, so the stream follows the
        // activity's foreground state.
        mLivePusher.pausePusher()
    }

    override fun onResume() {
        super.onResume()
        mLivePusher.resumePusher()
    }

    /**
     * Handles the open response: data is reserialised through Gson into OpenLive, the push URL is
     * the trimmed rtmpUrl followed by liveCode, pushing starts, and isOpenLive is set so onDestroy
     * will close the room.
     */
    override fun onReceive(data: BaseResponse) {
        val data1 = Gson().toJson(data.data)
        val live: OpenLive = Gson().fromJson(data1, OpenLive::class.java)
        mPushUrl = live.rtmpUrl.trim() + live.liveCode
        mLivePusher.startPusher(mPushUrl)
        isOpenLive = true
    }

    override fun onError(throwable: Throwable, type: Int) {
        // Type 0 is the open request. An error whose message contains 重复 sends a close with type
        // 1, and that reply in onReceive sends the open again.
        if (type == 0) {
            if (!throwable.message.isNullOrEmpty() && throwable.message!!.contains("重复")) {
                anchorId?.run {
                    presenter.setType(1).closeLive(this)
                }
            } else {
                // Reached for any other opening error; the screen is left because no
                // stream was opened.
                Toast.makeText(this, "${throwable.message}", Toast.LENGTH_SHORT).show()
                finish()
            }
        } else if (type != TYPE_DESTORY) {
            super.onError(throwable, type)
        }
    }


    /**
     * Routes typed presenter replies. data.data is turned back into JSON once, so each branch can
     * parse it into its own model.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val data1 = Gson().toJson(data.data)
        when (type) {
            1 -> presenter.setType(0).openOrCloseLive(anchorId!!, 1, true)
            TYPE_FIRE -> {
                val liveGiftFireModel = Gson().fromJson(data1, LiveGiftFireModel::class.java)
                // The shown fire is fireNum + giftNum, formatted by showFire.
                findViewById<TextView>(R.id.tvFireNum).text = "${showFire(liveGiftFireModel.fireNum + liveGiftFireModel.giftNum)}"
                if (!mFireBaselineSet) {
                    mStatisticsInFire = liveGiftFireModel.fireNum + liveGiftFireModel.giftNum
                    mFireBaselineSet = true
                }
            }
            2 -> {
                this.showStaticsInfo()
            }
            TYPE_LIVE_DETAILS -> {
                // Live details set the room number, join the IM group named by imGroupId and start
                // the periodic report; a failed join is only printed.
                mLiveDet = Gson().fromJson(data1, LiveDetailModel::class.java)
                findViewById<LinearLayout>(R.id.btnRank).setGone(true)
                findViewById<TextView>(R.id.tvRoomNum).text = "房间号:" + mLiveDet!!.roomNo
                // 加群
                TIMGroupManager.getInstance().applyJoinGroup(mLiveDet!!.imGroupId, "", object : TIMCallBack {
                    override fun onError(code: Int, msg: String?) {
                        println("加入直播群失败----->" + mLiveDet!!.roomNo + "---code = " + code + "  |  msg = " + msg)
                    }

                    override fun onSuccess() {
                        println("加入直播群成功----->" + mLiveDet!!.roomNo)
                    }
                })
                getGroupInfo()
            }
        }
    }

    /**
     * Reads the closing fire total with a direct API call, then opens LiveEndActivity with the
     * duration, the entrant count and the fire gained, and finishes. A failed response only shows
     * a toast, so the activity stays open.
     */
    private fun showStaticsInfo() {
        // The duration is measured when the close reply arrives, before the fire request goes out.
        val offsetTime = System.currentTimeMillis() - mStartLiveTime
        NetClient.api.getGiftFire(anchorId!!).compose(NetworkScheduler.compose()).bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<LiveGiftFireModel>>(this@OpenLiveActivity) {
                    override fun success(data: RestResult<LiveGiftFireModel>) {
                        if (data.isSuccess) {
                            // Fire gained is measured against mStatisticsInFire, the total from
                            // the first TYPE_FIRE response at the start of the stream:
                            // 1200 stored and 1500 now gives 300.
                            val fireInLive = (data.data!!.fireNum + data.data!!.giftNum) - mStatisticsInFire
                            val intent = Intent(this@OpenLiveActivity, LiveEndActivity::class.java)
                            intent.putExtra("params", StatisticsModel(offsetTime, mStatisticsPerson, fireInLive))
                            startActivity(intent)
                            finish()
                        } else {
                            Toast.makeText(this@OpenLiveActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(errorCode: Int, error: ErrorModel) {
                        Toast.makeText(this@OpenLiveActivity, error.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun needFallInStatusBar(): Boolean {
        return true
    }

    override fun setIsPortrait(): Boolean {
        return false
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
    }

    val mMsgs = ArrayList<LiveChatBean>()
    val msgAdapter by lazy {
        OpenLiveMessageAdapter(mMsgs)
    }

    /**
     * EventBus delivers chat messages as JSON strings. Types 0 and 1 are kept only with content,
     * and type 1 also counts an entrant and gets fixed text. Types 2 to 4 fill the gift banner,
     * and 3 and 4 also go to the SVGA animation. Type 5 shows the guard name for openGuardCode;
     * any other type is added as it is.
     */
    @Subscribe
    fun onMainThread(json: String) {
        val message = Gson().fromJson(json, LiveChatBean::class.java)
        val oldSize = mMsgs.size
        if (message.type == 0 || message.type == 1) {
            if (message.type == 1) {
                mStatisticsPerson += 1
                message.content = "进入直播间"
            }
            if (!message.content.isNullOrEmpty()) {
                mMsgs.add(message)
            }
        } else if (message.type == 2 || message.type == 3 || message.type == 4) {
            // The gift is parsed into its own object, so the content set on message below does not
            // alter what showGift and showTxGift receive.
            val gift = Gson().fromJson(json, LiveChatBean::class.java)
            showGift(gift)
            if (gift.type == 3 || gift.type == 4) {
                showTxGift(gift)
            }
            message.content = "赠送了 "
            mMsgs.add(message)
        } else if (message.type == 5) {
            val openGuardCode = message.openGuardCode
            val idName = OtherUtil.getGuardIdName(openGuardCode)
            message.content = "开通了 $idName 守护"
            mMsgs.add(message)
        } else {
            mMsgs.add(message)
        }


        // Only a grown list is announced to the adapter; with more than six rows the list scrolls
        // to the end.
        if (mMsgs.size > oldSize) msgAdapter.notifyItemInserted(mMsgs.size - 1)
        if (mMsgs.size > 6) {
            findViewById<RecyclerView>(R.id.recyclerView).smoothScrollToPosition(mMsgs.size)
        }
    }

    /**
     * One SVGA view is reused for every gift animation and attached to frameVideo on demand.
     */
    val animationView by lazy {
        SVGAImageView(this)
    }

    private fun showTxGift(message: LiveChatBean) {
        animationView.setBackgroundColor(Color.TRANSPARENT)
        animationView.scaleType = ImageView.ScaleType.CENTER_CROP
        if (animationView.parent == null) findViewById<FrameLayout>(R.id.frameVideo).addView(animationView)
        loadAnimation(message)
    }

    val parser = SVGAParser(this)
    val loadAnims by lazy {
        ArrayList<LiveChatBean>()
    }
    /**
     * Set in onStep and cleared in onFinished; loadAnimation queues instead of playing while it is
     * true.
     */
    var isShowAnim = false

    /**
     * Time of the last started or queued animation, used for the 800 ms queue throttle.
     */
    var showAminTime: Long = 0

    /**
     * Request type for the live details.
     */
    var TYPE_LIVE_DETAILS = 6

    /**
     * Decodes the SVGA at giftTxPic. When nothing plays, it starts at once with loops of comboNum
     * times giftNum, so comboNum 2 and giftNum 3 play six times. While one plays, the gift is
     * queued only if more than 800 ms have passed since showAminTime, and gifts closer together
     * are not queued. Decode errors are ignored and a malformed URL is only printed.
     */
    private fun loadAnimation(message: LiveChatBean) {
        try {
            parser.decodeFromURL(URL(message.giftTxPic), object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    if (!isShowAnim) {
                        animationView.videoItem = videoItem
                        animationView.loops = message.comboNum * message.giftNum
                        animationView.startAnimation()
                        showAminTime = System.currentTimeMillis()
                    } else {
                        // queue the gift while another animation is playing
                        val now = System.currentTimeMillis()
                        if (now - showAminTime > 800) {
                            loadAnims.add(message)
                            showAminTime = now
                        }
                    }

                }

                override fun onError() {}
            })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

    }

    /**
     * Starts at 1 and is raised before each report, so the first report adds 2.
     */
    var fireCount = 1
    /**
     * Reports at once and then every three minutes until disposed or the lifecycle ends. Each tick
     * fetches the group info and sends memberNum plus the raised fireCount: 40 members give 42,
     * then 43 on the next tick if the count holds.
     */
    fun getGroupInfo() {
        if (mGetGroupInfoInterval != null) {
            mGetGroupInfoInterval?.dispose()
        }
        mGetGroupInfoInterval = Observable.interval(0, 3, TimeUnit.MINUTES)
                .bindToLifecycle(this)
                .subscribe {
                    TIMGroupManager.getInstance()
                            .getGroupInfo(arrayListOf(mLiveDet!!.imGroupId),object : TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                                override fun onSuccess(p0: List<TIMGroupDetailInfoResult>?) {
                                    if (!p0.isNullOrEmpty()) {
                                        updateFireValue((p0[0] as TIMGroupDetailInfo).memberNum + (++fireCount))
                                    }
                                }

                                override fun onError(p0: Int, p1: String?) {
                                }

                            })
                }
    }

    fun updateFireValue(fireValue: Long) {
        // Sends the value with the user token; a failure changes nothing.
        NetClient.api.updateFireValue(UserHelper.userToken, fireValue).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this, false) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            // A successful report refetches the gift fire, which refreshes
                            // tvFireNum; mStatisticsInFire keeps its first value.
                            presenter.setType(TYPE_FIRE).getGiftFire(anchorId!!)
                        }
                    }

                    override fun failure(errorCode: Int, error: ErrorModel) {

                    }
                })
    }

    /**
     * 发送红包弹窗
     */
    fun showSendPacketDialog() {
        // The hint shows the locally held balance of App.mCurrentUser, which sendPacket lowers
        // after a successful send.
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.dialog_send_packet)
        val etTotalMoney: EditText = dialog.findViewById(R.id.et_total_money)
        etTotalMoney.hint = "剩余金额:" + App.mCurrentUser?.myMoney
        val etTotalCount: EditText = dialog.findViewById(R.id.et_total_count)
        val etDesc: EditText = dialog.findViewById(R.id.et_desc)
        val tvSendPacket: View = dialog.findViewById(R.id.tv_send_packet)
        tvSendPacket.setOnClickListener {
            //发红包
            sendPacket(etTotalMoney, etTotalCount, etDesc, dialog)
        }
        dialog.show()
    }

    /**
     * 发红包接口
     */
    private fun sendPacket(etTotalMoney: EditText, etTotalCount: EditText, etDesc: EditText, dialog: Dialog) {
        // Amount and count must both be filled in, or a toast shows and nothing is sent; the
        // values are added to the map from getUserInfoMap.
        val params = getUserInfoMap()


        val totalMoney = etTotalMoney.text.toString()
        val totalCount = etTotalCount.text.toString()
        val desc = etDesc.text.toString()
        if (totalMoney.isEmpty()) {
            Toast.makeText(this, "请填写金额", Toast.LENGTH_SHORT).show()
            return
        }
        if (totalCount.isEmpty()) {
            Toast.makeText(this, "请填写数量", Toast.LENGTH_SHORT).show()
            return
        }
        params["anchorId"] = anchorId.judgeNull()
        params["money"] = totalMoney.judgeNull()
        params["size"] = totalCount.judgeNull()
        params["redenvelopeStr"] = desc.judgeNull()
        NetClient.api.sendPacket(params).compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this@OpenLiveActivity) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            Toast.makeText(this@OpenLiveActivity, data.msg, Toast.LENGTH_SHORT).show()
                            // The balance is lowered locally by the amount sent, read as an
                            // integer, and not reread from the server.
                            App.mCurrentUser!!.myMoney -= totalMoney.toInt()
                            etTotalMoney.hint = "剩余金额:" + App.mCurrentUser?.myMoney
                            dialog.dismiss()
                        } else
                            Toast.makeText(this@OpenLiveActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun failure(errorCode: Int, error: ErrorModel) {
                        Toast.makeText(this@OpenLiveActivity, error.message, Toast.LENGTH_SHORT).show()
                    }
                })

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

    }


    override fun onBackPressed() {
        // Back never leaves directly; it asks through the same dialog as the close button.
        showCloseDialog()
    }

    /**
     * Request type for the close sent from onDestroy.
     */
    val TYPE_DESTORY = 5
    override fun onDestroy() {
        // Closes the room only when pushing was started, using TYPE_DESTORY so that onError
        // ignores its errors. It then stops push and preview, and leaves the IM group if the
        // details were loaded.
        if (isOpenLive) {
            anchorId?.run {
                presenter.setType(TYPE_DESTORY).closeLive(this)
            }
        }
        mLivePusher.stopPusher()
        mLivePusher.stopCameraPreview(true)
        mLiveDet?.run {
            TIMGroupManager.getInstance().quitGroup(this.imGroupId,object : TIMCallBack {
                override fun onError(p0: Int, p1: String?) {
                }

                override fun onSuccess() {
                }
            } )
        }
        super.onDestroy()

    }

    /**
     * Request type for the gift fire total; initData can use it because property initialisers run
     * when the object is built.
     */
    val TYPE_FIRE = 4

}
