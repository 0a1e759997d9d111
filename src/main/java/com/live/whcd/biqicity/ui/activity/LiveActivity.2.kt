package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Handler
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.FansInfo2
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ui.adapter.MyFragementChangePagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.LiveChatFragment
import com.live.whcd.biqicity.ui.giftui.RewardLayout
import com.live.whcd.biqicity.ui.giftui.bean.SendGiftBean
import com.live.whcd.biqicity.ui.widget.LandBottomGiftDialog
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.rtmp.TXLivePlayer
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class LiveActivity : BaseActivity(), LandBottomGiftDialog.OnSendBtnClickLisenter, CommonPopupWindow.ViewInterface {
    private lateinit var mLivePlayer: TXLivePlayer
    private var mLiveDet: LiveDetails? = null
    private var mAdapter: MyFragementChangePagerAdapter? = null
    private var giftDialog: LandBottomGiftDialog? = null
    private var chatFragment: LiveChatFragment? = null
    private var isLiving = false

    companion object {
        /**
         * Kept in the companion object, so it is shared by every LiveActivity instance.
         */
        var isLandSpace = false
    }

    // Reacts to bus events: follow state, money, guard info, fans info, gift rewards and live state.
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.SHOW_LIVE_BUTTON -> {
                // The full-screen and live-type buttons are hidden only while the anchor is live
                // in portrait.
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
                // event.data is "userId,state", for example "42,1". Anything with fewer than two
                // comma-separated parts is ignored.
                val data = (event.data as String).split(",")
                if (data.size < 2) return
                val id = data[0]
                // Only follow changes for the anchor shown here are applied. This throws if the
                // details have not loaded yet.
                if (mLiveDet!!.userId != id) return
                // Only a state of 1 counts as followed; every other number is treated as
                // unfollowed. A non-numeric state throws.
                if (Integer.parseInt(data[1]) == 1) {
                    findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    findViewById<Button>(R.id.btnFollow).text = "已关注"
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                    findViewById<ImageView>(R.id.ivFollow).setGone(false)
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.follow = 1
                        // The incremented count is shown before it is stored, so the text and the
                        // field end up equal.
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
                        mLiveDet!!.follow = 0
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum - 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum - 1
                    }
                }
                // Passes the updated details on so fragments can redraw their own follow state.
                EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_FRAGMENT_FOLLOW, mLiveDet!!))
            }
            MessageEvent.FOLLOW_ANCHOR -> {
                if (event.data as Int == 1) {
                    findViewById<TextView>(R.id.tvFollow).text = "已关注"
                    findViewById<Button>(R.id.btnFollow).text = "已关注"
                    findViewById<LinearLayout>(R.id.btnFollow1).setBackgroundColor(UiUtils.getInstance().getColor(R.color.color_dedede))
                    findViewById<ImageView>(R.id.ivFollow).setGone(false)
                    findViewById<Button>(R.id.btnFollow).setBackgroundResource(R.drawable.shape_gray_button)
                    if (mLiveDet != null) {
                        mLiveDet!!.follow = 1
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
                        mLiveDet!!.follow = 0
                        findViewById<TextView>(R.id.tvFollowNum).text = (mLiveDet!!.followNum - 1).toString()
                        mLiveDet!!.followNum = mLiveDet!!.followNum - 1
                    }
                }
            }
            MessageEvent.REFRESH_MONEY -> {
                // This throws if no user info is stored. The same balance is copied into the open
                // gift dialog.
                val myMoney = SPUtils.getInstance().userInfo!!.myMoney
                mLiveDet!!.gold = myMoney
                if (giftDialog != null) {
                    giftDialog!!.gold = myMoney
                }
            }
            MessageEvent.BECOME_GUARD -> {
                if (event.data is String) {
                    // This throws if event.data is not a number.
                    val guard = Integer.parseInt(event.data as String)
                    if (mLiveDet!!.guardCode != null && mLiveDet!!.guardCode!!.isNotEmpty()) {
                        // Keeps the highest guard code by numeric value, so "3" replaces "2" but
                        // "1" does not. Non-numeric codes throw.
                        if (guard > Integer.parseInt(mLiveDet!!.guardCode!!)) {
                            mLiveDet!!.guardCode = event.data as String
                        }
                    } else {
                        mLiveDet!!.guardCode = event.data as String
                    }
                }
            }
            MessageEvent.LIVE_GUARD_NUM -> {
                if (mAdapter != null) {
                    // Page 3's title carries the count from event.data, so 5 gives "守护(5)".
                    mAdapter!!.setPageTitle(3, "守护(" + event.data + ")")
                }
            }
            MessageEvent.IM_LOGIN_SUCCESS -> {
                finish()
                // Finishes this screen and opens a new one for the same anchorId 500 ms later. The
                // Handler is bound to the looper of the thread handling the event.
                Handler().postDelayed({
                    val it = Intent(this@LiveActivity, LiveActivity::class.java)
                    it.putExtra("anchorId", anchorId)
                    startActivity(it)
                }, 500)
            }
            MessageEvent.RESTART_LIVE_ACTIVITY -> {
                finish()
                // Replaces this screen with one for the anchorId carried by the event.
                startActivity<LiveActivity>("anchorId" to event.data)
            }
            MessageEvent.JOIN_FANS_TEAM -> {
                val fansInfo = event.data as FansInfo2
                // If the input layout has no chatBean, the fans fields are skipped and null is
                // written back.
                val chatBean = chatFragment?.chatLayout?.inputLayout?.chatBean
                chatBean?.fansLv = fansInfo.grade
                chatBean?.fansName = fansInfo.fansBrandGradeName
                chatFragment?.chatLayout?.inputLayout?.chatBean = chatBean
                mLiveDet?.fansInfo = fansInfo
            }
            MessageEvent.REWARD_TIP -> {
                val bean = event.data as SendGiftBean
                // The reward animation appears only when the orientation is locked to landscape.
                if (requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    findViewById<RewardLayout>(R.id.rewardLayout).put(bean)
                }
            }
            MessageEvent.ANCHOR_LIVE_STATE_CHANGE -> {
                // Only "1" and "0" change the view; any other value is ignored.
                if (event.data == "1") { //主播开播了
                    findViewById<LinearLayout>(R.id.llPush).setGone(false)
                    findViewById<TextView>(R.id.tvPush).setGone(false)
                    findViewById<View>(R.id.iv_black_cover).setGone(false)
                    isLiving = true
                    findViewById<ImageButton>(R.id.btnFull).setGone(true)
                    findViewById<Button>(R.id.btnProLiveType).setGone(true)
                    loadStreamUrl()
                } else if (event.data == "0") {    //主播下播了
                    // Playback stops before the push views are hidden.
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


}
