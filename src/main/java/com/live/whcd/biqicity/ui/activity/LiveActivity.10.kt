package com.live.whcd.biqicity.ui.activity

import android.os.CountDownTimer
import android.view.View
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.opensource.svgaplayer.SVGAImageView
import com.tencent.imsdk.TIMConversationType
import com.tencent.imsdk.TIMManager
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.rtmp.TXLivePlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import master.flame.danmaku.ui.widget.DanmakuView

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {

    val animationView: SVGAImageView by lazy { findViewById<SVGAImageView>(R.id.animationView) }

    //直播播放器
    private  lateinit var mLivePlayer: TXLivePlayer


    val mPushLives by lazy { ArrayList<Live>() }

    private var mCountDownTimer: CountDownTimer? = null
    private val showRunnable by lazy { object : Runnable {
        override fun run() {
            // The queue may be empty when this runs, so loading happens only while pushed lives
            // are waiting.
            if(mPushLives.size > 0){
                loadPushLive()
            }
        }
    } }

    private var mLabaCountDown : CountDownTimer? = null

    val landAnimations by lazy{ ArrayList<Pair<Animation, View>>() }


    val layoutParams by lazy {  FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) }

    val loadAnims by lazy { ArrayList<LiveChatBean>() }


    //直播间详情
    private var mLiveDet: LiveDetails? = null

    private var mWatchInterval: Disposable? = null

    override fun statusColorResId()=R.color.transparent


    private fun loadPushLive(){

    }






    private fun showGift(gift:LiveChatBean){

    }


    override fun onDestroy() {
        super.onDestroy()
        mLivePlayer.stopPlay(true) // true 代表清除最后一帧画面
        findViewById<TXCloudVideoView>(R.id.videoView).onDestroy()

        // These views are looked up as nullable, so cleanup still completes if the layout lacks
        // them.
        findViewById<DanmakuView?>(R.id.mDanmakuView)?.release()

        findViewById<RewardLayout?>(R.id.rewardLayout)?.onDestroy()


        findViewById<LinearLayout>(R.id.rlLandInput).setGone(false)


        // The group chat and its local messages are deleted only when room details were loaded and
        // an IM user is logged in; an empty login user means there is no IM session to clean up.
        if(mLiveDet != null){
            if(TIMManager.getInstance().loginUser.isNotEmpty()){
                TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, mLiveDet!!.imGroupId)
            }
        }
        animationView.stopAnimation(true)



        // Timers keep ticking after the activity ends, so they are cancelled here to stop
        // callbacks on destroyed views.
        mCountDownTimer?.cancel()

        mLabaCountDown?.cancel()

        mWatchInterval?.dispose()

    }


    override fun getLayoutId()= R.layout.activity_live




    interface IKeyBoardVisibleListener {
        fun onSoftKeyBoardVisible(visible: Boolean, windowBottom: Int)
    }

    /**
     * This flag is static, so it is shared by every instance and outlives the activity.
     */
    companion object {
        /**
         * 是否横屏全屏
         */
        var isLandSpace = false

    }


}
