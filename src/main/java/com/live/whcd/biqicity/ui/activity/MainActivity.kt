package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.alibaba.fastjson.JSON
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.BarUtils
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.VersionBean
import com.live.whcd.biqicity.bean.response.UserUnreadModel
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.PointHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.http.download.FileDownLoad
import com.live.whcd.biqicity.http.download.FileDownloadListener
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.Home2Fragment
import com.live.whcd.biqicity.ui.fragment.HomeLiveFragment
import com.live.whcd.biqicity.ui.fragment.HomeShortVideoFragment
import com.live.whcd.biqicity.ui.fragment.HomeWanbaFragment
import com.live.whcd.biqicity.ui.fragment.MeFragment
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.zzhoujay.richtext.RichText

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import kotlinx.android.synthetic.main.activity_main.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class MainActivity : BaseActivity2() {
    private var mCurrentTabPosition: Int = 0

    override fun statusColorResId(): Int = R.color.transparent
    override fun statusTextBlack(): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    private fun initView() {
        initSearchView()
        initFragment()
        initClick()
    }

    private fun initSearchView() {
        BarUtils.addMarginTopEqualStatusBarHeight(layout_search_root)
        layout_search.onClick { startActivity<SearchLiveActivity>() }
        iv_avatar.onLoginClickDelay {
            startActivity<UserInfoActivity>()
        }
        layout_recharge.onLoginClickDelay {
            startActivity<RechargeActivity>()
        }
        layout_message.onLoginClickDelay {
            startActivity<MessageCenterActivity>()
        }
    }

    override fun onResume() {
        super.onResume()
        iv_avatar.loadAvatar(UserHelper.getUserInfo()?.userIcon)

        setMsgTipShow()
        loadUnread()
    }

    // Unread system messages and comment notices (u/unread) and unread private chats light the
    // message marks that setMsgTipShow and MessageCenterActivity read.
    private fun loadUnread() {
        if (UserHelper.getUserToken().isEmpty()) return
        NetClient.api.getUserUnreadNum()
            .bindToLifecycle(this)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<UserUnreadModel>>() {
                override fun success(data: RestResult<UserUnreadModel>) {
                    val unread = data.data ?: return
                    BaseConstant.SYS_MSG_SHOW = unread.sysNum > 0
                    BaseConstant.COM_MSG_SHOW = unread.commentNum > 0
                    BaseConstant.IM_MSG_SHOW = MessageCenterActivity.imUnread()
                    setMsgTipShow()
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    private fun setMsgTipShow() {
        if (BaseConstant.SYS_MSG_SHOW || BaseConstant.COM_MSG_SHOW || BaseConstant.IM_MSG_SHOW) {
            layout_message_tip?.setGone(true)
        } else {
            layout_message_tip?.setGone(false)
        }
    }

    private fun initFragment() {
        val fragments: ArrayList<Fragment> = arrayListOf(
            Home2Fragment(),
            HomeLiveFragment(),
            HomeShortVideoFragment(),
            HomeWanbaFragment(),
            MeFragment()
        )
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment = fragments[position]
            override fun getCount(): Int = fragments.size
        }

        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentTabPosition = position
                refreshTabUi()
            }
        })
        vp.adapter = adapter
        vp.offscreenPageLimit = fragments.size
    }

    private fun initClick() {
        layout_tab_home.setOnClickListener {
            vp.setCurrentItem(0, false)
        }
        layout_tab_live.setOnClickListener {
            vp.setCurrentItem(1, false)
        }
        layout_tab_shortvideo.setOnClickListener {
            vp.setCurrentItem(2, false)
        }
        layout_tab_trend.setOnClickListener {
            vp.setCurrentItem(3, false)
        }
        layout_tab_me.setOnClickListener {
            vp.setCurrentItem(4, false)
        }
    }

    private fun refreshTabUi() {
        iv_tab_home.setImageResource(R.mipmap.ic_home_home_normal)
        tv_tab_home.setTextColor(getResColor(R.color.three))

        iv_tab_live.setImageResource(R.mipmap.ic_home_live_normal)
        tv_tab_live.setTextColor(getResColor(R.color.three))

        iv_tab_trend.setImageResource(R.mipmap.ic_home_trend_normal)
        tv_tab_trend.setTextColor(getResColor(R.color.three))

        iv_tab_shortvideo.setImageResource(R.mipmap.ic_home_shortvideo_normal)
        tv_tab_shortvideo.setTextColor(getResColor(R.color.three))

        iv_tab_me.setImageResource(R.mipmap.ic_home_me_normal)
        tv_tab_me.setTextColor(getResColor(R.color.three))

        layout_search_root.setGone(false)

        when (mCurrentTabPosition) {
            0 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_home.setImageResource(R.mipmap.ic_home_home_select)
                tv_tab_home.setTextColor(getResColor(R.color.colorPrimary))
                this.setLightStatusBar(true)
                BarUtils.setStatusBarColor(this, Color.WHITE)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                layout_search_root.setGone(true)
            }

            1 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_live.setImageResource(R.mipmap.ic_home_live_select)
                tv_tab_live.setTextColor(getResColor(R.color.colorPrimary))
                this.setLightStatusBar(true)
                BarUtils.setStatusBarColor(this, Color.WHITE)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                layout_search_root.setGone(true)
            }

            2 -> {
                abl.setBackgroundColor(getResColor(R.color.one))
                iv_tab_shortvideo.setImageResource(R.mipmap.ic_home_shortvideo_select)
                tv_tab_shortvideo.setTextColor(getResColor(R.color.colorPrimary))
                this.setLightStatusBar(false)
                BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                layout_search_root.setGone(false)
            }

            3 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_trend.setImageResource(R.mipmap.ic_home_trend_select)
                tv_tab_trend.setTextColor(getResColor(R.color.colorPrimary))
                this.setLightStatusBar(true)
                BarUtils.setStatusBarColor(this, Color.WHITE)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                layout_search_root.setGone(true)
            }
            4 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_me.setImageResource(R.mipmap.ic_home_me_select)
                tv_tab_me.setTextColor(getResColor(R.color.colorPrimary))
                this.setLightStatusBar(true)
                BarUtils.setStatusBarColor(this, Color.WHITE)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                layout_search_root.setGone(false)
            }
        }
    }

    private fun initData() {
        loadSensitive()
        loadUser()
        initImEvent()
        getVersion()
    }

    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.TO_LIVE_TAB -> {
                App.setFristTab(event.data as String)
                vp.currentItem = 1
            }

            MessageEvent.TO_VIDEO_TAB -> {
                vp.currentItem = 2
            }

            MessageEvent.TO_WANBA_TAB -> {
                vp.currentItem = 3
            }

            MessageEvent.LOGIN -> {
                setDeviceId()
            }

            MessageEvent.LOGIN_OUT -> {
            }

            MessageEvent.DEVICE_ID_LOADED -> {
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: ImMessageEvent) {
        when (event.type) {
            ImMessageEvent.SEND_DANMU -> {
                if (event.data.toString().length > 10) {
                    PointHelper.addPoint("room_bullet_chat")
                }
            }
        }
    }

    private fun loadUser() {
        if (UserHelper.getUserToken().isEmpty()) {
            Handler().postDelayed({
                ImUserHelper.loginByDevice()
            }, 1000)
        } else {
            UserHelper.refreshUserInfo(this) {
                TUIKit.userIcon = it?.userIcon
                ImUserHelper.autoLogin()
                setDeviceId()
            }
        }
    }

    private fun initImEvent() {
        TUIKit.setIMEventListener(object : IMEventListener() {
            override fun onForceOffline() {
                super.onForceOffline()
                UserHelper.clearUser()
                toast("您的账号已在其它设备登录")
                LoginDialog.show((App.getTopActivity() as AppCompatActivity).supportFragmentManager)
                ImUserHelper.loginByDevice()
            }
        })
    }

    private fun setDeviceId() {
        if (UserHelper.getUserToken().isEmpty()) {
            return
        }
        NetClient
            .getApi()
            .saveDeviceId(App.mDeviceIdToken, UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Any>>(this, false) {
                override fun success(data: RestResult<Any>) {
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private var mExitTime: Long = 0
    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        if (System.currentTimeMillis() - mExitTime > 2000) {
            toast("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            RichText.recycle()
            App.exit()
        }
    }

    fun loadSensitive(){
        Observable.create<List<String>> {
            var sl = StringBuilder()
            try {
                assets.open("sensitive.json").bufferedReader().run {
                    while (true) {
                        var l = readLine().judgeNull()
                        if (l.isEmpty()) {
                            close()
                            break
                        }
                        sl.append(l)
                    }
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            val json = sl.toString()
            var list = JSON.parseArray(json, String::class.java)
            SensitiveWordUtil.init(HashSet(list))
            it.onNext(list)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                TUIKit.sensitives.clear()
                TUIKit.sensitives.addAll(it)
            }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * 获取版本信息
     */
    private fun getVersion() {
        val time = "0"
        NetClient
            .getApi()
            .getVersion(time)
            .bindToLifecycle(this)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<VersionBean>>(this, false) {
                override fun success(data: RestResult<VersionBean>) {
                    if (data.isSuccess && data.data != null) {
                        if (Integer.parseInt(data.data?.versionCode!!) > AppUtils.getAppVersionCode()) {
                            showUpdateDialog(data.data!!)
                        }
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun showUpdateDialog(versionBean: VersionBean) {
        val updateDialog = Dialog(this, R.style.NormalDialog)
        updateDialog.setCanceledOnTouchOutside(versionBean.must != 1)
        updateDialog.setCancelable(versionBean.must != 1)
        val updateView: View = LayoutInflater.from(this).inflate(R.layout.dialog_update_hint, null)
        updateDialog.setContentView(updateView)

        val ivExit = updateView.findViewById<ImageView>(R.id.iv_exit)
        ivExit.setGone(versionBean.must != 1)
        ivExit.setOnClickListener {
            updateDialog.dismiss()
        }
        val tvContent = updateView.findViewById<TextView>(R.id.tv_content)
        val tvVersion = updateView.findViewById<TextView>(R.id.tv_version)
        val btnUpdate = updateView.findViewById<Button>(R.id.btn_update)
        tvContent.text = versionBean.content ?: ""
        tvVersion.text = versionBean.versionName ?: ""
        btnUpdate.setOnClickListener {
            btnUpdate.isEnabled = false
            btnUpdate.text = "下载中,请稍后"
            FileDownLoad.downloadApk(versionBean, object : FileDownloadListener {
                override fun onProgress(progress: Long, total: Long) {
                    val p = String.format("%.0f", progress.toFloat() / total * 100)
                    runOnUiThread {
                        btnUpdate.text = "$p%"
                    }
                }

                override fun onComplete(success: Boolean, filePath: String?) {
                    btnUpdate.isEnabled = true
                    btnUpdate.text = "下载并安装"
                    if (success) {
                        AppUtils.installApp(filePath)
                    }
                }
            })
        }

        updateDialog.show()
    }

}
