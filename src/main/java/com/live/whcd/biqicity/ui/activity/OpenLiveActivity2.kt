/*
 * Runs the host side of a live broadcast. It pushes the camera stream to the URL passed in the
 * "params" extra and joins the room's IM group, where it turns text and custom messages into chat
 * rows, gift banners, a queue of gift animations or a violation dialog. Once the group is joined,
 * a timer runs every three minutes: it reads the group's member count, reports it as the heat
 * value, then reloads the heat number shown. onCreate builds the views first, then starts the
 * network and IM work, and sets up streaming last. Closing goes from a confirm dialog to the
 * close-live request, then to the statistics request, then to LiveEndActivity.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.content.res.Configuration
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.hardware.Camera
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import com.blankj.utilcode.util.KeyboardUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.StatisticsModel
import com.live.whcd.biqicity.bean.SvgInfo
import com.live.whcd.biqicity.bean.response.LiveAddressModel
import com.live.whcd.biqicity.bean.response.LiveDetailModel
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.OpenLiveModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.adapter.OpenLiveMessageAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.OpenLiveRankDialog
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.RewardLayoutUtil
import com.live.whcd.biqicity.utils.DialogUtil
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.qiniu.pili.droid.streaming.AVCodecType
import com.qiniu.pili.droid.streaming.AudioSourceCallback
import com.qiniu.pili.droid.streaming.CameraStreamingSetting
import com.qiniu.pili.droid.streaming.MediaStreamingManager
import com.qiniu.pili.droid.streaming.StreamStatusCallback
import com.qiniu.pili.droid.streaming.StreamingProfile
import com.qiniu.pili.droid.streaming.StreamingSessionListener
import com.qiniu.pili.droid.streaming.StreamingState
import com.qiniu.pili.droid.streaming.StreamingStateChangedListener
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.imsdk.TIMValueCallBack
import com.tencent.imsdk.ext.group.TIMGroupDetailInfo
import com.tencent.imsdk.ext.group.TIMGroupDetailInfoResult
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_open_live2.*
import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

class OpenLiveActivity2 : BaseActivity2(),
    StreamingStateChangedListener,
    StreamingSessionListener,
    StreamStatusCallback,
    AudioSourceCallback {

    /**
     * Set only by bindData, so it is null until the room detail loads; joinGroup dereferences it
     * with !!, which is why it is called only from bindData.
     */
    private var mLiveDetail: LiveDetailModel? = null

    //直播过程中点的赞和礼物收益
    private var mHasSetFire: Boolean = false
    /**
     * Fire plus gift total from the first successful loadFire, guarded by mHasSetFire so later
     * refreshes leave it alone; showStaticsInfo subtracts it from the closing total. If loadFire
     * never succeeds it stays 0 and the whole closing total is counted.
     */
    private var mStatisticsInFire: Long = 0

    //直播过程中统计总在线人数
    private var mStatisticsPerson: Long = 0

    //直播开始时间
    private var mStartLiveTime: Long = System.currentTimeMillis()
    /**
     * 直播间id
     */
    private lateinit var mAnchorId: String

    override fun setIsPortrait(): Boolean {
        return false
    }

    //获取热度值定时器
    private var mGetGroupInfoInterval: Disposable? = null

    /**
     * initView must run before initData because it assigns mAnchorId, which initData checks.
     * mPushUrl must be read before initQiniu, which does nothing without it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_open_live2)

        // Keeps the display awake for the whole broadcast so the screen does not lock while the
        // camera is pushing.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        mPushUrl = intent.getStringExtra("params")
        println("推流地址-------->$mPushUrl")

        initView()
        initData()
        initQiniu()
    }

    private fun initView() {
        // Assigned here and read by initData and by every request keyed on the room.
        mAnchorId = intent.getStringExtra("id").judgeNull()
        initAdapter()
        initSvgView()
        initRewardView()

        layout_camera.onClickDelay {
            showCameraPop()
        }

        iv_mute.onClickDelay {
            // The icon and the streaming manager are flipped together; when no push URL was given
            // the manager is null, so only the icon changes.
            mIsMute = !mIsMute
            iv_mute.setImageResource(if (mIsMute) R.mipmap.ic_openlive_mute else R.mipmap.ic_openlive_unmute)
            mMediaStreamingManager?.mute(mIsMute)
        }

        iv_roll.onClickDelay {
            // Posts the orientation switch to the main thread 100 ms later instead of running it
            // inside the click.
            Handler().postDelayed({
                changePushOri()
            }, 100)
        }

        layout_share.onClickDelay {
            val shareInfo = ShareInfo()
            shareInfo.url = "https://m.live-room.example/room/${mLiveDetail?.anchorId.judgeNull()}"
            shareInfo.title = "${mLiveDetail?.userName.judgeNull()}的直播间"
            shareInfo.desc = getString(R.string.share_desc)
            ShareDialog.show(this, shareInfo)
        }
        // Goes through onBackPressed so the close button gets the same confirm dialog and
        // end-of-live flow as the back key.
        layout_close.onClickDelay {
            onBackPressed()
        }

        layout_send_packet.setOnClickListener { showSendPacketDialog() }
        // Only hides the red-packet banner; no request is made.
        iv_close_packet.setOnClickListener { rl_send_redpacket.visibility = View.GONE }
        layout_rank.onClickDelay {
            mLiveDetail?.let {
                // Opens only once the room detail has loaded, and passes the start time. The
                // dialog is kept in a field so onConfigurationChanged can dismiss it.
                mRankDialog = OpenLiveRankDialog(it, mStartLiveTime)
                mRankDialog?.show(supportFragmentManager, "")
            }
        }
    }

    private fun initSvgView() {
        mParser = SVGAParser(this)
        svg_iv.scaleType = ImageView.ScaleType.CENTER_CROP
        svg_iv.setBackgroundColor(Color.TRANSPARENT)
        // The callback drives the animation queue: when one animation finishes, its entry is
        // removed and the next one, if any, starts.
        svg_iv.callback = object : SVGACallback {
            override fun onPause() {
            }

            override fun onFinished() {
                // Index 0 is always the animation now playing, because addTxGift starts playback
                // only when the queue was empty.
                mSvgList.remove(mSvgList[0])
                if (mSvgList.isNotEmpty()) {
                    playSvg(mSvgList[0])
                }
            }

            override fun onRepeat() {
            }

            override fun onStep(frame: Int, percentage: Double) {
            }
        }
    }

    private fun initRewardView() {
        RewardLayoutUtil.init(this, rewardLayout)
    }


    /**
     * Owned by the activity and handed to the adapter; handleChatMsg scrolls to its size after
     * each message.
     */
    private val mMsgList = arrayListOf<LiveChatBean>()
    private fun initAdapter() {
        mMsgAdapter = OpenLiveMessageAdapter(mMsgList)
        rv_msgs.adapter = mMsgAdapter
    }

    private fun initData() {
        // Without a room id there is no room detail, IM listener or pull-address request, though
        // initQiniu can still prepare the stream.
        if (mAnchorId.isNotEmpty()) {
            loadData()
            initIm()
            loadPullUrl()
        }
    }

    /**
     * On success only logs the three pull addresses; on a failed result or request it shows the
     * message as a toast.
     */
    private fun loadPullUrl() {
        NetClient
            .api
            .getPullUrl(mAnchorId, UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<LiveAddressModel>>(this, showDialog = false) {
                override fun success(data: RestResult<LiveAddressModel>) {
                    if (data.isSuccess) {
                        println("拉流地址--------> odUrl:${data.data!!.odUrl}\n hdUrl:${data.data!!.hdUrl}\n sdUrl:${data.data!!.sdUrl}")
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

            })
    }

    private fun loadData() {
        //  加载房间信息
        NetClient
            .api
            .getLiveDetail(mAnchorId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<LiveDetailModel>>(this) {
                override fun success(data: RestResult<LiveDetailModel>) {
                    // The group join hangs off bindData, so a failed or empty detail response
                    // leaves the room without chat or polling.
                    if (data.isSuccess && data.data != null) {
                        bindData(data.data!!)
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {

                    errorModel.message.toast()
                }

            })
    }

    private var mMessageListener: TIMMessageListener? = null
    private fun initIm() {
        // Handles only group conversations and looks only at the first element of each message.
        // Text that begins with "{" is parsed as a chat bean; custom data of type 5 raises the
        // violation dialog. Each message has its own try/catch, so a bad payload is dropped
        // without stopping the rest of the batch, and every batch returns true.
        mMessageListener = object : TIMMessageListener {
            override fun onNewMessages(msgs: List<TIMMessage>?): Boolean {
                if (msgs == null) {
                    return true
                }
                for (msg in msgs) {
                    try {
                        val conv = msg.conversation
                        println("收到消息,来自----" + conv.peer)
                        if (conv.type == TIMConversationType.Group) {

                            val elem: TIMElem = msg.getElement(0)

                            when (elem) {
                                is TIMTextElem -> {
                                    val message = elem.text
                                    if (message.startsWith("{")) {
                                        val chatBean = Gson().fromJson<LiveChatBean>(
                                            message,
                                            LiveChatBean::class.java
                                        )
                                        if (chatBean != null) {
                                            handleChatMsg(message, chatBean)
                                        }
                                    }
                                }
                                is TIMCustomElem -> {
                                    val bytes: ByteArray = elem.data
                                    // Kotlin's String(ByteArray) decodes the custom payload as
                                    // UTF-8 before it is parsed into BaseCustomMsg.
                                    var message = String(bytes)
                                    val customMsg: BaseCustomMsg =
                                        Gson().fromJson<BaseCustomMsg>(
                                            message,
                                            BaseCustomMsg::class.java
                                        )
                                    // 5：主播违规
                                    when (customMsg.type) {
                                        5 -> {
                                            showYellowDialog()
                                        }

                                    }
                                }

                            }
                        }
                    } catch (e: Exception) {

                    }
                }
                return true
            }
        }

        // Registered on the global TIMManager, so it lives beyond this screen until onDestroy
        // removes it.
        TIMManager.getInstance().addMessageListener(mMessageListener)
    }

    /**
     * The confirm button finishes the activity straight away, without the close-live request or
     * the statistics screen.
     */
    private fun showYellowDialog() {
        DialogUtil.showSingleTitleContentDialog(this, "提示", "您的直播间涉嫌涉违规", "确定") {
            finish()
        }
    }

    /**
     * Type 1 (entering) adds one to the visitor count and sets the fixed text. Types 0 and 1 are
     * shown only when their content is not empty. Types 2–4 are gifts, type 5 is a guard purchase,
     * and any other type is added as it is. Every path ends by scrolling to the bottom.
     */
    private fun handleChatMsg(msg: String, chatBean: LiveChatBean) {
        when (chatBean.type) {
            0, 1 -> {
                if (chatBean.type == 1) {
                    //更新房间人数
                    mStatisticsPerson += 1
                    chatBean.content = "进入直播间"
                }
                if (!chatBean.content.isNullOrEmpty()) {
                    mMsgAdapter.addData(chatBean)
                }
            }
            2, 3, 4 -> {
                // The raw JSON is parsed again into a separate object, so overwriting
                // chatBean.content below does not change what the gift banner receives.
                val chatGiftBean =
                    Gson().fromJson<LiveChatBean>(msg, LiveChatBean::class.java)
                showGift(chatGiftBean)
                if (chatGiftBean.type == 3 || chatGiftBean.type == 4) {
                    addTxGift(chatGiftBean)
                }
                chatBean.content = "赠送了 "
                mMsgAdapter.addData(chatBean)
            }
            5 -> {
                val guardIdName = OtherUtil.getGuardIdName(chatBean.openGuardCode)
                chatBean.content = "开通了 ${chatBean.openGuardTime} ${guardIdName} 守护"
                mMsgAdapter.addData(chatBean)
            }
            else -> {
                mMsgAdapter.addData(chatBean)
            }
        }

        // Scrolls to mMsgList.size, one past the last index, which brings the newest row into
        // view.
        rv_msgs.smoothScrollToPosition(mMsgList.size)
    }

    /**
     * Sets how long the banner stays up from giftType: 2 gives 9000 ms, 1 gives 7000 ms and any
     * other value gives 5000 ms. The gift count and combo count are set on the bean before it goes
     * to the reward layout.
     */
    private fun showGift(gift: LiveChatBean) {
        val giftBean = SendGiftBean(
            gift.userId,
            gift.giftId,
            gift.userName,
            gift.giftName,
            gift.giftPic,
            when (gift.giftType) {
                2 -> 9 * 1000L
                1 -> 7 * 1000L
                else -> 5 * 1000L
            }
        )
        giftBean.setTheSendGiftSize(gift.giftNum)
        giftBean.setTheGiftCount(gift.comboNum)
        giftBean.type = SendGiftBean.TYPE_GIFT
        addGiftTip(giftBean)
    }

    private fun addGiftTip(giftBean: SendGiftBean) {
        rewardLayout.put(giftBean)
    }

    private fun addTxGift(message: LiveChatBean) {
        // The animation repeats once per gift sent; for example, 3 gifts with combo 2 play 6
        // loops.
        val loop = message.giftNum * message.comboNum
        val url = message.giftTxPic
        val svgInfo = SvgInfo(loop, url)
        mSvgList.add(svgInfo)
        // Starts playback only when this is the sole entry; otherwise the entry waits until
        // onFinished or skipSvg reaches it.
        if (mSvgList.size == 1) {
            playSvg(mSvgList[0])
        }
    }

    private fun playSvg(svgInfo: SvgInfo) {
        try {
            // The loop count is set before decoding, so it is already in place when onComplete
            // starts the animation.
            svg_iv.loops = svgInfo.loop
            mParser.decodeFromURL(
                URL(svgInfo.url),
                object :
                    SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        svg_iv.setImageDrawable(drawable)
                        svg_iv.startAnimation()
                    }

                    override fun onError() {
                        // On a decode error the entry is skipped through a post to the view's
                        // queue, so the queue keeps moving instead of stalling.
                        svg_iv.post { skipSvg() }
                    }
                })
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            skipSvg()
        }
    }

    /**
     * Both steps check for an empty list, so calling it on an empty queue does nothing.
     */
    private fun skipSvg() {
        if (mSvgList.isNotEmpty()) mSvgList.removeAt(0)
        if (mSvgList.isNotEmpty()) playSvg(mSvgList[0])
    }

    /**
     * Stores the detail before joinGroup, which reads mLiveDetail with !!.
     */
    private fun bindData(data: LiveDetailModel) {
        mLiveDetail = data
        iv_avatar.loadAvatar(data.pic)
        tv_room_title.text = data.roomTitle
        tv_room_id.text = "房间号:${data.roomNo}"

        joinGroup()
    }

    /**
     * Joining starts the periodic heat polling. If the join fails, loadFire runs once so a heat
     * number is still shown, but there is no polling.
     */
    private fun joinGroup() {
        TIMGroupManager.getInstance()
            .applyJoinGroup(mLiveDetail!!.imGroupId, "", object : TIMCallBack {
                override fun onSuccess() {
                    println("加入直播群成功----->${mLiveDetail!!.roomNo}")
                    getGroupInfo()
                }

                override fun onError(code: Int, msg: String?) {
                    println("加入直播群失败----->${mLiveDetail!!.roomNo}---" + "code = $code  |  msg = $msg")
                    "弹幕加载失败,请退出重试".toast()
                    loadFire()
                }

            })
    }

    private fun getGroupInfo() {
        // Disposes any earlier timer so repeated joins do not stack several pollers.
        mGetGroupInfoInterval?.dispose()
        // No initial delay, then a tick every 3 minutes (0, 3, 6, …). It is bound to the lifecycle
        // and also disposed in onDestroy.
        mGetGroupInfoInterval = Observable.interval(0, 3, TimeUnit.MINUTES).bindToLifecycle(this)
            .subscribe {
                TIMGroupManager.getInstance()
                    .getGroupInfo(arrayListOf(mLiveDetail?.imGroupId), object :
                        TIMValueCallBack<List<TIMGroupDetailInfoResult>> {
                        override fun onSuccess(p0: List<TIMGroupDetailInfoResult>?) {
                            if (!p0.isNullOrEmpty()) {
                                // Only the first result is used; it is cast to TIMGroupDetailInfo
                                // to read the member count.
                                val result = p0[0] as TIMGroupDetailInfo
                                updateFireValue(result.memberNum)
                            }
                        }

                        override fun onError(p0: Int, p1: String?) {
                        }

                    })
            }
    }

    /**
     * Reports the member count with the user token; only a successful result triggers a reload of
     * the heat display, and failures are ignored.
     */
    private fun updateFireValue(value: Long) {
        NetClient
            .api
            .updateFireValue(UserHelper.getUserToken(), value)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<Any>>(this, showDialog = false) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        loadFire()
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {
                }

            })
    }

    /**
     * The number shown is fireNum plus giftNum; the first successful response also records the
     * baseline used by the statistics screen.
     */
    private fun loadFire() {
        //  加载热度值
        NetClient
            .api
            .getGiftFire(mAnchorId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<LiveGiftFireModel>>(this, showDialog = false) {
                override fun success(data: RestResult<LiveGiftFireModel>) {
                    if (data.isSuccess) {
                        if (mHasSetFire == false) {  //第一次加入房间时，记下热度值用作数据统计
                            mStatisticsInFire = data.data!!.fireNum + data.data!!.giftNum
                            mHasSetFire = true
                        }
                        tvFireNum.text = "${data.data!!.fireNum + data.data!!.giftNum}"
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {

                }

            })
    }

    private fun showSendPacketDialog() {
        val dialog = Dialog(this, R.style.NormalDialog)
        dialog.setContentView(R.layout.dialog_send_packet)
        val etTotalMoney = dialog.findViewById<EditText>(R.id.et_total_money)
        // The hint shows the balance cached in App.mCurrentUser, not a freshly loaded one.
        etTotalMoney.hint = "剩余金额:${App.mCurrentUser?.myMoney}"
        val etTotalCount = dialog.findViewById<EditText>(R.id.et_total_count)
        val etDesc = dialog.findViewById<EditText>(R.id.et_desc)
        dialog.findViewById<View>(R.id.btnSendPacket).setOnClickListener {
            sendPacket(etTotalMoney, etTotalCount, etDesc, dialog)
        }
        dialog.show()
    }

    /**
     * Money and count must not be empty, but the description may be. The fields are added as
     * strings to the user info map. On success the dialog closes; on a failed result it stays open
     * with the server message.
     */
    private fun sendPacket(etTotalMoney: EditText, etTotalCount: EditText, etDesc: EditText, dialog: Dialog) {
        val map = getUserInfoMap()
        val sTotalMoney = etTotalMoney.text.toString()
        if (sTotalMoney.isEmpty()) {
            "请填写金额".toast()
            return
        }
        val sTotalCount = etTotalCount.text.toString()
        if (sTotalCount.isEmpty()) {
            "请填写数量".toast()
            return
        }
        val desc = etDesc.text.toString()

        map["anchorId"] = mAnchorId.judgeNull()
        map["money"] = sTotalMoney.judgeNull()
        map["size"] = sTotalCount.judgeNull()
        map["redenvelopeStr"] = desc.judgeNull()

        NetClient
            .api
            .sendPacket(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        data.msg.toast()
                        // The entered amount is taken off the cached balance locally, with no
                        // reload from the server.
                        App.mCurrentUser!!.myMoney -= sTotalMoney.toInt()
                        etTotalMoney.hint = "剩余金额:${App.mCurrentUser?.myMoney}"
                        dialog.dismiss()
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

            })
    }

    /**
     * Closes the camera popup first if it is open. Reading isShowing here creates the lazy popup
     * if it was never shown. super.onBackPressed is never called, so the activity finishes only
     * through the statistics path or the violation dialog.
     */
    override fun onBackPressed() {
        if (mCameraPop.isShowing) {
            mCameraPop.dismiss()
            return
        }

        // The right-hand button ("关闭直播") is the one that ends the broadcast; the left one just
        // dismisses the dialog.
        DialogUtil.showDoubleTitleContentDialog(this, "提示", "你确定要关闭直播间吗?", "继续直播", "关闭直播") { isRight, _ ->
                    if (isRight) {
                        openOrCloseLive(type = 0)
                    }
                }
    }

    /**
     * Leaves the room's IM group; both success and error are ignored.
     */
    private fun quitGroup() {
        TIMGroupManager.getInstance().quitGroup(mLiveDetail?.imGroupId.judgeNull(), object :
            TIMCallBack {
            override fun onSuccess() {
            }

            override fun onError(code: Int, desc: String?) {
            }

        })
    }

    /**
     * The only caller passes 0, which closes the room. The statistics screen follows whether the
     * request succeeds, reports a failure or errors, so the host is never stuck here.
     */
    private fun openOrCloseLive(type: Int) { // 0：关闭直播
        NetClient
            .api
            .openOrCloseLive(mAnchorId, type, UserHelper.getUserToken(),true)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<OpenLiveModel>>(this) {
                override fun success(data: RestResult<OpenLiveModel>) {
                    if (!data.isSuccess) {
                        data.msg.toast()
                    }
                    if (type == 0) {
                        showStaticsInfo()
                    }
                }

                override fun failure(code: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                    if (type == 0) {
                        showStaticsInfo()
                    }
                }

            })
    }

    var mRankDialog: OpenLiveRankDialog? = null
    /**
     * The rank button shows only in landscape. Each orientation change also dismisses the rank
     * dialog and hides the keyboard.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        //监听横竖屏变化
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layout_rank.visibility = View.VISIBLE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            layout_rank.visibility = View.GONE
        }
        mRankDialog?.dismiss()
        KeyboardUtils.hideSoftInput(this)
        super.onConfigurationChanged(newConfig)
    }

    private lateinit var mMsgAdapter: OpenLiveMessageAdapter

    /**
     * Created in initSvgView and used by every playSvg call.
     */
    private lateinit var mParser: SVGAParser

    /**
     * FIFO queue of gift animations; index 0 is the one playing now.
     */
    private val mSvgList = arrayListOf<SvgInfo>()

    private var mProfile: StreamingProfile? = null
    private var mCamerasetting: CameraStreamingSetting? = null
    private var mMediaStreamingManager: MediaStreamingManager? = null

    private var mIsMute = false
    private var mIsLightOn = false
    /**
     * Starts as true because initQiniu turns the beauty filter on; changeBeauty flips it after
     * each tap.
     */
    private var mIsNeedFB = true

    private var mPushUrl: String? = null

    /**
     * Returns early without a push URL, which leaves the manager null so every later ?. call does
     * nothing. The profile, camera settings and listeners are registered through prepare here, but
     * streaming starts only when onStateChanged receives READY.
     */
    private fun initQiniu() {
        if (mPushUrl.isNullOrEmpty()) return
        try {
            mProfile = StreamingProfile()
            mProfile?.setVideoQuality(20)
                ?.setAudioQuality(11)
                ?.setEncodingSizeLevel(3)
                ?.setEncoderRCMode(StreamingProfile.EncoderRCModes.QUALITY_PRIORITY)
                ?.setPublishUrl(mPushUrl)

            // set CameraStreamingSetting
            mCamerasetting = CameraStreamingSetting()
            // Starts on the front camera with continuous focus and the built-in beauty filter,
            // with all three beauty settings at 0.6.
            mCamerasetting?.setCameraId(Camera.CameraInfo.CAMERA_FACING_FRONT)
                ?.setContinuousFocusModeEnabled(true)
                ?.setBuiltInFaceBeautyEnabled(true)
                ?.setFaceBeautySetting(
                    CameraStreamingSetting.FaceBeautySetting(
                        0.6f,
                        0.6f,
                        0.6f
                    )
                )
                ?.setVideoFilter(CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY)
                ?.setCameraPrvSizeLevel(CameraStreamingSetting.PREVIEW_SIZE_LEVEL.MEDIUM)
                ?.setCameraPrvSizeRatio(CameraStreamingSetting.PREVIEW_SIZE_RATIO.RATIO_16_9)

            mMediaStreamingManager = MediaStreamingManager(
                this, cameraPreview_surfaceView,
                AVCodecType.SW_VIDEO_WITH_SW_AUDIO_CODEC
            ) // soft codec

            mMediaStreamingManager?.prepare(mCamerasetting, mProfile)
            mMediaStreamingManager?.setStreamingStateListener(this)
            mMediaStreamingManager?.setStreamingSessionListener(this)
            mMediaStreamingManager?.setStreamStatusCallback(this)
            mMediaStreamingManager?.setAudioSourceCallback(this)
        } catch (e: URISyntaxException) {
            e.printStackTrace()
        }

    }

    /**
     * Toggles between portrait and landscape based on requestedOrientation. It updates the
     * encoding orientation and pushes the profile, stops the stream, then requests the new
     * orientation. If requestedOrientation is neither value, only the notify and restart below
     * run.
     */
    private fun changePushOri() {
        if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            mProfile?.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.LAND)
            mMediaStreamingManager?.setStreamingProfile(mProfile)
            mMediaStreamingManager?.stopStreaming()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mProfile?.setEncodingOrientation(StreamingProfile.ENCODING_ORIENTATION.PORT)
            mMediaStreamingManager?.setStreamingProfile(mProfile)
            mMediaStreamingManager?.stopStreaming()
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        mMediaStreamingManager?.notifyActivityOrientationChanged()
        // Restarts on a new thread, as onStateChanged and onRestartStreamingHandled also do, so
        // the main thread is not blocked.
        Thread { mMediaStreamingManager?.startStreaming() }.start()
    }

    /**
     * Returns -1 here and null below, so no frame rate or preview size is picked in this class.
     */
    override fun onPreviewFpsSelected(list: List<IntArray>?): Int {
        return -1
    }

    override fun onPreviewSizeSelected(list: List<Camera.Size>?): Camera.Size? {
        return null
    }

    /**
     * 美颜和闪光灯pop start
     */

    private val mCameraPop: PopupWindow by lazy {
        val view = View.inflate(this, R.layout.popup_open_live, null)
        // Each button runs its camera action and then dismisses the popup. The transparent
        // background together with outside-touchable and focusable lets a tap outside close it.
        PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            view.findViewById<View>(R.id.btnLight).setOnClickListener {
                changeFlashLight()
                dismiss()
            }

            view.findViewById<View>(R.id.btnReversal).setOnClickListener {
                switchCamera()
                dismiss()
            }

            view.findViewById<View>(R.id.btnBeauty).setOnClickListener {
                changeBeauty()
                dismiss()
            }

            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            isOutsideTouchable = true
            isFocusable = true
        }
    }

    private fun showCameraPop() {
        mCameraPop.showAsDropDown(layout_camera)
    }

    private fun switchCamera() {
        mMediaStreamingManager?.switchCamera()
    }

    override fun onResume() {
        super.onResume()
        // Resumes and pauses the stream in step with the activity; both do nothing when no push
        // URL was given.
        mMediaStreamingManager?.resume()
    }

    override fun onPause() {
        super.onPause()
        mMediaStreamingManager?.pause()
    }

    /**
     * READY starts streaming on a background thread and IOERROR shows a toast; every other state
     * is ignored.
     */
    override fun onStateChanged(state: StreamingState?, extra: Any?) {
        when (state) {
            StreamingState.IOERROR -> {
                "网络连接失败,请重试".toast()
            }
            StreamingState.READY -> {
                Thread {
                    mMediaStreamingManager?.startStreaming()
                }.start()
            }
            else -> {

            }
        }
    }

    override fun onRestartStreamingHandled(code: Int): Boolean {
        // Restarts streaming on a background thread and returns false to the SDK.
        Thread { mMediaStreamingManager?.startStreaming() }.start()
        return false
    }

    //flash light

    private fun changeFlashLight() {
        // mIsLightOn starts false and flips after each call, so taps alternate between on and off.
        if (mIsLightOn) {
            mMediaStreamingManager?.turnLightOff()
            mIsLightOn = !mIsLightOn
        } else {
            mMediaStreamingManager?.turnLightOn()
            mIsLightOn = !mIsLightOn
        }
    }

    //beauty filter

    private fun changeBeauty() {
        // While mIsNeedFB is true the filter is on, so the first tap switches it to NONE.
        mMediaStreamingManager?.setVideoFilterType(
            if (mIsNeedFB) CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_NONE else CameraStreamingSetting.VIDEO_FILTER_TYPE.VIDEO_FILTER_BEAUTY
        )
        mIsNeedFB = !mIsNeedFB
    }

    /**
     * The message listener is removed only when an IM user is logged in. Then the group is left,
     * the polling timer disposed and the streaming manager destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (TIMManager.getInstance().loginUser.isNotEmpty()) {
            TIMManager.getInstance().removeMessageListener(mMessageListener)
        }

        quitGroup()
        mGetGroupInfoInterval?.dispose()
        mMediaStreamingManager?.destroy()
    }

    /**
     * Duration is measured from mStartLiveTime, which is set when the activity is created; for
     * example, 15 minutes gives 900000 ms. Heat gained is the closing total minus the baseline, so
     * 350 − 120 = 230. If this request fails, a toast appears and the host stays on this screen.
     */
    private fun showStaticsInfo() {
        val offsetLiveTime = System.currentTimeMillis() - mStartLiveTime
        //  加载热度值
        NetClient
                .api
                .getGiftFire(mAnchorId)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object :
                        NetResponse<RestResult<LiveGiftFireModel>>(this) {
                    override fun success(data: RestResult<LiveGiftFireModel>) {
                        if (data.isSuccess) {
                            val statisticsOutFire = data.data!!.fireNum + data.data!!.giftNum
                            val leftInFire = statisticsOutFire - mStatisticsInFire
                            val intent = Intent(this@OpenLiveActivity2, LiveEndActivity::class.java)
                            intent.putExtra("params", StatisticsModel(offsetLiveTime,mStatisticsPerson,leftInFire))
                            startActivity(intent)
                            finish()
                        } else {
                            data.msg.toast()
                        }
                    }

                    override fun failure(code: Int, errorModel: ErrorModel) {
                        errorModel.message.toast()
                    }

                })
    }

    /**
     * Stream status updates are received but not used.
     */
    override fun notifyStreamStatusChanged(streamStatus: StreamingProfile.StreamStatus?) {

    }

    /**
     * Passes a transparent colour resource to the base class.
     */
    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    /**
     * Audio buffers from the SDK are not inspected.
     */
    override fun onAudioSourceAvailable(
        byteBuffer: ByteBuffer?,
        i: Int,
        l: Long,
        b: Boolean
    ) {

    }

    override fun onRecordAudioFailedHandled(p0: Int): Boolean {
        // Returns false for a failed audio recording.
        return false
    }
}
