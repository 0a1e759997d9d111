package com.live.whcd.biqicity.ui.activity

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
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
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.opensource.svgaplayer.SVGACallback
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil
import master.flame.danmaku.controller.IDanmakuView
import master.flame.danmaku.danmaku.model.IDanmakus
import master.flame.danmaku.ui.widget.DanmakuView
import org.jetbrains.anko.find
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveActivity : BaseActivity(),
        CommonPopupWindow.ViewInterface, LandBottomGiftDialog.OnSendBtnClickLisenter {

    companion object {
        /**
         * Lives in the companion object, so every LiveActivity instance shares this one flag.
         */
        var isLandSpace = false
    }

    interface IKeyBoardVisibleListener {
        fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int)
    }

    var anchorId: String? = null
    var mLiveDet: LiveDetails? = null
    var currentUrl: String? = null
    var isShowDanmu = false
    private var isLiving = false
    private var chatFragment: LiveChatFragment? = null

    override fun initData(savedInstanceState: Bundle?) {
        //保持唤醒状态
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        //设置软键盘监听
        addOnSoftKeyBoardVisibleListener(find(R.id.rlLandInput), object : IKeyBoardVisibleListener {
            override fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int) {
                setShowKey(visible)
            }
        })
        //绕过系统默认全屏的设置
        rootView.fitsSystemWindows = false
        // Stays null when the intent carries no anchorId extra.
        anchorId = intent.getStringExtra("anchorId")
        //初始化直播播放器
        initPlayer()
        //初始化礼物动画
        animationView.callback = object : SVGACallback {
            // Queued gift animations play one at a time in arrival order. When one ends, the head
            // of loadAnims is taken off and the animation view is detached before the next gift is
            // shown. With an empty queue nothing more happens.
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

            // isAnimRuning is set on every frame and cleared only in onFinished, so it stays true
            // for the whole playback.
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
            // Refresh reloads the last stream URL. Before any URL is set it does nothing.
            if (currentUrl != null) {
                setStream(currentUrl!!)
            }
        }
        //分享按钮监听
        find<ImageButton>(R.id.btnShare).onClickDelay {
            if (mLiveDet != null) {
                val shareInfo = ShareInfo()
                shareInfo.url = "https://m.liveshare.example/room/${judgeNull(mLiveDet?.anchorId)}"
                shareInfo.title = "${judgeNull(mLiveDet?.userName)}的直播间"
                shareInfo.desc = getString(R.string.share_desc)
                shareInfo.anchorId = mLiveDet?.anchorId
                ShareDialog.show(this@LiveActivity, shareInfo)
            }
        }
        // The layout set is chosen once from the orientation at initData time. isLandSpace mirrors
        // that choice for other code.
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
            // The condition ends in "&& false", so this branch never runs and the buttons are
            // always shown.
            if (isLiving && false) {
                find<ImageButton>(R.id.btnFull).setGone(true)
                find<Button>(R.id.btnProLiveType).setGone(true)
            } else {
                find<ImageButton>(R.id.btnFull).setGone(false)
                find<Button>(R.id.btnProLiveType).setGone(false)
            }
            BarUtils.setNavBarVisibility(this@LiveActivity, false)
        } else {//竖屏
            // Gives the portrait player a 16:9 box from the screen width. The integer division
            // runs first, so a width of 1080 gives 1080 / 16 = 67, then 67 * 9 = 603, not 607.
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
            // Leaving landscape cancels each running landscape animation and removes its view from
            // the video frame. This keeps them from staying over the portrait player.
            landAnimations.forEach {
                it.first.cancel()
                find<FrameLayout>(R.id.frameVideo).removeView(it.second)
            }
        }

        //播放暂停按钮监听
        find<ImageView>(R.id.btnPlay).onClickDelay {
            // The icon shows the action the next tap will perform, not the current state.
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

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Limits the danmu input to 50 characters. A 60-character paste keeps the first 50
                // and puts the cursor at position 50.
                if (s.toString().length > 50) {
                    // The watcher is detached around setText because setText would call
                    // onTextChanged again on this same watcher. It is re-attached right after.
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
                if (token.isNullOrEmpty()) {
                    KeyboardUtils.hideSoftInput(find(R.id.etDanmu))
                    toLogin()
                    // Returning false leaves the IME action unconsumed after redirecting to login.
                    return@setOnEditorActionListener false
                }
                var content = find<EditText>(R.id.etDanmu).text.toString()
                if (content.isEmpty()) {
                    showTip(find<EditText>(R.id.etDanmu).hint.toString())
                    return@setOnEditorActionListener false
                }
                // The text is read into content before the field is cleared. The bean therefore
                // carries what the user typed.
                find<EditText>(R.id.etDanmu).setText("")
                val bean = LiveChatBean()
                // These fields are filled only when a current user object exists. mLiveDet must
                // already be loaded, or the !! throws.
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
                bean.type = 0
                bean.content = content
                App.setChatBean(bean)
                addDanmu(bean)
                val gson = Gson()
                // The danmu and the chat bean are already shown locally before this check. Without
                // a chat layout, the message appears on screen but is not sent, and the action
                // reports false.
                if (chatFragment?.chatLayout == null) return@setOnEditorActionListener false
                chatFragment?.chatLayout?.inputLayout?.messageHandler?.sendMessage(MessageInfoUtil.buildTextMessage(gson.toJson(bean)))
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        // The icon is set for the state after the flip: turning danmu off shows the off icon, and
        // turning it on shows the on icon.
        find<ImageView>(R.id.btnDanmu).onClick {
            if (isShowDanmu) {
                find<ImageView>(R.id.btnDanmu).setImageResource(R.mipmap.icon_danmu_guan)
            } else {
                find<ImageView>(R.id.btnDanmu).setImageResource(R.mipmap.icon_danmu_kai)
            }
            isShowDanmu = !isShowDanmu
        }
        //竖屏完成按钮监听
        find<ImageButton>(R.id.btnFinish).onClick {
            // In landscape the finish button returns to portrait instead of closing the activity.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                finish()
            } else {
                changePortrait()
            }
        }
        //全屏变换按钮监听
        find<ImageButton>(R.id.btnFull).onClick {
            // The toggle goes by requestedOrientation, not by the sensor or the current screen.
            // Only an explicit landscape request counts as full screen here.
            if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                changeLandspcape()
            } else {
                changePortrait()
            }
        }
        //弹幕控件监听
        find<DanmakuView>(R.id.mDanmakuView).setOnDanmakuClickListener(object : IDanmakuView.OnDanmakuClickListener {

            // Returning true consumes taps and long presses on single danmaku items, so they
            // trigger nothing further.
            override fun onDanmakuClick(danmakus: IDanmakus?): Boolean {
                return true
            }

            override fun onDanmakuLongClick(danmakus: IDanmakus?): Boolean {
                return true
            }

            override fun onViewClick(view: IDanmakuView?): Boolean {
                // A tap on the danmaku layer toggles the controls. If the title bar is hidden, the
                // controls are shown. Otherwise the title, full-screen and quality buttons are
                // hidden and the input row is kept visible.
                if (find<RelativeLayout>(R.id.rlTitle).visibility == View.GONE) {
                    showVideoControl()
                } else {
                    find<RelativeLayout>(R.id.rlTitle).visibility = View.GONE
                    find<ImageButton>(R.id.btnFull).visibility = View.GONE
                    find<Button>(R.id.btnProLiveType).visibility = View.GONE
                    find<LinearLayout>(R.id.rlLandInput).setGone(false)
                }
                // The keyboard is closed on every tap of the danmaku layer, whichever branch ran.
                KeyboardUtils.hideSoftInput(find(R.id.etDanmu))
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
            // Needs both the current user and the live details to be loaded. The !! throws
            // otherwise.
            if (App.mCurrentUser!!.userId == mLiveDet!!.userId) {
                Toast.makeText(this@LiveActivity, "不能关注自己", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            mLiveDet?.let {
                // Only isFollow == 1 counts as followed. Any other value triggers a follow.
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
            mLiveDet?.let {
                // Only isFollow == 1 counts as followed. Any other value triggers a follow.
                if (it.isFollow != 1)
                    presenter.setType(TYPE_LIVE_FOLLOW).followAnchor(it.userId)
                else
                    presenter.setType(TYPE_LIVE_UNFOLLOW).unfollowAnchor(it.userId)
            }
        }

        //送礼按钮监听
        find<ImageButton>(R.id.btnGift).onClick {
            showInputGiftDialog(mLiveDet?.userId, mLiveDet?.anchorId, roomId, 0)
        }
        //直播间发送按钮监听
        find<TextView>(R.id.btnSend).onLoginClickDelay {
            val token = SPUtils.getInstance().token
            if (token.isNullOrEmpty()) {
                KeyboardUtils.hideSoftInput(find(R.id.etDanmu))
                toLogin()
                return@onLoginClickDelay
            }
            var content = find<EditText>(R.id.etDanmu).text.toString()
            if (content.isEmpty()) {
                showTip(find<EditText>(R.id.etDanmu).hint.toString())
                return@onLoginClickDelay
            }
            // Any listed sensitive word found anywhere in the text blocks the whole send. The
            // input is left untouched so it can be edited.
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
            // Fan data is added after the user fields and before content is set, so it goes into
            // the same serialized bean.
            setFansInfo(bean)
            bean.type = 0
            bean.content = content
            App.setChatBean(bean)
            addDanmu(bean, scrollToEnd = true)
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
}
