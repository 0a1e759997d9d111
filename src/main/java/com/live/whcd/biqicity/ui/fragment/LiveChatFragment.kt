package com.live.whcd.biqicity.ui.fragment

import android.graphics.Color
import android.graphics.Rect
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.BarUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CurrentSignTaskModel
import com.live.whcd.biqicity.bean.response.Gift
import com.live.whcd.biqicity.bean.response.LiveDetails
import com.live.whcd.biqicity.bean.response.MyLabaModel
import com.live.whcd.biqicity.bean.response.RedPacketsModel
import com.live.whcd.biqicity.bean.response.SignTaskModel
import com.live.whcd.biqicity.dialog.SignActiveDialog
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.BottomGiftDialog
import com.live.whcd.biqicity.utils.ScreenAdapterUtil
import com.tencent.imsdk.TIMMessageListener
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean

class LiveChatFragment : BaseFragment(), BottomGiftDialog.OnSendBtnClickLisenter {

    var anchorId: String? = null
    var liveId: String? = null

    /** 发送礼物 **/
    var mCurrentClickGift: Gift? = null

    /** 数量 **/
    var giftNum = 1
    /**
     * -1000 means "not measured yet"; the first layout pass replaces it with the gap seen then,
     * used as the baseline.
     */
    var mDiff = -1000 //视频区域高度与可视化高度差值
    private var mImGroupId = ""

    /** 房间信息 **/
    var mLive: LiveDetails? = null
    var lastTime: Long = 0
    var giftDialog: BottomGiftDialog? = null
    private var mMessageListener: TIMMessageListener? = null
    private var mCurrentGiftMessage: LiveChatBean? = null
    private var mLastGift: LiveChatBean? = null
    private var mLastGiftTime = 0L
    private var chatBean = LiveChatBean()

    private val TYPE_PAY = 10
    private var mCurrentSelectLaba: MyLabaModel? = null
    private var mJoinTime = 0L //进入房间时间
    private var mComboCount = 1 //连击次数
    private var mCountDownTimer: CountDownTimer? = null //送礼倒计时
    private var mLastSendGiftCountDownTimer: CountDownTimer? = null //赠送最后时间

    private var mCurrentSendGiftCountDownTimer: CountDownTimer? = null //赠送时间间隔
    private var mCurrentDanmuColor = Color.BLACK //当前弹幕颜色
    private val mSpecialPacketList = ArrayList<RedPacketsModel>()
    private var mSignData: ArrayList<SignTaskModel> = ArrayList()
    private var mCurrentSignModel: CurrentSignTaskModel? = null
    private var mSignDialog: SignActiveDialog? = null
    private var mSpecialPacketCountDownTimer: CountDownTimer? = null
    private val handler by lazy { Handler() }
    private val userInfoDialog by lazy {
        // activity!! throws if the fragment is detached, so first use must happen while attached.
        AlertDialog.Builder(activity!!, R.style.NoBackGroundDialog)
                .setView(userInfoView).create()
    }
    val giftRunnable: Runnable = object : Runnable {
        override fun run() {
        }
    }

    /**
     * Pads the bottom of contentView by the gap between screen height and the visible frame, so
     * the content stays above the soft keyboard. Landscape always clears the padding.
     */
    private fun getGlobalLayoutListener(decorView: View, contentView: View) =
        ViewTreeObserver.OnGlobalLayoutListener {
            if (LiveActivity.isLandSpace()) {
                contentView.setPadding(0, 0, 0, 0)
            } else {
                //计算视图可视高度
                val rect = Rect()
                decorView.getWindowVisibleDisplayFrame(rect)
                val heightPixels = decorView.context.resources.displayMetrics.heightPixels
                BarUtils.getStatusBarHeight()
                // Example: heightPixels 2340 and rect.bottom 1500 give a gap of 840 px.
                val heightDifference = heightPixels - rect.bottom
                // Only the first pass records the baseline; later passes reuse it.
                if (mDiff == -1000) {
                    mDiff = heightDifference
                }
                if (ScreenAdapterUtil.hasNotchScreen(activity)) {//存在刘海
                    if (heightDifference != 0) {
                        if (contentView.paddingBottom != heightDifference)
                            // With a notch the baseline is subtracted, e.g. gap 840 and baseline
                            // 120 give padding 720.
                            contentView.setPadding(0, 0, 0, heightDifference + -mDiff)
                    } else {
                        if (contentView.paddingBottom != 0)
                            contentView.setPadding(0, 0, 0, 0 + -mDiff)
                    }
                } else {
                    if (heightDifference != 0) {
                        // Padding is set only when it differs, because setPadding can relayout and
                        // fire this listener again.
                        if (contentView.paddingBottom != heightDifference)
                            contentView.setPadding(0, 0, 0, heightDifference)
                    } else {
                        if (contentView.paddingBottom != 0)
                            contentView.setPadding(0, 0, 0, 0)
                    }
                }

            }
        }

    private val tvName by lazy { userInfoView.findViewById<TextView>(R.id.tvName) }
    private val ivSex by lazy { userInfoView.findViewById<ImageView>(R.id.ivSex) }
    private val ivHead by lazy { userInfoView.findViewById<ImageView>(R.id.ivHead) }
    private val tvLevel by lazy { userInfoView.findViewById<TextView>(R.id.tvLevel) }
    private val tvPopularity by lazy { userInfoView.findViewById<TextView>(R.id.tvPopularity) }
    private val tvFollowNum by lazy { userInfoView.findViewById<TextView>(R.id.tvFollowNum) }
    private val tvFansNum by lazy { userInfoView.findViewById<TextView>(R.id.tvFansNum) }
    private val btnFollow by lazy { userInfoView.findViewById<TextView>(R.id.btnFollow) }
    private val btnHome by lazy { userInfoView.findViewById<TextView>(R.id.btnHome) }
    private val btnChat by lazy { userInfoView.findViewById<TextView>(R.id.btnChat) }
    private val btnClose by lazy { userInfoView.findViewById<ImageView>(R.id.btnClose) }
    /**
     * Inflated without a parent because the dialog supplies the container; the lazy view lookups
     * above all read from this one instance.
     */
    val userInfoView by lazy { LayoutInflater.from(activity).inflate(R.layout.dialog_live_userinfo, null, false) }
}
