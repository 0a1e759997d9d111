package com.live.whcd.biqicity.ui.activity

import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import com.blankj.utilcode.util.BarUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.tencent.rtmp.TXLivePlayer
import kotlinx.android.synthetic.main.activity_live.*
import master.flame.danmaku.ui.widget.DanmakuView
import org.jetbrains.anko.sdk27.coroutines.onClick

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {

    private var giftDialog: LandBottomGiftDialog? = null
    var giftNum = 0
    private var isLiving = false
    var lastBackTime: Long = 0
    private var mLiveDet: LiveDetails? = null
    lateinit var mLivePlayer: TXLivePlayer
    private val handler = Handler()

    /**
     * Back is rate-limited. In landscape it closes an open gift dialog first, otherwise it returns
     * to portrait. Only a press in portrait finishes the screen.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                val currentTime = System.currentTimeMillis()
                // ignore repeated back presses within 800 ms
                if (currentTime - lastBackTime < 800) {
                    return true
                }
                lastBackTime = currentTime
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
                // The result of super is discarded, so every key other than back reports false.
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
     * Any pending showRunnable is removed before reposting, so only one is queued and the 5000 ms
     * delay restarts on each call.
     */
    fun showInput() {
        if (showRunnable != null)
            handler.removeCallbacks(showRunnable)
        handler.postDelayed(showRunnable, 5000)
    }

    /**
     * Shows the title bar and starts a new 5000 ms showRunnable timer. In landscape it also hides
     * the navigation bar.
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

    companion object {
        /**
         * Held in the companion object, so every LiveActivity instance shares this one flag,
         * including one opened from btnLive1 or btnLive2.
         */
        private var isLandSpace = false
    }

    override fun onPause() {
        super.onPause()
        mLivePlayer.pause()
        if (findViewById<DanmakuView>(R.id.mDanmakuView) != null) {
            val danmakuView: DanmakuView = findViewById<View>(R.id.mDanmakuView) as DanmakuView
            // The danmaku view is paused only after it has been prepared.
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
            // The view is resumed only if it is prepared and was paused, so a view that was never
            // paused is left as it is.
            if (danmakuView.isPrepared && danmakuView.isPaused) {
                findViewById<DanmakuView>(R.id.mDanmakuView).resume()
            }
        }
        if (findViewById<RewardLayout>(R.id.rewardLayout) != null) {
            findViewById<RewardLayout>(R.id.rewardLayout).onResume()
        }
    }

    /**
     * Converts data.data to JSON and parses it back into HomeLive, then fills the recommendation
     * cards from liveList.
     */
    override fun onReceive(data: BaseResponse) {
        // mPushLives is cleared on each call, so it holds only the latest list: two entries when
        // liveList has two or more, otherwise none.
        mPushLives.clear()
        val gsonInfo = Gson().toJson(data.data)
        val homePlayBean: HomeLive = Gson().fromJson(gsonInfo, HomeLive::class.java)
        if (homePlayBean.liveList.size >= 2) {
            // For example, a list of five entries keeps only entries 0 and 1 and fills card 1 and
            // card 2 from them.
            mPushLives.addAll(homePlayBean.liveList.subList(0, 2))
            // Each call registers a new click handler bound to the homePlayBean of that call.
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

}
