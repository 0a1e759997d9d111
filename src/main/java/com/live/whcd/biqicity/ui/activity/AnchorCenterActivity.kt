/*
 * Shows the anchor's profile, level progress, balances and shortcuts, and lets the anchor start a
 * live stream. initData hides the root view, asks the presenter for anchor info and wires every
 * button. The single-argument onReceive parses the reply into mInfos, fills the views and shows
 * the root again. The click handlers and startLive read mInfos, so it is only populated after that
 * reply. Explanation requests are tagged with TYPE_DES, and the typed onReceive answers them by
 * filling and showing the shared explainDialog, while loadFire refreshes the fire total on every
 * resume and after each info load.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.ConvertUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AnchorInfos
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.bean.response.LiveGiftFireModel
import com.live.whcd.biqicity.bean.response.OpenLiveModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.ScreenAdapterUtil
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.qcloud.tim.uikit.utils.OtherUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.zzhoujay.richtext.RichText
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.sdk27.coroutines.onClick

class AnchorCenterActivity : BaseActivity() {
    /**
     * Stays null until onReceive stores the parsed AnchorInfos; a REFRESH_ANCHOR_CENTER event
     * replaces it with a fresh copy.
     */
    var mInfos: AnchorInfos? = null
    /**
     * Passed to presenter.setType_2 and compared in the typed onReceive, so only replies tagged
     * with this value open the explanation dialog.
     */
    val TYPE_DES = 2
    /**
     * Inflated once; the four view fields below look up their children inside this same view, so
     * every explanation reuses one dialog and its views.
     */
    val dialogView by lazy { LayoutInflater.from(this).inflate(R.layout.dialog_explain, null, false) }
    val btnCancel by lazy { dialogView.findViewById<TextView>(R.id.btnCancel) }
    val btnSure by lazy { dialogView.findViewById<TextView>(R.id.btnSure) }
    val tvtTitle by lazy { dialogView.findViewById<TextView>(R.id.tvtTitle) }
    val tvContent by lazy { dialogView.findViewById<TextView>(R.id.tvContent) }
    /**
     * The builder's positive and negative buttons have null listeners, so they only dismiss; the
     * btnCancel and btnSure views inside dialogView dismiss it through handlers set in initData.
     */
    val explainDialog by lazy { AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .setPositiveButton("确定", null)
            .setNegativeButton("取消", null)
            .create()
    }



    /**
     * Makes the window fullscreen, and on Android P and later lays content out edge to edge into
     * the short-edge display cutout.
     */
    override fun initToolBar() {
        //隐藏状态栏
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val window = window
            val decorView = window.decorView
            decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            val attributes = window.attributes
            attributes.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes


        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_anchor_center
    }

    override fun initData(savedInstanceState: Bundle?) {


        showToolBar(false)
        rootView.setFitsSystemWindows(false)

        // On notched screens the rl bar gets brand-new MATCH_PARENT/WRAP_CONTENT params with a
        // 15dp top margin; any rules its old params carried are not kept.
        if (ScreenAdapterUtil.hasNotchScreen(this)) {
            val layoutParams =
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
            layoutParams.topMargin = ConvertUtils.dp2px(15.0f)
            findViewById<RelativeLayout>(R.id.rl).layoutParams = layoutParams
        }
        // Paired with setGone(rootView, true) at the end of onReceive, so the content stays hidden
        // until anchor info has been bound.
        setGone(rootView, false)

        presenter.getAnchorInfo()

        findViewById<ImageButton>(R.id.btnFinish).onClick { finish() }

        findViewById<RelativeLayout>(R.id.btnMyProfit).onClickDelay {
            // An empty or missing stored token counts as logged out and opens the login dialog
            // instead of navigating.
            if (SPUtils.getInstance().token.isNullOrEmpty()){
                toDialogLogin()
            }else{
                startActivity<MyProfitActivity>()
            }

        }

        findViewById<RelativeLayout>(R.id.btnMyLive).onClickDelay {
            if (SPUtils.getInstance().token.isNullOrEmpty()){
                toDialogLogin()
            }else{
                // A null mInfos or an empty anchorId both lead to the toast, so the live page only
                // opens with a real anchor id.
                if (mInfos?.anchorId.isNullOrEmpty()){
                    Toast.makeText(this,"您还未申请直播间",Toast.LENGTH_SHORT).show()
                }else{
                    startActivity<LiveActivity>("anchorId" to mInfos!!.anchorId)
                }
            }

        }

        findViewById<RelativeLayout>(R.id.btnMyPush).onClickDelay {
            if (SPUtils.getInstance().token.isNullOrEmpty()){
                toDialogLogin()
            }else{
                startActivity<MyPushActivity>("anchorId" to mInfos!!.anchorId)
            }

        }

        findViewById<RelativeLayout>(R.id.btnProfitChange).onClickDelay {
            if (SPUtils.getInstance().token.isNullOrEmpty()){
                toDialogLogin()
            }else{
                startActivity<ProfitConvertActivity>("proportion" to mInfos!!.proportion)
            }

        }

        findViewById<RelativeLayout>(R.id.btnLiveSetting).onLoginClickDelay {
            startActivity<LiveSetting2Activity>()

        }


        findViewById<RelativeLayout>(R.id.btnConsumeRecord).onClickDelay {
            startActivity<AnchorConsumptionActivity>()
        }

        findViewById<RelativeLayout>(R.id.btnLiveCourse).onClickDelay {
            startActivity<AgreementActivity>("type" to Constants.APP.AGREEMENT_LIVE)
        }

        findViewById<LinearLayout> (R.id.btnBuyFire).onClickDelay {
            startActivity<BuyFireActivity>()
        }


        findViewById<LinearLayout> (R.id.btnBuyLive).onClickDelay {
            startActivity<BuyLiveCardActivity>()
        }

        // The fire, live card and gold icons each ask for an explanation with their own index (0,
        // 2 and 1), tagged TYPE_DES so the reply reaches the typed onReceive.
        findViewById<ImageView>(R.id.btnFire).onClick {
            presenter.setType_2(TYPE_DES).getFireGoldMore(0)
        }

        findViewById<ImageView>(R.id.btnLiveCard).onClick {
            presenter.setType_2(TYPE_DES).getFireGoldMore(2)
        }
        findViewById<ImageView>(R.id.btnGold).onClick {
            presenter.setType_2(TYPE_DES).getFireGoldMore(1)
        }

        btnCancel.onClick {
            if (explainDialog.isShowing){
                explainDialog.dismiss()
            }
        }
        btnSure.onClick {
            if (explainDialog.isShowing){
                explainDialog.dismiss()
            }
        }

        //开启直播
        findViewById<LinearLayout> (R.id.btnLive).onClick {


            // Gate before streaming: with no room number the user is sent to live settings; if
            // fristLiveClz equals "颜值" no card check is made; otherwise liveCardTime of 0 or less
            // stops with a toast. If mInfos is still null these checks are skipped.
            if (mInfos != null) {
                if (mInfos?.roomNo.isNullOrEmpty()){
                    startActivity<LiveSetting2Activity>()
                    return@onClick
                }else{

                    if (mInfos?.fristLiveClz == "颜值"){

                    }else{
                        if (mInfos!!.liveCardTime <= 0){
                            Toast.makeText(this@AnchorCenterActivity, "请购买直播卡",Toast.LENGTH_SHORT).show()
                            return@onClick
                        }
                    }

                }
            }



            // RxPermissions emits true only when camera, storage and audio are all granted; any
            // denial leads to showPermission instead.
            rxPermissions.request(Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.RECORD_AUDIO).subscribe {
                if (it){
                    startLive()
                }else{
                    showPermission()
                }
            }

        }


    }

    fun startLive() {
        NetClient.api.openOrCloseLive(mInfos?.anchorId!!, 1, UserHelper.getUserToken(), true)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<OpenLiveModel>>(this) {
                    override fun success(data: RestResult<OpenLiveModel>) {
                        if (data.isSuccess) {


                            val liveUrl = "${data.data?.rtmpUrl.judgeNull().trim()}${data.data?.liveCode.judgeNull()}"

                            startActivity<OpenLiveActivity2>("id" to mInfos?.anchorId,"params" to liveUrl)




                        } else {
                            // A reply the server marks unsuccessful shows its msg and stays on
                            // this screen.
                            Toast.makeText(this@AnchorCenterActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(this@AnchorCenterActivity, errorModel.message, Toast.LENGTH_SHORT)
                                .show()

                    }
                })
    }

    /**
     * Refreshes the fire total each time the screen returns, for example after buying fire. Before
     * the first info load anchorId is empty, so this call sends an empty id.
     */
    override fun onResume() {
        super.onResume()
        loadFire()
    }


    override fun onReceive(data: BaseResponse) {
        // data.data arrives untyped, so it is serialised back to JSON and re-read as AnchorInfos
        // to get typed fields.
        val des = Gson().toJson(data.data)
        val infos = Gson().fromJson(des, AnchorInfos::class.java)

        mInfos = infos

        findViewById<CircleImageView>(R.id.portraitView).loadAvatar(infos.anchorPic)
        findViewById<TextView>(R.id.tvName).text = infos.anchorName

        // An empty or missing room number is shown as "暂无" rather than left blank.
        val roomNum = if (infos.roomNo.isNullOrEmpty()){
            "暂无"
        }else{
            infos.roomNo
        }

        findViewById<TextView>(R.id.tvRoomNum).text = "房间号:$roomNum"
        findViewById<TextView>(R.id.tvFansNum).text = "粉丝:${infos.fans}"

        findViewById<TextView>(R.id.tvGoldNum).text = infos.goldNum.toString()

        // Called again here because mInfos now holds the real anchorId, which the earlier onResume
        // call may not have had.
        loadFire()
        findViewById<TextView>(R.id.tvLiveNum).text = "${infos.liveCardTime}天"

        // Level 121 is treated as the cap: the label reads MAX and the bar is full at 1/1.
        // tvLvNext is not updated in this branch, so it keeps its previous text.
        if (infos.anchorLv == 121){//等级Max
            findViewById<TextView>(R.id.tvLv2).text = "MAX"
            findViewById<TextView>(R.id.tvLv2).setTextColor(UiUtils.getInstance().getColor(R.color.colorYellow))
            findViewById<ProgressBar>(R.id.progressBar).max = 1
            findViewById<ProgressBar>(R.id.progressBar).progress = 1
        }else{
            // Example: anchorLv 5, allExp 1000, anchorExp 400 gives "LV6", a 600-point gap and a
            // bar at 400 of 1000.
            findViewById<TextView>(R.id.tvLv2).text = "LV${infos.anchorLv + 1}"
            findViewById<TextView>(R.id.tvLvNext).text = "距下一等级还差${infos.allExp - infos.anchorExp}经验"
            findViewById<ProgressBar>(R.id.progressBar).max = infos.allExp.toInt()
            findViewById<ProgressBar>(R.id.progressBar).progress = infos.anchorExp.toInt()

            findViewById<TextView>(R.id.tvLv2).setTextColor(UiUtils.getInstance().getColor(R.color.colorBlack))
        }

        findViewById<TextView>(R.id.tvLv1).text = "LV${infos.anchorLv}"

        OtherUtil.setLevelToTextView(false,infos.anchorLv,findViewById(R.id.tv_grade))
        // Reveals the content hidden in initData now that every field is bound.
        setGone(rootView, true)
    }

    /**
     * Shows fireNum plus giftNum as one number, e.g. 3 and 5 give "8". Failures are ignored, so
     * the previous text stays.
     */
    private fun loadFire() {
        NetClient.api.getGiftFire(mInfos?.anchorId.judgeNull())
            .compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<LiveGiftFireModel>>(this,false){
                override fun success(data: RestResult<LiveGiftFireModel>) {
                    if (data.isSuccess){
                        findViewById<TextView>(R.id.tvFireNum).text = "${data.data!!.fireNum + data.data!!.giftNum}"
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {

                }

            })
    }

    /**
     * Handles replies tagged through setType_2; only the TYPE_DES tag is acted on here.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
        var des = Gson().toJson(data.data)
        if (type == TYPE_DES){
            val hello = Gson().fromJson(des, Hellp::class.java)

            // The dialog opens only when the explanation has a non-empty context. scrollTo(0,0)
            // resets the reused text view, which may still be scrolled from an earlier
            // explanation, before the HTML is rendered.
            if (hello != null && !TextUtils.isEmpty(hello.context)){
                tvtTitle.text = hello.name
                tvContent.scrollTo(0,0)
                RichText.fromHtml(hello.context).into(tvContent)
                explainDialog.show()
            }
        }
    }

    /**
     * A REFRESH_ANCHOR_CENTER event reloads anchor info, which runs onReceive again and rebinds
     * every field.
     */
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        if (event.type == MessageEvent.REFRESH_ANCHOR_CENTER){
            presenter.getAnchorInfo()
        }
    }

}
