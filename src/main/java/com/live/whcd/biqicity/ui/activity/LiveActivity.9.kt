package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.content.res.Configuration
import android.graphics.Color
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.EncodeUtils
import com.blankj.utilcode.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.im.ImLabaModel
import com.live.whcd.biqicity.bean.response.TurnTaskModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadGif
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent
import com.tencent.rtmp.TXLivePlayer
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import master.flame.danmaku.ui.widget.DanmakuView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter,
    CommonPopupWindow.ViewInterface {
    internal lateinit var mLivePlayer: TXLivePlayer

    private var isLiving: Boolean = false
    private var currentUrl: String? = null

    /**
     * Pending horn messages, oldest first; the head is the one on screen.
     */
    private var mLabaList = ArrayList<ImLabaModel>()
    /**
     * Backing list of mLabaAdapter; holds at most the single message being shown.
     */
    private var mLabaShowList = ArrayList<ImLabaModel>()
    private var mLabaAdapter: BaseQuickAdapter<ImLabaModel, BaseViewHolder>? = null
    /**
     * Null means no horn message is showing, so a new one can be shown at once.
     */
    private var mLabaCountDown: CountDownTimer? = null
    private var mCountDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Lives in the companion, so the flag is shared by every LiveActivity instance and
         * outlasts a recreated activity.
         */
        private var isLandSpace: Boolean = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Posted on every configuration change, before the layout is swapped.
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
            // Integer division truncates before scaling: a 1080 px width gives 1080 / 16 = 67,
            // then 67 * 9 = 603 px, not 607.5.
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
            // isLandSpace still holds the previous orientation here because it is reset only
            // below, so coming back from landscape always shows btnFull and btnProLiveType.
            if (isLiving && !isLandSpace) {
                findViewById<ImageButton>(R.id.btnFull).setGone(true)
                findViewById<Button>(R.id.btnProLiveType).setGone(true)
            } else {
                findViewById<ImageButton>(R.id.btnFull).setGone(false)
                findViewById<Button>(R.id.btnProLiveType).setGone(false)
            }
            findViewById<ImageButton>(R.id.btnGift).setGone(false)
            false.also { isLandSpace = it }

            // Each pair's animation is cancelled before its view leaves frameVideo, so no
            // landscape animation keeps running in portrait.
            getLandAnimations().forEach {
                it.first.cancel()
                findViewById<FrameLayout>(R.id.frameVideo).removeView(it.second)
            }
        }
    }

    private fun setStream(url: String, isSwitch: Boolean = false) {
        // An empty url is ignored and currentUrl keeps its old value.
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

    private fun startTurnTask() {
        NetClient.api.getTurnTask(UserHelper.getUserToken()).compose(NetworkScheduler.compose())
            .bindToLifecycle(this).subscribe(object : NetResponse<RestResult<TurnTaskModel>>(this, false) {
                override fun success(data: RestResult<TurnTaskModel>) {
                    // The countdown starts only on a successful result carrying data; failures are
                    // ignored.
                    if (data.isSuccess && data.data != null) {
                        startTurnCountDown(data.data!!.time)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    private fun startTurnCountDown(minite: Long) {
        // A time of zero or less starts no timer and ends the turn chain.
        if (minite <= 0) return
        // Cancels any running countdown so only one timer fires autoCompleteTurn.
        mCountDownTimer?.cancel()
        // The time is in minutes: 5 gives 5 * 60 * 1000 = 300000 ms.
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

        NetClient.api.finishTurnTask(UserHelper.getUserToken()).compose(NetworkScheduler.compose())
            .bindToLifecycle(this@LiveActivity).subscribe(object : NetResponse<RestResult<TurnTaskModel>>(this, false) {
                override fun success(data: RestResult<TurnTaskModel>) {
                    if (data.isSuccess) {
                        // Each finished turn restarts the countdown with the returned time, so
                        // turns chain until the time is zero or less.
                        startTurnCountDown(data.data!!.time)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    private fun showTurnDialog() {

        val dialog = Dialog(this, R.style.NormalDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_turn, null)

        view.findViewById<View>(R.id.layout_go).setOnClickListener {
            // The token is URL-encoded before it is appended as a query value.
            ActivityBuilder.startWebActivity(this, 2, "", "https://m.live.example/bigwheel?t=" + EncodeUtils.urlEncode(UserHelper.getUserToken()))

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
        when (message.type) {
            ImMessageEvent.TYPE_LABA -> {
                // The horn payload arrives as a JSON string and is parsed into ImLabaModel.
                addLabaMsg(
                    Gson().fromJson(message.data as String, ImLabaModel::class.java)
                )
            }
            ImMessageEvent.ANCHOR_LIVE_FORBIDDEN -> {
                findViewById<LinearLayout>(R.id.llPush).setGone(false)
                findViewById<TextView>(R.id.tvPush).setGone(false)
                // Cleared so a later portrait switch shows btnFull and btnProLiveType again.
                isLiving = false
                findViewById<ImageButton>(R.id.btnFull).setGone(false)
                findViewById<Button>(R.id.btnProLiveType).setGone(false)
                findViewById<ImageView>(R.id.iv_live_forbidden).setGone(true)
                mLivePlayer.stopPlay(false)
            }
        }
    }

    private fun initLabaAdapter() {
        mLabaAdapter =
            object : BaseQuickAdapter<ImLabaModel, BaseViewHolder>(R.layout.item_im_laba, mLabaShowList) {
                override fun convert(helper: BaseViewHolder, item: ImLabaModel) {
                    helper.setText(R.id.tv_user_name, item.sendUserName)
                    helper.setText(R.id.tv_laba_content, item.hornContent)
                    helper.getView<ImageView>(R.id.iv_laba).loadGif(item.propPic)
                    // Codes other than these three set no background, label or colour.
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
    private fun addLabaMsg(labaMsg: ImLabaModel) {
        mLabaList.add(labaMsg)
        // While a message is showing, new ones only queue and are shown when its timer ends.
        if (mLabaCountDown == null) showLabaMsg()
    }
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
        // When the timer ends, the shown message is dropped and the next one starts; on an empty
        // queue the list is hidden and the timer nulled so the next addLabaMsg restarts display.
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
        // Only the queue head is put in the adapter, so one message shows at a time.
        mLabaShowList.clear()
        mLabaShowList.add(mLabaList[0])
        mLabaAdapter?.notifyDataSetChanged()
        mLabaCountDown?.start()
    }

}
