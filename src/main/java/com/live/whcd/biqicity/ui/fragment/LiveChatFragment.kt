/*
 * Runs the chat panel of a live room: it joins the room's IM group, sets up the chat input with
 * barrage colors and horn messages, and shows gift, entrance and guard banners in a RewardLayout.
 * A gift goes from onClick, which posts giftRunnable, to a payment result in onReceive, which
 * calls showLocalGiftMessage. That arms a 2-second timer ending in sendGiftMessage, so one IM
 * message carries a whole combo. Room data in mLive, the shared chatBean, the combo counters and
 * several timers are changed by network callbacks, EventBus events and the IM listener. Sign-in
 * stages and red packets load in initView and refresh through timers and group messages.
 */
package com.live.whcd.biqicity.ui.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AllRankListModel
import com.live.whcd.biqicity.bean.response.CurrentSignTaskModel
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.bean.response.OrderNum
import com.live.whcd.biqicity.bean.response.PayResultModel
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.bean.response.SignRewardModel
import com.live.whcd.biqicity.bean.response.SignTaskModel
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.dialog.SignActiveDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.im.MessageType
import com.live.whcd.biqicity.im.bean.CustomMsgGiftModel
import com.live.whcd.biqicity.im.bean.RedPacketModel
import com.live.whcd.biqicity.im.custom.CustomMessageDraw
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.DaojuStoreActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.RechargeActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.anim.AnimUtils
import com.live.whcd.biqicity.ui.giftui.anim.NumAnim
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.ScreenAdapterUtil
import com.live.whcd.biqicity.utils.SpUtil
import com.tencent.imsdk.TIMCallBack
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMCustomElem
import com.tencent.imsdk.TIMGroupManager
import com.tencent.imsdk.TIMManager
import com.tencent.imsdk.TIMMessage
import com.tencent.imsdk.TIMMessageListener
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout
import com.tencent.qcloud.tim.uikit.modules.chat.GroupChatManagerKit
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo
import com.tencent.qcloud.tim.uikit.modules.chat.base.ToLogin
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.fragment_chat.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    /**
     * Anchor id from the fragment arguments; showHengfu compares a banner's anchorId with it to
     * decide whether tapping the banner opens another room.
     */
    var anchorId: String? = null
    /**
     * Room id from the arguments. It is used to request the live ranking at start and again on
     * LIVE_DETAILS, where it is read with !!, so it must be set by then.
     */
    var liveId: String? = null

    /** 发送礼物 **/
    var mCurrentClickGift: Gift? = null

    /** 数量 **/
    var giftNum = 1
    /**
     * -1000 is a sentinel meaning "not measured yet". The first portrait layout pass stores its
     * height difference here, and on notch screens later padding is offset by it.
     */
    var mDiff = -1000 //视频区域高度与可视化高度差值
    /**
     * IM group joined in initIm and left in onDestroy; judgeNull turns a missing argument into a
     * String before it is stored.
     */
    private var mImGroupId = ""

    /** 房间信息 **/
    var mLive: LiveDetails? = null
    /**
     * Time of the previous gift click in milliseconds, where 0 means no click yet. onClick uses it
     * to drop a still-pending giftRunnable when two clicks fall within 2000 ms.
     */
    var lastTime: Long = 0
    var giftDialog: BottomGiftDialog? = null
    /**
     * IM listener created in initView and removed in onDestroy, under the same logged-in check
     * used when adding it.
     */
    private var mMessageListener: TIMMessageListener? = null
    //当前礼物布局的消息
    private var mCurrentGiftMessage: LiveChatBean? = null
    /**
     * Last gift bean compared by isSameGift; together with mLastGiftTime it decides whether a new
     * send continues a combo.
     */
    private var mLastGift: LiveChatBean? = null
    private var mLastGiftTime = 0L
    /**
     * Sender profile shared with the chat input layout by setChatBean; the barrage color picker
     * and setFansInfo write into this same instance.
     */
    var chatBean = LiveChatBean()

    /**
     * Request type passed to the presenter when paying a gift order, so the pay result comes back
     * to onReceive in the TYPE_PAY branch.
     */
    private val TYPE_PAY = 10
    /**
     * Horn chosen in the horn dialog. sendLabaMsg refuses to send while it is null, and the
     * dialog's dismiss listener clears it.
     */
    private var mCurrentSelectLaba: MyLabaModel? = null
    private var mJoinTime = 0L //进入房间时间
    /**
     * Running combo count: reset to 1 when a send does not continue the previous gift, and copied
     * into comboNum of each outgoing gift bean.
     */
    private var mComboCount = 1 //连击次数
    /**
     * Timer for the current sign-in stage. loadCurrentTask cancels it before countDownCurrentStage
     * starts a new one, and onDestroy cancels it.
     */
    private var mCountDownTimer: CountDownTimer? = null //送礼倒计时
    private var mLastSendGiftCountDownTimer: CountDownTimer? = null //赠送最后时间

    //当前剩余可发送重复多次礼物时间
    private var mCurrentSendGiftCountDownTimer: CountDownTimer? = null //赠送时间间隔
    /**
     * Selected barrage color as an ARGB int. The color list marks the matching item selected, and
     * setFansInfo stores its hex form in a chat bean.
     */
    var mCurrentDanmuColor = Color.BLACK //当前弹幕颜色
    /**
     * Special packets from the last successful querySpecialPackets; only the first entry drives
     * the countdown and the click handler.
     */
    private val mSpecialPacketList = ArrayList<RedPacketsModel>()
    /**
     * Sign-in stages from loadTasks; setSignDialogStatus rewrites each item's status in place
     * before passing the list to the dialog.
     */
    private var mSignData: ArrayList<SignTaskModel> = ArrayList()
    /**
     * Latest current-stage response; its historyStage list is matched to mSignData by index.
     */
    private var mCurrentSignModel: CurrentSignTaskModel? = null
    private var mSignDialog: SignActiveDialog? = null
    private var mSpecialPacketCountDownTimer: CountDownTimer? = null
    /**
     * Created lazily on first use. onClick posts giftRunnable to it and removes a pending post on
     * fast repeat clicks.
     */
    private val handler by lazy { Handler() }
    /**
     * Dialog around userInfoView, built on first access; the close button wired in initView
     * dismisses it only while it is showing.
     */
    val userInfoDialog by lazy {
        AlertDialog.Builder(activity!!, R.style.NoBackGroundDialog)
                .setView(userInfoView).create()
    }
    /**
     * Posted by onClick with no delay. A repeat click within 2000 ms removes it first, so a post
     * that has not run yet is replaced rather than queued twice.
     */
    val giftRunnable: Runnable = GiftRunnable(this)

    /**
     * Returns a listener that keeps the content view above the soft keyboard by padding its
     * bottom. On each layout pass it takes heightPixels minus the bottom of the visible window
     * frame; in landscape the padding is cleared instead. setPadding is only called when the
     * current bottom padding differs, so a pass that changes nothing asks for no new layout.
     */
    private fun getGlobalLayoutListener(decorView: View, contentView: View) =
        ViewTreeObserver.OnGlobalLayoutListener {
            if (LiveActivity.isLandSpace) {
                contentView.setPadding(0, 0, 0, 0)
            } else {
                //计算视图可视高度
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val heightPixels = decorView.context.resources.displayMetrics.heightPixels
                BarUtils.getStatusBarHeight()
                val heightDifference = heightPixels - rect.bottom
                // The first portrait pass records the resting difference as the baseline. Example:
                // a visible bottom of 2420 with heightPixels 2340 gives mDiff = -80.
                if (mDiff == -1000) {
                    mDiff = heightDifference
                }
                if (ScreenAdapterUtil.hasNotchScreen(activity)) {//存在刘海
                    if (heightDifference != 0) {
                        if (contentView.paddingBottom != heightDifference)
                            // Notch screens subtract the baseline. With mDiff = -80 and the
                            // keyboard raising the visible bottom to 1500, heightDifference is 840
                            // and the padding becomes 840 + 80 = 920; with no keyboard, -80 + 80
                            // gives 0.
                            contentView.setPadding(0, 0, 0, heightDifference + -mDiff)
                    } else {
                        if (contentView.paddingBottom != 0)
                            contentView.setPadding(0, 0, 0, 0 + -mDiff)
                    }
                } else {
                    // Other screens use the raw difference: a visible bottom of 1500 on a
                    // 2340-pixel display pads by 840.
                    if (heightDifference != 0) {
                        if (contentView.paddingBottom != heightDifference)
                            contentView.setPadding(0, 0, 0, heightDifference)
                    } else {
                        if (contentView.paddingBottom != 0)
                            contentView.setPadding(0, 0, 0, 0)
                    }
                }

            }
        }

    val tvName by lazy { userInfoView.findViewById<TextView>(R.id.tvName) }
    val ivSex by lazy { userInfoView.findViewById<ImageView>(R.id.ivSex) }
    val ivHead by lazy { userInfoView.findViewById<ImageView>(R.id.ivHead) }
    val tvLevel by lazy { userInfoView.findViewById<TextView>(R.id.tvLevel) }
    val tvPopularity by lazy { userInfoView.findViewById<TextView>(R.id.tvPopularity) }
    val tvFollowNum by lazy { userInfoView.findViewById<TextView>(R.id.tvFollowNum) }
    val tvFansNum by lazy { userInfoView.findViewById<TextView>(R.id.tvFansNum) }
    val btnFollow by lazy { userInfoView.findViewById<TextView>(R.id.btnFollow) }
    val btnHome by lazy { userInfoView.findViewById<TextView>(R.id.btnHome) }
    val btnChat by lazy { userInfoView.findViewById<TextView>(R.id.btnChat) }
    val btnClose by lazy { userInfoView.findViewById<ImageView>(R.id.btnClose) }
    val userInfoView by lazy { LayoutInflater.from(activity).inflate(R.layout.dialog_live_userinfo, null, false) }

    /**
     * Wires the screen in order: the keyboard padding listener, argument parsing and chat layout
     * setup, IM login or group join, sign-in and packet entry points, the banner adapter, the IM
     * message listener and the first packet queries. requireView in the arguments block throws
     * unless the fragment's view already exists when initView is called.
     */
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        mJoinTime = System.currentTimeMillis()
        btnClose.onClick {
            if (userInfoDialog.isShowing
            ) {
                userInfoDialog.dismiss()
            }
        }
        // activity!! throws if the fragment is not attached when initView runs.
        val decorView = activity!!.window.decorView
        val contentView = activity!!.findViewById<View>(android.R.id.content)

        decorView.getViewTreeObserver().addOnGlobalLayoutListener(getGlobalLayoutListener(decorView, contentView))

        // Room setup runs only when arguments exist. The data string must be LiveDetails JSON and
        // ChatInfo must be ChatInfo JSON; mLive is read with !! below, so data must hold a room.
        arguments?.apply {
            val data = getString("data")
            anchorId = getString("anchorId")
            val ChatInfo_ = getString("ChatInfo")
            mImGroupId = getString("imGroupId").judgeNull()
            this@LiveChatFragment.liveId = getString("liveId")
            val liveId = liveId
            mLive = Gson().fromJson(data, LiveDetails::class.java)
            val chatInfo = Gson().fromJson(ChatInfo_, ChatInfo::class.java)
            val chatLayout = requireView().findViewById<ChatLayout>(R.id.chatLayout)
            chatLayout.initDefault()
            chatLayout.chatInfo = chatInfo
            // Runs after mLive is parsed because the input setup reads the fans brand name and, in
            // its click listeners, the fans grade.
            initInputLayout()
            getPresenter().setType_2(0).getLiveRanking(liveId.judgeNull(), 1)
            TUIKit.isLive = true

            // Starts the noble check. setChatBean runs only when that request finishes, so the
            // input bean's profile fields are filled asynchronously.
            getIsNoble()


            chatLayout.messageLayout.rightBubble = null
            chatLayout.messageLayout.leftBubble = null
            setFansInfo(chatBean)
            chatBean.setRoomManage(mLive!!.isRoomManage)
            chatBean.setIsSuperManager(mLive!!.isSuperManager)
            // The input layout's more-input button, which initInputLayout gives the gift icon, now
            // runs GiftDialogClickListener.
            chatLayout.inputLayout.replaceMoreInput(GiftDialogClickListener(this@LiveChatFragment))

            val adapter = (chatLayout.messageLayout.adapter as MessageListAdapter?)!!
            // Taps on chat rows go to LiveChatUserIconListener, and the adapter is switched into
            // live-chat mode.
            adapter.setOnItemClickListener(LiveChatUserIconListener(this@LiveChatFragment))

            adapter.setLiveChat(true)

            //判断是否已登录im
            if (TIMManager.getInstance().loginUser.isNullOrEmpty()) {
                ImUserHelper.login()
            } else {
                initIm()
            }
        }
        // Both entry points use onLoginClickDelay. The packet entry opens the dialog in list mode
        // because no id is passed.
        requireView().findViewById<LinearLayout>(R.id.layout_sign).onLoginClickDelay { showSignDialog() }
        requireView().findViewById<LinearLayout>(R.id.layout_qiang).onLoginClickDelay { showQiangPacketDialog() }
        initRewardView()
        loadTasks()
        // Handles custom group messages. Only the first element of each message is read, and its
        // bytes are decoded as BaseCustomMsg JSON. Type 1 opens a red packet for this room's
        // anchor, type 3 shows the gift banner and type 2 reloads special packets. Exceptions are
        // caught per message, so a malformed message is skipped and the rest of the batch is still
        // handled.
        mMessageListener = object  : TIMMessageListener{

            override fun onNewMessages(msgs: MutableList<TIMMessage>?): Boolean {
                msgs?.forEach {
                    try {


                        val conversation = it.conversation
                        println("收到消息,来自----" + conversation.peer)
                        if (conversation.type == TIMConversationType.Group) {

                            val ele = it.getElement(0)

                            if(ele is TIMCustomElem) {
                                val data = ele.data
                                val jsonStr = String(data)
                                val baseMsg = Gson().fromJson(jsonStr, BaseCustomMsg::class.java)

                                if (baseMsg.type == 1) {
                                    val redPacketModel = Gson().fromJson(baseMsg.data, RedPacketModel::class.java)
                                    // A red packet for another anchor is ignored; a matching one
                                    // opens the grab dialog for its id and shows the packet
                                    // layout.
                                    if (redPacketModel.anchorId == mLive?.anchorId) {
                                        showQiangPacketDialog(redPacketModel.redEnvelopeId)
                                        requireView().findViewById<RelativeLayout>(R.id.layout_qiang_packet).setVisibility(View.VISIBLE);
                                    }
                                } else if (baseMsg.type == 3) {
                                    println("  收到消息(横幅),来自----" + conversation.peer)
                                    showHengfu(baseMsg)
                                } else if (baseMsg.type == 2) {
                                    println("  收到消息(全局红包),来自----" + conversation.peer)
                                    querySpecialPackets()
                                }
                            }
                        }
                    } catch (e: Exception) {

                    }
                }
                return true
            }


        }
        // The listener is added only when an IM user is already logged in; onDestroy removes it
        // under the same check.
        if(TIMManager.getInstance().loginUser.length > 0){
            TIMManager.getInstance().addMessageListener(mMessageListener)
        }
        requireView().findViewById<ImageView>(R.id.layout_close_packet).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.layout_qiang_packet).setVisibility(View.GONE);
        }
        requireView().findViewById<ImageView>(R.id.layout_close_sign).setOnClickListener {
            requireView().findViewById<RelativeLayout>(R.id.layout_sign_item).setVisibility(View.GONE);
        }

        // Initial packet state: queryPackets toggles the ordinary packet entry and
        // querySpecialPackets the special one.
        queryPackets()
        querySpecialPackets()
    }

    /**
     * Joins the room's IM group. On success it records the room and user ids in TUIKit and adds a
     * local tip message to the current message provider, which is only displayed, not sent. It
     * then sends this user's entrance message built by buildInLiveRoomMessage. Failures are only
     * printed.
     */
    private  fun initIm() {
        TIMGroupManager.getInstance().applyJoinGroup(mImGroupId, "", object : TIMCallBack {
            override fun onError(code: Int, msg: String?) {
                println("加入直播群失败----->" + mImGroupId + "---code = " + code + "  |  msg = " + msg)
            }

            override fun onSuccess() {
                println("加入直播群成功----->" + mImGroupId)
                // mLive is read with !!, so the room data must be parsed before the join succeeds.
                TUIKit.mCurrentLiveGroupId = mLive!!.liveId
                TUIKit.mCurrentUserId = App.mCurrentUser?.userId.judgeNull()
                    val inLiveMsgBean = LiveChatBean()
                    inLiveMsgBean.content = getString(R.string.in_cast_tip)
                    inLiveMsgBean.userId = "gone"
                    val inLiveMsg = MessageInfoUtil.buildTextMessage(Gson().toJson(inLiveMsgBean))
                    inLiveMsg.fromUser = ""
                    GroupChatManagerKit.getInstance().mCurrentProvider?.addMessageInfo(inLiveMsg)


                requireView().findViewById<ChatLayout>(R.id.chatLayout).inputLayout.messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(buildInLiveRoomMessage()))
            }
        })
    }

    /**
     * Copies the fans grade and fans brand grade name from mLive into the given bean, with
     * judgeNull covering a missing fansInfo, and adds the current barrage color as hex. It reads
     * mLive with !!, so it must not run before the room data is parsed.
     */
    private fun setFansInfo(chatBean: LiveChatBean){
        chatBean.setFansLv(mLive!!.fansInfo?.grade.judgeNull())
        chatBean.setFansName(mLive!!.fansInfo?.fansBrandGradeName.judgeNull())
        chatBean.setDanmuColor(OtherUtil.toHexEncoding(mCurrentDanmuColor))
    }

    /**
     * Configures the chat input for a live room: custom message drawing, the barrage color picker,
     * a hidden title bar, no emoji or audio input, the gift icon on the more button, a login check
     * on the text field and the horn button.
     */
    private fun initInputLayout() {

        val chatLayout = view!!.findViewById<ChatLayout>(R.id.chatLayout)

        chatLayout.messageLayout.setOnCustomMessageDrawListener(
            CustomMessageDraw()
        )

        val recyclerViewColors = chatLayout!!.inputLayout.mRvColors
        val layoutDanmu = chatLayout!!.inputLayout.mLayoutDanmu
        // Seven choices. Index 0 (black) is open to everyone, and each later index is gated by
        // fans grade in the click listener.
        val colors = arrayListOf(
            Color.BLACK,
            Color.parseColor("#FF02A7F0"),
            Color.parseColor("#FF70B603"),
            Color.parseColor("#FFEC808D"),
            Color.parseColor("#FFF59A23"),
            Color.parseColor("#FF8400FF"),
            Color.parseColor("#FFFF196A")
        )

        val danmuColorAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(
            R.layout.item_danmu_colors,
            colors
        ) {
            override fun convert(helper: BaseViewHolder, item: Int) {
                helper.itemView.setBackgroundColor(item)
                helper.itemView.isSelected = item == mCurrentDanmuColor
            }
        }
        danmuColorAdapter.setOnItemClickListener(object :
            BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {

                // Each color after the first needs 5 more fan grades
                if (position > 0 && (position - 1) * 5 > mLive!!.fansInfo.grade) {
                    // Worked example: index 3 needs (3 - 1) * 5 = 10, so a grade of 8 is rejected
                    // and a grade of 10 is accepted; index 1 needs 0 and passes for any grade of 0
                    // or more.
                    return
                }

                // A permitted choice becomes current, the list redraws to move the selection, and
                // its hex form goes into chatBean and is saved under danmuColor.
                mCurrentDanmuColor = adapter!!.getItem(position) as Int
                adapter.notifyDataSetChanged()
                val danmuColor =
                    OtherUtil.toHexEncoding(mCurrentDanmuColor)
                chatBean.danmuColor =
                    danmuColor
                SpUtil.saveString(
                    "danmuColor",
                    danmuColor
                )
            }

        })

        // The color button opens or closes the color panel; a fans grade of 0 only shows a toast
        // and leaves the panel as it is.
        chatLayout!!.inputLayout.mIvCai.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                if (mLive!!.fansInfo?.grade.judgeNull() == 0){
                    Toast.makeText(
                        requireActivity(),
                        "您还不是粉丝,无法选择彩色弹幕",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                layoutDanmu.visibility =
                    if (layoutDanmu.visibility == View.VISIBLE) View.GONE else View.VISIBLE

            }
        })
        recyclerViewColors!!.adapter = danmuColorAdapter

        chatLayout!!.titleBar.setGone(false)
        chatLayout!!.inputLayout.disableEmojiInput(true)
        chatLayout!!.inputLayout.disableAudioInput(true)
        chatLayout!!.inputLayout.showCai(true)
        chatLayout!!.inputLayout.mMoreInputButton.setImageResource(R.mipmap.icon_liwu)
        chatLayout!!.inputLayout.mTvFansName.text =
            mLive?.fansBrandName.judgeNull()
        // Tapping the text field calls UserHelper.checkLogin with the child fragment manager, so a
        // guest is asked to log in.
        chatLayout!!.inputLayout.mTextInput.onClickDelay {
            UserHelper.checkLogin(childFragmentManager)
        }

        chatLayout!!.inputLayout.mTextInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        chatLayout!!.inputLayout.mIvLaba.visibility = View.VISIBLE
        chatLayout!!.inputLayout.mIvLaba.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                showSendLaba()
            }

        })

    }

    /**
     * Shows the horn dialog: a live character count, the user's horns loaded by loadLaba, a link
     * to the prop store and a send button that calls sendLabaMsg. Dismissing the dialog clears
     * mCurrentSelectLaba, so every opening starts with no horn selected.
     */
    private fun showSendLaba() {
        val dialog = Dialog(activity!!, R.style.NormalDialog)
        dialog.setCanceledOnTouchOutside(true)
        val contentView = LayoutInflater.from(activity)
            .inflate(R.layout.dialog_send_laba, null)
        val tvCount = contentView.findViewById<TextView>(R.id.tv_text_count)
        val etContent = contentView.findViewById<EditText>(R.id.et_content)
        etContent.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
                tvCount.text = (s?.length ?: 0).toString()
            }

        })
        val rvLaba = contentView.findViewById<RecyclerView>(R.id.rv_my_laba)
        loadLaba(rvLaba, dialog)

        val layoutGoStore = contentView.findViewById<View>(R.id.layout_go_store)
        layoutGoStore.onClickDelay {
            startActivity(Intent(context!!,DaojuStoreActivity::class.java))
            dialog.dismiss()
        }

        val tvSend = contentView.findViewById<View>(R.id.layout_send)
        tvSend.onClickDelay {
            sendLabaMsg(etContent, dialog)
        }
        dialog.setContentView(contentView)
        dialog.setOnDismissListener{mCurrentSelectLaba = null}
        dialog.show()
    }

    /**
     * Fills the horn list from the server into dataList, which the adapter shares, so appending
     * and calling notifyDataSetChanged is enough. A click keeps a single selection by clearing
     * every checked flag before setting the tapped one. An empty result sends the user to the
     * store and closes the dialog; errors only show a toast.
     */
    private fun loadLaba(rv: RecyclerView, dialog: Dialog) {
        val dataList = ArrayList<MyLabaModel>()
        val myLabaAdapter = object : BaseQuickAdapter<MyLabaModel, BaseViewHolder>(R.layout.item_my_laba, dataList) {
            override fun convert(helper: BaseViewHolder, item: MyLabaModel) {
                helper.itemView.isSelected = item.checked
            }
        }
        myLabaAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                mCurrentSelectLaba = adapter!!.getItem(position) as MyLabaModel
                dataList.forEach {
                    it.checked = false
                }
                dataList[position].checked = true
                adapter.notifyDataSetChanged()

            }

        })
        rv.adapter = myLabaAdapter
        NetClient.api.getMyLaba(UserHelper.userToken)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<MyLabaModel>>>(context!!) {
                override fun success(data: RestResult<ArrayList<MyLabaModel>>) {
                    if (data.isSuccess) {
                        if (data.data.isNullOrEmpty()) {
                            Toast.makeText(requireActivity(), "尚未购买喇叭,请先购买", Toast.LENGTH_SHORT)
                                .show()
                            startActivity(Intent(context!!, DaojuStoreActivity::class.java))
                            dialog.dismiss()
                        } else {
                            dataList.addAll(data.data!!)
                            myLabaAdapter.notifyDataSetChanged()
                        }

                    } else {
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Sends a horn message once text is present and a horn is chosen. The request map starts from
     * userInfoMap and adds hornContent, pId and, for propCode fqh or flh, a sendClass taken from
     * the room's firstClz or towClz; any other code sends no sendClass. The dialog closes only
     * after a successful response.
     */
    private fun sendLabaMsg(et: EditText, dialog: Dialog) {
        val hornContent = et.text.toString()
        if (hornContent.isEmpty()) {
            Toast.makeText(requireActivity(), "填写喇叭消息内容", Toast.LENGTH_SHORT).show()
            return
        }

        if (mCurrentSelectLaba == null) {
            Toast.makeText(requireActivity(), "请选择喇叭", Toast.LENGTH_SHORT).show()
            return
        }
        val map = userInfoMap
        map["hornContent"] = hornContent
        mCurrentSelectLaba?.let {
            when (it.propCode) {
                "fqh" -> {
                    map["sendClass"] = judgeNull(mLive?.firstClz)
                }
                "flh" -> {
                    map["sendClass"] = judgeNull(mLive?.towClz)
                }
            }
            map["pId"] = it.pId
            NetClient.api
                .sendLaba(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(context!!) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            Toast.makeText(requireActivity(), "发送成功", Toast.LENGTH_SHORT).show()
                            dialog.dismiss()
                        } else {
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(
                            requireActivity(),
                            errorModel.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                })
        }
    }

    //显示恒幅
    private fun showHengfu(bean: BaseCustomMsg) {
        // Shows a gift banner for 20 seconds. The text reads user, " 送给主播 ", anchor, then gift
        // name and ">>", with both names highlighted; the ranges come from the builder length at
        // each step. Example: userName "Ann" gives 0..3, the six-character " 送给主播 " moves the
        // start to 9, and anchor "Bo" gives 9..11.
        requireView().findViewById<TextView>(R.id.tv_gift_tip).visibility = View.VISIBLE
        val giftModel = Gson().fromJson(bean.data, CustomMsgGiftModel::class.java)
        val buffer = StringBuilder()
        buffer.append(giftModel.userName)
        val userHl =
            com.live.whcd.biqicity.utils.OtherUtil.HighLightTip(0, buffer.length, R.style.tv_maincolor)

        buffer.append(" 送给主播 ")
        val start = buffer.length
        buffer.append(giftModel.anchorName)
        val anchorNameHl =
            com.live.whcd.biqicity.utils.OtherUtil.HighLightTip(start, buffer.length, R.style.tv_maincolor)

        buffer.append(" ${giftModel.giftName} >>")
        com.live.whcd.biqicity.utils.OtherUtil.setTextHighLight(
            context!!,
            requireView().findViewById(R.id.tv_gift_tip),
            buffer.toString(),
            userHl,
            anchorNameHl
        )
        // A tap only acts when the banner is for another anchor: it finishes this activity and
        // opens LiveActivity with that anchorId.
        requireView().findViewById<TextView>(R.id.tv_gift_tip).setOnClickListener {
            //如果不是当前直播间，跳转到对应直播间
            if (giftModel.anchorId != anchorId) {
                activity?.finish()
                requireActivity().startActivity<LiveActivity>("anchorId" to giftModel.anchorId)
            }
        }
        requireView().findViewById<TextView>(R.id.tv_gift_tip).isSelected = true
        // The timer is kept only as a local value; onFinish catches the exception requireView
        // throws once the fragment's view is gone.
        val timer = object : CountDownTimer(20000, 1000) {
            override fun onFinish() {
                try {
                    requireView().findViewById<TextView>(R.id.tv_gift_tip).visibility = View.GONE
                } catch (e: Exception) {
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }
        timer.start()
    }

    //进入直播间时用户发的进场消息
    private fun buildInLiveRoomMessage(): String {
        // Returns the JSON entrance message for this user. Guests are sent as "游客" with no
        // profile; logged-in users carry their profile, room roles, guard code and noble flag.
        // Because type is set to 1 at the top, the type-1 branch runs, and a guard or noble user
        // also gets a local entrance banner through addGiftTip.
        val chatBean = LiveChatBean()
        chatBean.type = 1
        if (App.mCurrentUser == null) {
            chatBean.userName = "游客"
            chatBean.content = "进入直播间"
        } else {
            setFansInfo(chatBean)
            val user = App.mCurrentUser
            if (user != null) {
                chatBean.userName = user.userName
                chatBean.isAnchor = user.isAnchor
                chatBean.roomManage = mLive!!.isRoomManage
                chatBean.isSuperManager = mLive!!.isSuperManager
                chatBean.guardCode = mLive!!.guardCode
                chatBean.isNoble = Constants.LIVE.isNoble()
                chatBean.personality = user.personality
                chatBean.sex = user.sex
                chatBean.fans = user.fans
                chatBean.follow = user.follow
                chatBean.level = user.userLv
                chatBean.userId = user.userId
                chatBean.userIcon = user.userIcon
            }
            chatBean.content = "进入直播间"
            chatBean.chatId = TIMManager.getInstance().loginUser
            when (chatBean.type) {
                1 -> {
                    if ((chatBean.guardCode != null && chatBean.guardCode!!.isNotEmpty()) || chatBean.isNoble == 1) {
                        //贵族或者守护用户进入直播间添加提示
                        val gift = SendGiftBean(
                            chatBean.userId,
                            "0",
                            chatBean.userName,
                            "进入直播间",
                            "",
                            5000
                        )
                        gift.type = SendGiftBean.TYPE_INROOM
                        gift.guardCode = chatBean.guardCode
                        gift.isNoble = chatBean.isNoble == 1
                        addGiftTip(gift)
                    }
                }
                5 -> {
                    val gift = SendGiftBean(
                        chatBean.userId,
                        "0",
                        chatBean.userName,
                        "进入直播间",
                        "",
                        5000
                    )
                    gift.type = SendGiftBean.TYPE_INROOM
                    gift.openGuardCode = chatBean.openGuardCode
                    gift.openGuardTime = chatBean.openGuardTime
                    addGiftTip(gift)
                }
            }

        }
        val string = Gson().toJson(chatBean)
        return string
    }

    /**
     * Fills the shared chatBean with the current user's profile, room roles, guard code and noble
     * flag, sets its type and IM login id, then hands it to the input layout so sent messages
     * carry this profile. With no user logged in, only chatId and type are set.
     */
    private fun setChatBean(type: Int) {
        val user = App.mCurrentUser
        if (user != null) {
            chatBean.userName = user.userName
            chatBean.isAnchor = user.isAnchor
            chatBean.roomManage = mLive!!.isRoomManage
            chatBean.isSuperManager = mLive!!.isSuperManager
            chatBean.guardCode = mLive!!.guardCode
            chatBean.isNoble = Constants.LIVE.isNoble()
            chatBean.personality = user.personality
            chatBean.sex = user.sex
            chatBean.fans = user.fans
            chatBean.follow = user.follow
            chatBean.level = user.userLv
            chatBean.userId = user.userId
            chatBean.userIcon = user.userIcon
        }
        chatBean.chatId = TIMManager.getInstance().loginUser
        chatBean.type = type
        requireView().findViewById<ChatLayout>(R.id.chatLayout).inputLayout.chatBean = chatBean
    }

    /**
     * Looked up on every access through requireView, so reading it while the fragment has no view
     * throws.
     */
    val chatLayout: ChatLayout
        get() {
            return requireView().findViewById(R.id.chatLayout)
        }

    /**
     * Installs the adapter that lets RewardLayout build, merge and animate banners for
     * SendGiftBean items of four kinds: gifts, entrances, guard openings and fans-team joins.
     */
    private fun initRewardView() {
        view!!.findViewById<RewardLayout>(R.id.rewardLayout).setGiftAdapter(object : RewardLayout.GiftAdapter<SendGiftBean> {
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

                        tvGiftCombo.visibility =
                            if (bean.theGiftCount > 1) View.VISIBLE else View.GONE
                        tvGiftCombo.text = "x${bean.theGiftCount}"
                    }
                    bean.type == SendGiftBean.TYPE_INROOM -> {
                        ivImg1.visibility = View.VISIBLE
                        // An entrance with no guard code and no noble flag keeps the layout's
                        // default background and icon.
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

            // Called for a merged banner. Only gift banners change: the combo text shows the new
            // count and NumAnim replays on it.
            override fun onUpdate(view: View?, oldBean: SendGiftBean?, newBean: SendGiftBean?): View? {
                if (newBean!!.type == SendGiftBean.TYPE_GIFT) {
                    val tvGiftCombo = view!!.findViewById<TextView>(R.id.tv_gift_combo)
                    tvGiftCombo.visibility = View.VISIBLE
                    tvGiftCombo.text = "x${newBean.theGiftCount}"
                    NumAnim().start(tvGiftCombo)
                }
                return view!!
            }

            // Two beans count as one banner only when gift id, user id, per-send amount and type
            // all match; the same gift sent once as x1 and once as x10 gives two banners.
            override fun checkUnique(oldBean: SendGiftBean?, newBean: SendGiftBean?): Boolean {
                return oldBean?.theGiftId == newBean?.theGiftId && oldBean?.theUserId == newBean?.theUserId && oldBean?.theSendGiftSize == newBean?.theSendGiftSize && oldBean?.type == newBean?.type
            }

            // Returns a clone of the bean, or null when cloning throws CloneNotSupportedException.
            override fun generateBean(bean: SendGiftBean?): SendGiftBean? {
                try {
                    return bean?.clone() as SendGiftBean
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
                return null
            }

            // Animates a new banner in. The gift image animation has startTime 500, and when it
            // ends NumAnim plays on the number area.
            override fun addAnim(view: View) {
                val rl = view.findViewById<View>(R.id.ll_num)
                val iv = view.findViewById<ImageView>(R.id.iv_gift_img)

                val animOut = AnimUtils.getInAnimation(context!!)
                val animIn = AnimUtils.getInAnimation(context!!)
                val gif = NumAnim()
                animIn.startTime = 500
                animIn.setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(animation: Animation?) {
                    }

                    // Plays the number animation once the gift image has come in
                    override fun onAnimationEnd(animation: Animation?) {
                        gif.start(rl)
                    }

                    override fun onAnimationRepeat(animation: Animation?) {
                    }
                })
                view.startAnimation(animOut)
                iv.startAnimation(animIn)
            }

            override fun outAnim(): AnimationSet? {
                return AnimUtils.getOutAnimation(context!!)
            }

            override fun onComboEnd(bean: SendGiftBean?) {
            }

            override fun onKickEnd(bean: SendGiftBean?) {
            }
        })
    }

    /**
     * Entry point from the gift dialog. Checks run in order: switching gifts while a combo message
     * is pending; not logged in, which shows login and closes the dialog; no gift; sending to
     * oneself; and, for gifts whose num is 0 or less, too little gold for gold × num, which offers
     * recharge. Then the gift is taken from Constants.LIVE.mGift, giftNum is stored and
     * giftRunnable is posted.
     */
    override fun onClick(gift: Gift?,  num: Int) {
        // Example: after gift A is sent its 2-second timer is running. Picking gift B before the
        // timer fires shows the too-fast toast, while picking gift A again passes.
        if (mCurrentGiftMessage?.giftId != gift?.giftId && mCurrentSendGiftCountDownTimer != null) {
            toast("送礼太快,请稍后...")
            return
        }
        if (UserHelper.getUserToken().isEmpty()) {
            LoginDialog.show(childFragmentManager)
            giftDialog!!.dismiss()
            return
        }
        if (gift == null) {
            toast("请选择礼物")
            return
        }
        if (App.mCurrentUser!!.userId == mLive!!.userId) {
            toast("不可以给自己送礼")
            return
        }
        // Example: gift gold 20 and num 5 need 100, so with mLive.gold at 80 the dialog closes and
        // the recharge prompt shows.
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
        // A second click within 2000 ms removes a giftRunnable that has not run yet before posting
        // it again.
        if (time - lastTime <= 2000 && lastTime != 0L) handler.removeCallbacks(giftRunnable)
        lastTime = time
        this.giftNum = num

        handler.postDelayed(giftRunnable, 0)
    }

    /**
     * Shows a sent gift locally and arms the combo timer. For a gift whose id is null or empty,
     * the cost first comes off mLive.gold, is copied into the current user's money and saved, and
     * the gift dialog is updated. The bean posted on EventBus has type giftType + 2, so giftType 1
     * gives 3. Each call restarts a 2-second timer whose end calls sendGiftMessage, so a run of
     * quick sends ends in one IM message.
     */
    internal fun showLocalGiftMessage() {
        if (mCurrentClickGift!!.id.isNullOrEmpty()) {
            mCurrentClickGift?.let {
                // Example: gold 100, gift gold 5 and giftNum 10 leave 50.
                mLive!!.gold = mLive!!.gold - it.gold * giftNum
                App.mCurrentUser!!.myMoney = mLive!!.gold
                SPUtils.getInstance().putUserInfo(App.mCurrentUser!!)
            }
            giftDialog?.setGold(mLive!!.gold)
        }
        if (App.mCurrentUser != null && mLive != null ) {
            val mCurrentUser = App.mCurrentUser
            val bean = LiveChatBean()
            bean.anchorId = mLive!!.anchorId
            bean.giftBref = mCurrentClickGift!!.giftBref
            bean.giftDyPic = mCurrentClickGift!!.giftDyPic
            bean.giftId = mCurrentClickGift!!.giftId
            bean.giftName = mCurrentClickGift!!.giftName
            bean.giftNum = giftNum
            bean.giftPic = mCurrentClickGift!!.giftPic
            bean.giftTxPic = mCurrentClickGift!!.giftTxPic
            bean.giftType = mCurrentClickGift!!.giftType
            bean.gold = mCurrentClickGift!!.gold
            bean.isAnchor = mCurrentUser!!.isAnchor
            bean.roomManage = mLive!!.isRoomManage
            bean.isSuperManager = mLive!!.isSuperManager
            bean.fansLv = mLive!!.fansInfo?.grade.judgeNull()
            bean.fansName = mLive!!.fansInfo?.fansBrandGradeName.judgeNull()
            bean.danmuColor = ""
            bean.guardCode = mLive!!.guardCode
            bean.isNoble = Constants.LIVE.isNoble
            bean.level = mCurrentUser.userLv
            bean.type = mCurrentClickGift!!.giftType + 2
            bean.userIcon = mCurrentUser.userIcon
            bean.userId = mCurrentUser.userId
            bean.userName = mCurrentUser.userName
            bean.id = mCurrentClickGift!!.id
            // 如果有上一个礼物，则是连打情况
            if ((System.currentTimeMillis() - mLastGiftTime < 5000) && isSameGift(bean)) {

                // isSameGift runs only when the last gift was under 5000 ms ago, and it always
                // moves mLastGift and mLastGiftTime to this send, so the window slides. Example:
                // the same gift sent at 0 s, 3 s and 7 s gives combo counts 1, 2 and 3.
                mComboCount++
                bean.comboNum = mComboCount

                mCurrentGiftMessage = bean

                EventBus.getDefault().post(bean)
                mCurrentSendGiftCountDownTimer?.cancel()
                mCurrentSendGiftCountDownTimer = null
                mCurrentSendGiftCountDownTimer =
                    object : CountDownTimer(2000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            sendGiftMessage()
                            mCurrentSendGiftCountDownTimer = null
                        }
                    }
                mCurrentSendGiftCountDownTimer?.start()
            } else {
                // A different gift, a different amount or a gap of 5000 ms or more starts the
                // combo again at 1.
                mComboCount = 1
                mLastGiftTime = System.currentTimeMillis()
                mLastGift = bean
                bean.comboNum = mComboCount

                mCurrentGiftMessage = bean

                EventBus.getDefault().post(bean)
                mCurrentSendGiftCountDownTimer?.cancel()
                mCurrentSendGiftCountDownTimer = null
                mCurrentSendGiftCountDownTimer =
                    object : CountDownTimer(2000, 1000) {
                        override fun onTick(millisUntilFinished: Long) {

                        }

                        override fun onFinish() {
                            sendGiftMessage()
                            mCurrentSendGiftCountDownTimer = null
                        }
                    }
                mCurrentSendGiftCountDownTimer?.start()
            }
        }
    }

    /**
     * Sends the gift as a JSON text message through the input layout, carrying the final comboNum
     * so receivers see the whole run once. It then clears mCurrentGiftMessage and the combo timer,
     * which lets onClick accept a different gift again. Nothing is sent when no user is logged in
     * or mLive is null.
     */
    internal fun sendGiftMessage() {
        if (App.mCurrentUser != null && mLive != null) {
            val mCurrentUser = App.mCurrentUser
            val bean = LiveChatBean()
            bean.anchorId = mLive!!.anchorId
            bean.comboNum = mComboCount
            bean.giftBref = mCurrentClickGift!!.giftBref
            bean.giftDyPic = mCurrentClickGift!!.giftDyPic
            bean.giftId = mCurrentClickGift!!.giftId
            bean.giftName = mCurrentClickGift!!.giftName
            bean.giftNum = giftNum
            bean.giftPic = mCurrentClickGift!!.giftPic
            bean.giftTxPic = mCurrentClickGift!!.giftTxPic
            bean.giftType = mCurrentClickGift!!.giftType
            bean.gold = mCurrentClickGift!!.gold
            bean.isAnchor = mCurrentUser!!.isAnchor
            bean.isSuperManager = mLive!!.isSuperManager
            bean.roomManage = mLive!!.isRoomManage
            bean.fansLv = mLive!!.fansInfo?.grade.judgeNull()
            bean.fansName = mLive!!.fansInfo?.fansBrandGradeName.judgeNull()
            bean.danmuColor = ""
            bean.guardCode = mLive!!.guardCode
            bean.isNoble = Constants.LIVE.isNoble
            bean.level = mCurrentUser.userLv
            bean.type = mCurrentClickGift!!.giftType + 2
            bean.userIcon = mCurrentUser.userIcon
            bean.userId = mCurrentUser.userId
            bean.userName = mCurrentUser.userName
            bean.id = mCurrentClickGift!!.id
            val layout = requireView().findViewById<ChatLayout>(R.id.chatLayout)
            (layout.inputLayout).messageHandler.sendMessage(
                MessageInfoUtil.buildTextMessage(Gson().toJson(bean))
            )
            mCurrentGiftMessage = null
            mCurrentSendGiftCountDownTimer?.cancel()
            mCurrentSendGiftCountDownTimer = null
        }
    }

    /**
     * Queues a banner in RewardLayout; in landscape the bean is also posted as a REWARD_TIP
     * MessageEvent.
     */
    private fun addGiftTip(giftBean: SendGiftBean) {
        requireView().findViewById<RewardLayout>(R.id.rewardLayout).put(giftBean)
        if(requireActivity().requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
            EventBus.getDefault().post(MessageEvent(MessageEvent.REWARD_TIP,giftBean))
        }
    }

    /**
     * Pause and resume are forwarded to RewardLayout so its banner handling follows the fragment's
     * lifecycle.
     */
    override fun onPause() {
        super.onPause()
        requireView().findViewById<RewardLayout>(R.id.rewardLayout)?.onPause()
    }

    override fun onResume() {
        super.onResume()
        requireView().findViewById<RewardLayout>(R.id.rewardLayout)?.onResume()
    }

    /**
     * Sets Constants.LIVE.isNoble to 1 when the current user's id appears in the room's full
     * ranking list, and leaves it at 0 otherwise, including after a failed or unsuccessful
     * request. Either way setChatBean then builds the normal-type input bean, so the noble flag is
     * settled before the bean is filled.
     */
    private fun getIsNoble() {
        Constants.LIVE.isNoble = 0

        NetClient.api.getLiveRankingAll(mLive?.liveId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<AllRankListModel>>(requireContext(), false) {
                override fun success(data: RestResult<AllRankListModel>) {
                    if (data.isSuccess) {

                        if (data.data?.allList.isNullOrEmpty()) Constants.LIVE.isNoble =
                            0 else {
                            val beanList =
                                data.data?.allList
                                    ?.filter { live -> live.userId == SPUtils.getInstance().userId }
                            if (beanList.isNullOrEmpty()) Constants.LIVE.isNoble =
                                0 else Constants.LIVE.isNoble = 1
                        }
                    }
                    setChatBean(MessageType.TYPE_NORMAL)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(
                        requireActivity(),
                        errorModel.message,
                        Toast.LENGTH_SHORT
                    ).show()
                    Constants.LIVE.isNoble = 0
                    setChatBean(MessageType.TYPE_NORMAL)
                }
            })
    }

    /**
     * Handles presenter results by request type. A btnGive result holds an order number, which is
     * paid with TYPE_PAY. The TYPE_PAY result updates the fans grade on mLive and on the input
     * bean, then shows the gift locally through showLocalGiftMessage.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        val dataString = Gson().toJson(data.data)
        when (type) {
            R.id.tvMsg -> Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
            R.id.btnGive -> {
                val orderNum = Gson().fromJson(dataString, OrderNum::class.java)
                presenter.setType(TYPE_PAY).payOrder(orderNum.orderNo)
            }
            TYPE_PAY -> {
                val payResultModel = Gson().fromJson(dataString, PayResultModel::class.java)
                mLive?.apply {
                    fansInfo?.apply {
                        grade = payResultModel.fansInfo?.grade.judgeNull()
                    }
                }
                chatLayout.inputLayout?.chatBean?.apply {
                    fansLv = payResultModel.fansInfo?.grade.judgeNull()
                    chatLayout.inputLayout?.chatBean = this
                }
                if (!data.isSuccess()) {
                    mCurrentSendGiftCountDownTimer?.cancel()
                    mCurrentSendGiftCountDownTimer = null
                    sendGiftMessage()
                }
                showLocalGiftMessage()
            }
        }
    }

    /**
     * Turns a received gift bean into a gift banner. The last constructor argument depends on
     * giftType: 2 gives 9000, 1 gives 7000 and any other value gives 5000. The per-send amount and
     * combo count come from giftNum and comboNum.
     */
    private fun showGift(gift: LiveChatBean) {
        val sendGiftBean =
            SendGiftBean(
                gift.userId,
                gift.giftId,
                gift.userName,
                gift.giftName,
                gift.giftPic,
                when (gift.giftType) {

                    2 -> 9000
                    1 -> 7000

                    else -> 5000
                }.toLong()
            )
        sendGiftBean.theSendGiftSize = gift.giftNum
        sendGiftBean.theGiftCount = gift.comboNum
        sendGiftBean.type = SendGiftBean.TYPE_GIFT
        addGiftTip(sendGiftBean)
    }

    /**
     * Returns true when the gift has the same user, gift id and amount as mLastGift, and false
     * when there is no last gift. Whatever it returns, it records this gift and the current time
     * as the last one.
     */
    fun isSameGift(gift: LiveChatBean): Boolean {
        var isSame = true
        if (mLastGift == null) {
            isSame = false
        } else {

            if (gift.userId != mLastGift!!.userId) {
                isSame = false
            } else if (gift.giftId != mLastGift!!.giftId) {
                isSame = false
            } else if (gift.giftNum != mLastGift!!.giftNum) {
                isSame = false
            }
        }
        mLastGiftTime = System.currentTimeMillis()
        mLastGift = gift
        return isSame
    }

    /**
     * Reacts to app events: hiding the keyboard, refreshing gold from saved user info, replacing
     * room data and asking for the ranking again, announcing a newly opened guard, and joining the
     * fans team.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.HIDE_KEY -> {
                view!!.findViewById<ChatLayout>(R.id.chatLayout).also {
                    KeyboardUtils.hideSoftInput(
                        it.inputLayout.mTextInput
                    )
                }
            }
            MessageEvent.REFRESH_MONEY -> {
                // userInfo is read with !!, so a refresh event needs saved user info.
                val money = SPUtils.getInstance().userInfo!!.myMoney
                mLive!!.gold = money
                if (giftDialog != null) {
                    giftDialog!!.setGold(money)
                }
            }
            // Later gift, guard and fans updates then work on the new room data.
            MessageEvent.LIVE_DETAILS -> {
                if (event.data is LiveDetails) {
                    mLive = event.data as LiveDetails?
                    presenter.setType(0).getLiveRanking(liveId!!, 1)
                }
            }
            // Shows a local guard banner, raises mLive.guardCode if the new code is higher,
            // installs a fresh profile bean on the input layout and sends a type 5 message with
            // the guard code and time.
            MessageEvent.BECOME_GUARD -> {
                val sendGiftBean =
                    SendGiftBean(
                        App.mCurrentUser!!.userId,
                        "0",
                        App.mCurrentUser!!.userName,
                        "",
                        "",
                        7000
                    )
                sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                sendGiftBean.openGuardCode = event.openGuardCode
                sendGiftBean.openGuardTime = event.openGuardTime
                addGiftTip(sendGiftBean)

                if (event.data is String) {
                    // event.data must be a numeric string here, or parseInt throws
                    // NumberFormatException.
                    val i = Integer.parseInt(event.data as String?)
                    // Keep the highest guard level received so far
                    if (mLive!!.guardCode.isNullOrEmpty() || i > Integer.parseInt(mLive!!.guardCode)
                    ) {
                        mLive!!.guardCode = event.data as String
                    }
                }

                val chatBean = LiveChatBean()
                App.mCurrentUser?.apply {
                    chatBean.userName = userName
                    chatBean.isAnchor = isAnchor
                    chatBean.roomManage = mLive!!.isRoomManage
                    chatBean.isSuperManager = mLive!!.isSuperManager
                    chatBean.guardCode = mLive!!.guardCode
                    chatBean.isNoble = Constants.LIVE.isNoble
                    chatBean.personality = personality
                    chatBean.sex = sex
                    chatBean.fans = fans
                    chatBean.follow = follow
                    chatBean.level = userLv
                    chatBean.userId = userId
                    chatBean.userIcon = userIcon

                    setFansInfo(chatBean)
                }
                chatBean.chatId = TIMManager.getInstance().loginUser

                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout.chatBean = chatBean

                chatBean.type = 5

                App.mCurrentUser?.let {
                    chatBean.userName = it.userName
                }
                chatBean.content = "成为了守护"

                chatBean.openGuardCode = event.openGuardCode
                chatBean.openGuardTime = event.openGuardTime

                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout
                    .messageHandler
                    .sendMessage(
                        MessageInfoUtil.buildTextMessage(
                            Gson().toJson(chatBean)
                        )
                    )
            }
            // event.data must be a FansInfo2. The input bean gets the new grade and brand name,
            // mLive gets the fans info, and the input bean is sent with type 11.
            MessageEvent.JOIN_FANS_TEAM -> {
                val fansInfo = event.data as FansInfo2

                val chatBean = chatLayout.inputLayout?.chatBean.also {
                    it?.fansLv = fansInfo.grade
                    it?.fansName = fansInfo.fansBrandGradeName
                    chatLayout.inputLayout?.chatBean = it
                }

                mLive?.fansInfo = fansInfo

                // 扣费
                if (mLive != null){
                    mLive!!.gold = mLive!!.gold - 10
                }

                chatBean?.type = 11
                view!!.findViewById<ChatLayout>(R.id.chatLayout)
                    .inputLayout
                    .messageHandler
                    .sendMessage(
                        MessageInfoUtil.buildTextMessage(
                            Gson().toJson(
                                chatBean
                            )
                        )
                    )
            }
        }
    }

    /**
     * Watches chat messages for entrance and guard events. Only the first element is checked, and
     * only text that starts with "{" is parsed as LiveChatBean JSON; type 1 from a guard or noble
     * user and type 5 become banners.
     */
    @Subscribe
    fun onMainThread(msgInfo: MessageInfo) {
        val timMessage = msgInfo.timMessage
        val elem = timMessage.getElement(0)
        if (elem is TIMTextElem) {
            val textElem = timMessage.getElement(0) as TIMTextElem
            var mes = textElem.text
            // &quot; entities are turned back into quotes so the text can be parsed as JSON.
            mes = mes.replace("&quot;".toRegex(), "\"")
            if (mes.startsWith("{")) {
                val msg = Gson().fromJson(mes, LiveChatBean::class.java)
                when (msg.type) {
                    1 -> if (!msg.guardCode.isNullOrEmpty() || msg.isNoble == 1
                    ) {
                        val sendGiftBean =
                            SendGiftBean(
                                msg.userId,
                                "0",
                                msg.userName,
                                "进入直播间",
                                "",
                                5000
                            )
                        sendGiftBean.type = SendGiftBean.TYPE_INROOM
                        sendGiftBean.guardCode = msg.guardCode
                        sendGiftBean.isNoble = msg.isNoble == 1

                        addGiftTip(sendGiftBean)
                    }

                    5 -> {
                        val sendGiftBean =
                            SendGiftBean(msg.userId, "0", msg.userName, "", "", 5000)
                        sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                        sendGiftBean.openGuardCode = msg.openGuardCode
                        sendGiftBean.openGuardTime = msg.openGuardTime
                        addGiftTip(sendGiftBean)
                    }
                }
            }
        }
    }

    /**
     * Handles chat beans: type 5 shows a guard banner, and type 12 forwards chatBean.state as
     * ANCHOR_LIVE_STATE_CHANGE. Any bean flagged isGift, whatever its type, is also shown through
     * showGift.
     */
    @Subscribe
    fun onMainThread(chatBean: LiveChatBean) {
        when (chatBean.type) {
            5 -> {
                val sendGiftBean =
                    SendGiftBean(chatBean.userId, "0", chatBean.userName, "", "", 5000)
                sendGiftBean.type = SendGiftBean.TYPE_OPEN_GUARD
                sendGiftBean.openGuardCode = chatBean.openGuardCode
                sendGiftBean.openGuardTime = chatBean.openGuardTime
                addGiftTip(sendGiftBean)
            }
            12 -> {
                EventBus.getDefault().post(
                    MessageEvent(
                        MessageEvent.ANCHOR_LIVE_STATE_CHANGE,
                        chatBean.state
                    )
                )
            }
        }

        if (chatBean.isGift) {
            showGift(chatBean)
        }
    }

    /**
     * Any ToLogin event opens the login dialog.
     */
    @Subscribe
    fun onMainThread(login: ToLogin) {
        LoginDialog.show(childFragmentManager)
    }

    /**
     * Opens the sign-in dialog unless one is already showing. It passes the join time and the
     * current stage list, and routes claim clicks to getSignReward.
     */
    private fun showSignDialog() {
        if (mSignDialog != null && mSignDialog?.isShowing == true) return
        mSignDialog = SignActiveDialog(activity!!, R.style.BottomDialog, this, mJoinTime)
        mSignDialog?.show()
        mSignDialog?.setData(mSignData)
        mSignDialog?.setOnGetClickListener {
            getSignReward(it)
        }
    }

    //---------------------------------签到查询接口--------------------------
    private fun loadTasks(){
        // Loads the sign-in stages. Only a successful, non-empty list is stored, and only then is
        // the current stage requested, so setSignDialogStatus always has stages to match. Failures
        // are ignored.
        NetClient.api.getSignTaskList(getUserInfoMap())
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<SignTaskModel>>>(context!!, false){
                    override fun success(data: RestResult<ArrayList<SignTaskModel>>) {
                        if (data.isSuccess&& !data.data.isNullOrEmpty()){
                            mSignData = data.data!!
                            loadCurrentTask()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }

                })
    }
    /**
     * Asks for the current sign-in stage of this room; into defaults to "0" and autoCompleteStage
     * passes "1". A result with a stage number updates the stage statuses and, when
     * needReCountDown is true, replaces the running stage timer with one for that stage.
     */
    fun loadCurrentTask(into:String="0", needReCountDown: Boolean = true){
        val map = getUserInfoMap()
        map["roomId"] = mLive?.roomNo.judgeNull()
        map["into"] = into
        NetClient.api.getCurrentSignTask(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<CurrentSignTaskModel>>(context!!, false){
                    override fun success(data: RestResult<CurrentSignTaskModel>) {
                        if (data.isSuccess&& data.data?.currentStageNo!=null){
                            mCurrentSignModel = data.data

                            setSignDialogStatus(data.data!!.currentStageNo)

                            if (needReCountDown){
                                mCountDownTimer?.cancel()
                                countDownCurrentStage(data.data!!.currentStageNo)
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    }

                })


    }

    /**
     * Recomputes each stage's status from the history entry at the same index. The status is 2
     * when the reward is not received, 4 with prize name and count when it was received with a
     * prize, and 3 when received without one. The current stage is set to 1, overriding its
     * history. A stage with no history entry is 1 if it is current and 0 otherwise.
     */
    private fun setSignDialogStatus(currentStageNo: Int) {
        for (i in 0..mSignData.size - 1) {
            val model = mSignData[i]
            // Example: with 3 stages and 1 history entry, get throws for indices 1 and 2, and
            // those stages fall back to the no-history rule.
            val historyStage: CurrentSignTaskModel.HistoryStageBean? = try {//index会越界
                mCurrentSignModel?.historyStage?.get(i)
            } catch (e: Exception) {
                null
            }
            if (historyStage != null) {
                model.status = if (!historyStage.isReceiveState()) {
                    2//未领取
                } else {
                    if (historyStage.isPrizeState()) {
                        // For prizeName "Coin" and prizeNum 5 this gives "Coin*5".
                        model.priceName = historyStage.prizeName + "*" + historyStage.prizeNum
                        4//已领取
                    } else {
                        3//未中奖
                    }
                }
                if (currentStageNo == model.stageNo) {
                    model.status = 1//待签到
                }
            } else {
                model.status = if (currentStageNo == model.stageNo) {
                    1//待签到
                } else {
                    0//待开始
                }
            }
        }
        mSignDialog?.setData(mSignData)
    }

    /**
     * Starts a timer for the current stage's length, minuteNum minutes plus one second; 5 minutes
     * gives 5 × 60 × 1000 + 1000 = 301000 ms. Ticks update the dialog's countdown, and the finish
     * completes the stage. If no stage matches, the time stays 0 and no timer starts; if several
     * match, the last one wins.
     */
    private fun countDownCurrentStage(currentStageNo: Int) {

        var countDownTime: Long = 0

        for (model in mSignData) {
            if (currentStageNo == model.stageNo) {
                countDownTime = model.minuteNum * 60L * 1000L + 1000L
            }
        }

        if (countDownTime != 0L) {
            mCountDownTimer = object : CountDownTimer(countDownTime, 1000L) {
                override fun onFinish() {
                    autoCompleteStage(currentStageNo.toString())
                }

                override fun onTick(millisUntilFinished: Long) {
                    mSignDialog?.setTvCountDown(millisUntilFinished)

                }

            }
            mCountDownTimer?.start()
        }

    }

    /**
     * Reports the stage as finished. On success it reloads the current stage with into "1" and a
     * new countdown, which chains the stages one after another; a failure is ignored, so the chain
     * stops there.
     */
    private fun autoCompleteStage(stageNo:String) {
        val map = getUserInfoMap()
        map.put("roomId",mLive?.roomNo.judgeNull())
        map.put("stageNo",stageNo)
        NetClient.api.finishCurrentSignTask(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(context!!, false) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        loadCurrentTask("1",true)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })

    }

    /**
     * Claims the reward for a stage. A success passes the result to the dialog and, for a goods
     * prize, shows its name and picture; data is read with !! on success.
     */
    fun getSignReward(stageNo:Int){
        val map = getUserInfoMap()
        map["roomId"] = mLive?.roomNo.judgeNull()
        map["stageNo"] = stageNo.toString()

        NetClient.api.getSignReward(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<SignRewardModel>>(context!!, false){
                override fun success(data: RestResult<SignRewardModel>) {
                    if (data.isSuccess ) {
                        val model = data.data!!

                        mSignDialog?.setGetRewardResult(stageNo, model)

                        if (model.isIsGoods){
                            mSignDialog?.showGoods(model.prizeName,model.prizePic)
                        }
                    }else{
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Skipped for guests. Loads this anchor's special packets. An empty list hides the entry.
     * Otherwise the list is replaced and the entry shown, an xN count appears only for more than
     * one packet, and the countdown restarts for the first packet.
     */
    fun querySpecialPackets(){
        if (UserHelper.userToken.isNullOrEmpty())return
        NetClient.api.getSpecialPackets(UserHelper.userToken, mLive?.anchorId.judgeNull())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!, false) {
                override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                    if (data.isSuccess) {
                        if (data.data.isNullOrEmpty()){
                            view!!.findViewById<LinearLayout>(R.id.layout_qiang_special_packet).visibility = View.GONE
                        }else{
                            mSpecialPacketList.clear()
                            mSpecialPacketList.addAll(data.data!!)
                            view!!.findViewById<LinearLayout>(R.id.layout_qiang_special_packet).visibility = View.VISIBLE
                            if (data.data!!.size>1){
                                view!!.findViewById<TextView>(R.id.tv_packet_count).visibility = View.VISIBLE
                            }else{
                                view!!.findViewById<TextView>(R.id.tv_packet_count).visibility = View.GONE
                            }
                            view!!.findViewById<TextView>(R.id.tv_packet_count).text = "x${data.data!!.size}"
                            startCountDownSpecialPacket()
                        }

                    } else {
                        Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    /**
     * Uses only the first special packet. Its startTime is parsed as yyyy-MM-dd HH:mm:ss; if that
     * time is still ahead, a timer replaces any earlier one and counts down to it, otherwise the
     * claim text shows at once. Clicks on the entry go to SpecialPacketClickListener for this
     * packet.
     */
    fun startCountDownSpecialPacket() {
        if (mSpecialPacketList.isNotEmpty()) {
            val specialPacket = mSpecialPacketList[0]
            val startDate = DateUtil.format(specialPacket.startTime, "yyyy-MM-dd HH:mm:ss")
            val lastTimeMills = startDate.time - System.currentTimeMillis()
            if (lastTimeMills > 0) {
                mSpecialPacketCountDownTimer?.cancel()
                mSpecialPacketCountDownTimer = object : CountDownTimer(lastTimeMills, 1000) {
                    override fun onFinish() {
                        tv_time_packet_countdow?.text = "领取"
                    }

                    override fun onTick(millisUntilFinished: Long) {
                        tv_time_packet_countdow?.text = DateUtil.getCountDownTime(millisUntilFinished)
                    }

                }
                mSpecialPacketCountDownTimer?.start()
            } else {
                tv_time_packet_countdow?.text = "领取"
            }
            layout_qiang_special_packet?.setOnClickListener(SpecialPacketClickListener(this, specialPacket))
        }
    }

    /**
     * Shows the ordinary packet entry when the anchor has any packets and hides it otherwise;
     * userId is removed from the request map before it is sent.
     */
    fun queryPackets() {
        val userInfoMap = getUserInfoMap()
        userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
        userInfoMap.remove("userId")
        NetClient.api.getPackets(userInfoMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!, false) {

                    override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                        if (data.isSuccess()) {
                            if (data.data.isNullOrEmpty()) {
                                layout_qiang_packet.visibility = View.GONE
                            } else {
                                layout_qiang_packet.visibility = View.VISIBLE
                            }
                        } else
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Opens the packet dialog in one of two modes. With no id it lists the anchor's packets, and
     * each row grabs its own id. With an id, as from a type 1 group message, it shows a single
     * grab button for that packet. Both paths end in getPacket.
     */
    fun showQiangPacketDialog(id: String = "") {
        val dialog = Dialog(activity!!, R.style.NormalDialog)
        dialog.setContentView(R.layout.dialog_qiang_packet)
        val layoutResult = dialog.findViewById<View>(R.id.layout_result)
        val tvCount = dialog.findViewById<TextView>(R.id.tv_count)
        val tvName = dialog.findViewById<TextView>(R.id.tv_user_name)
        tvName.text = mLive?.userName.judgeNull()
        val ivAvatar = dialog.findViewById<ImageView>(R.id.iv_head_image)
        GlideUtils.loadAvatar(ivAvatar, mLive?.pic)
        dialog.findViewById<View>(R.id.btn_close).setOnClickListener {
            dialog.dismiss()
        }
        val layoutQiang = dialog.findViewById<View>(R.id.layout_qiang)
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        if (id.isEmpty()) {
            layoutQiang.visibility = View.GONE
            layoutResult.visibility = View.GONE
            rv.visibility = View.VISIBLE
            val userInfoMap = getUserInfoMap()
            userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
            userInfoMap.remove("userId")
            NetClient.api.getPackets(userInfoMap)
                    .compose(NetworkScheduler.compose())
                    .bindToLifecycle(this)
                    .subscribe(object : NetResponse<RestResult<ArrayList<RedPacketsModel>>>(context!!) {

                        override fun success(data: RestResult<ArrayList<RedPacketsModel>>) {
                            if (data.isSuccess()) {
                                val packets = data.data ?: arrayListOf()
                                rv.layoutManager = LinearLayoutManager(rv.context)
                                rv.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                                    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                                            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
                                                    .inflate(R.layout.item_qiang_packet, parent, false)) {}

                                    override fun getItemCount(): Int = packets.size

                                    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                                        val item = packets[position]
                                        holder.itemView.setOnClickListener {
                                            getPacket(item.id ?: "", layoutResult, layoutQiang, rv, tvCount)
                                        }
                                    }
                                }
                            } else
                                Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                        }
                    })
        } else {
            layoutQiang.visibility = View.VISIBLE
            layoutResult.visibility = View.GONE
            rv.visibility = View.GONE
            dialog.findViewById<View>(R.id.tv_qiang).setOnClickListener {
                getPacket(id, layoutResult, layoutQiang, rv, tvCount)
            }
        }
        dialog.show()
    }

    /**
     * Grabs a packet. Only for an amount above 0 does the dialog switch to the result view showing
     * that amount; 0 leaves the dialog as it was.
     */
    fun getPacket(id: String, layoutResult: View, layoutQiang: View, rv: RecyclerView, tvCount: TextView) {
        getPacketNet(id) {
            if (it > 0) {
                layoutResult.visibility = View.VISIBLE
                layoutQiang.visibility = View.GONE
                rv.visibility = View.GONE
                tvCount.text = it.toString()
            }
        }
    }

    // type "1" grabs a special packet; on failure the special packet list is reloaded
    fun getPacketNet(id: String, type: String = "0", success: (Int) -> Unit) {
        // An Int result is the grabbed amount: the callback gets it first, then it is added to the
        // user's money, saved and copied to mLive.gold. Example: money 100 and a result of 8 give
        // 108. Any other successful result calls success(0).
        val userInfoMap = getUserInfoMap()
        userInfoMap.put("anchorId", mLive?.anchorId.judgeNull())
        userInfoMap.put("id", id)
        userInfoMap.put("type", type)
        userInfoMap.remove("userId")
        NetClient.api.qiangPacket(userInfoMap)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(context!!) {

                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess()) {
                            if (data.data!! is Int) {
                                success((data.data!! as Int))
                                App.mCurrentUser!!.myMoney += (data.data!! as Int)
                                UserHelper.setUserInfo(App.mCurrentUser)
                                mLive!!.gold = App.mCurrentUser!!.myMoney
                            } else success(0)
                        } else {
                            Toast.makeText(requireActivity(), data.msg, Toast.LENGTH_SHORT).show()
                            if (type == "1") {
                                querySpecialPackets()
                            }
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(requireActivity(), errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    /**
     * Tears down in this order: banner layout, sign-in timer, combo timer, IM message listener,
     * then leaving the IM group with an empty completion callback, before the superclass runs. A
     * combo whose message is still pending is not sent, because the timer that would send it is
     * cancelled.
     */
    override fun onDestroy() {
        if (rewardLayout != null)
            rewardLayout.onDestroy()
        mCountDownTimer?.cancel()
        mCurrentSendGiftCountDownTimer?.cancel()
        mCurrentSendGiftCountDownTimer = null
        if (TIMManager.getInstance().loginUser.isNotEmpty())
            TIMManager.getInstance().removeMessageListener(mMessageListener)
        quitImGroup { }
        super.onDestroy()
    }

    /**
     * Leaves the room's IM group; complete runs only on success, and errors are ignored.
     */
    private fun quitImGroup(complete: () -> Unit) {
        TIMGroupManager.getInstance().quitGroup(mImGroupId, object : TIMCallBack {
            override fun onSuccess() {
                complete()
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    /**
     * Layout for this fragment; the synthetic view properties such as layout_qiang_packet and
     * tv_time_packet_countdow come from it.
     */
    override fun getLayoutResId(): Int {
        return R.layout.fragment_chat
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun loadData(page: Int) {

    }


}
