/*
 * Runs the app's main screen: a ViewPager of five fragments switched by a bottom tab bar, where
 * each page selection restyles the tab icons and labels, the app bar, the status bar and the
 * keep-screen-on flag. On creation it registers with EventBus, unregistered again in onDestroy. It
 * then loads a sensitive-word list from assets on an IO thread, logs the user in or refreshes
 * them, installs an IM forced-offline handler and asks the server for a newer version. The device
 * id is uploaded after a user refresh or a LOGIN event, and only when a token exists. Leaving the
 * app by back press takes two presses within two seconds.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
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
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.VersionBean
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.FileDownLoad
import com.live.whcd.biqicity.http.FileDownloadListener
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.HomeFragment
import com.live.whcd.biqicity.ui.fragment.HomeLiveFragment
import com.live.whcd.biqicity.ui.fragment.HomeShortVideoFragment
import com.live.whcd.biqicity.ui.fragment.HomeWanbaFragment
import com.live.whcd.biqicity.ui.fragment.MeFragment
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.tencent.qcloud.tim.uikit.TUIKit
import com.tencent.qcloud.tim.uikit.base.IMEventListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.zzhoujay.richtext.RichText

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import java.io.IOException
import java.io.InputStreamReader

import kotlinx.android.synthetic.main.activity_main2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class Main2Activity : BaseActivity2() {

    override fun statusTextBlack(): Boolean {
        return true
    }

    /**
     * Time in milliseconds of the last back press that showed the exit hint; starting at 0 makes
     * the first press only show the hint.
     */
    private var mExitTime = 0L
    /**
     * Index of the selected page, 0 to 4 in the order of the fragment list; only the page-change
     * listener writes it, and refreshTabUi reads it.
     */
    private var mCurrentTabPosition = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main2)
        // Registered before initData runs, so this activity can receive events from then on; the
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this)
        initView()
        initData()
    }

    private fun initView() {
        initFragment()
        initClick()
    }

    private fun initFragment() {
        // The list order fixes the tab indices that initClick, refreshTabUi and the TO_LIVE_TAB
        // event (index 1) rely on.
        val fragments = arrayListOf<Fragment>(
            HomeFragment(),
            HomeLiveFragment(),
            HomeShortVideoFragment(),
            HomeWanbaFragment(),
            MeFragment()
        )
        // getItem hands back the instances created above. With this behavior only the current page
        // is resumed, and the other pages stop at STARTED.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

            override fun getItem(position: Int): Fragment = fragments[position]

            override fun getCount(): Int = fragments.size
        }
        // refreshTabUi is called only from this callback, so tab styling follows the pager whether
        // the page changes by swipe, tab click or code.
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentTabPosition = position
                refreshTabUi()
            }
        })
        vp.adapter = adapter
        // A limit equal to the page count keeps every created page's view in memory instead of
        // destroying it when the page scrolls away.
        vp.offscreenPageLimit = fragments.size
    }

    private fun initClick() {
        // Passing false jumps without animation; onPageSelected still fires when the index
        // changes, which refreshes the tabs, but clicking the tab already shown changes nothing.
        layout_tab_home.setOnClickListener { vp.setCurrentItem(0, false) }
        layout_tab_live.setOnClickListener { vp.setCurrentItem(1, false) }
        layout_tab_shortvideo.setOnClickListener { vp.setCurrentItem(2, false) }
        layout_tab_trend.setOnClickListener { vp.setCurrentItem(3, false) }
        layout_tab_me.setOnClickListener { vp.setCurrentItem(4, false) }
    }

    /**
     * Resets all five tabs to the normal icon and color first, so only the selected one is
     * highlighted afterwards. Each branch sets the keep-screen-on flag and the status-bar mode
     * explicitly, so leaving page 2 clears what page 2 added.
     */
    private fun refreshTabUi() {
        iv_tab_home.setImageResource(R.mipmap.ic_home_home_normal)
        tv_tab_home.setTextColor(R.color.six.getResColor())
        iv_tab_live.setImageResource(R.mipmap.ic_home_live_normal)
        tv_tab_live.setTextColor(R.color.six.getResColor())
        iv_tab_trend.setImageResource(R.mipmap.ic_home_trend_normal)
        tv_tab_trend.setTextColor(R.color.six.getResColor())
        iv_tab_shortvideo.setImageResource(R.mipmap.ic_home_shortvideo_normal)
        tv_tab_shortvideo.setTextColor(R.color.six.getResColor())
        iv_tab_me.setImageResource(R.mipmap.ic_home_me_normal)
        tv_tab_me.setTextColor(R.color.six.getResColor())
        when (mCurrentTabPosition) {
            0 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_home.setImageResource(R.mipmap.ic_home_home_select)
                tv_tab_home.setTextColor(R.color.main_red.getResColor())
                setLightStatusBar(this, true)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            1 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_live.setImageResource(R.mipmap.ic_home_live_select)
                tv_tab_live.setTextColor(R.color.main_red.getResColor())
                setLightStatusBar(this, true)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            // The short-video page alone uses a dark app bar, non-light status-bar mode and keeps
            // the screen on.
            2 -> {
                abl.setBackgroundColor(R.color.one.getResColor())
                iv_tab_shortvideo.setImageResource(R.mipmap.ic_home_shortvideo_select)
                tv_tab_shortvideo.setTextColor(R.color.main_red.getResColor())
                setLightStatusBar(this, false)
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            3 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_trend.setImageResource(R.mipmap.ic_home_trend_select)
                tv_tab_trend.setTextColor(R.color.main_red.getResColor())
                setLightStatusBar(this, true)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
            4 -> {
                abl.setBackgroundColor(Color.WHITE)
                iv_tab_me.setImageResource(R.mipmap.ic_home_me_select)
                tv_tab_me.setTextColor(R.color.main_red.getResColor())
                setLightStatusBar(this, true)
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }
    }

    private fun initData() {
        loadSensitive()
        loadUser()
        initImEvent()
        getVersion()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    /**
     * With no thread mode given, EventBus delivers on the thread that posted the event.
     */
    @Subscribe
    fun onMessageEvent(event: MessageEvent) {
        when (event.type) {
            MessageEvent.TO_LIVE_TAB -> {
                // The cast throws ClassCastException if a TO_LIVE_TAB event carries anything other
                // than a String.
                App.setFristTab(event.data as String)
                vp.currentItem = 1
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

    /**
     * Without a token, a device login is posted to run one second later. With a token, the user
     * info is refreshed first, and the IM icon, IM auto-login and device-id upload run in its
     * callback; a null userInfo leaves the icon null.
     */
    private fun loadUser() {
        if (UserHelper.userToken.isEmpty()) {
            Handler().postDelayed({
                ImUserHelper.loginByDevice()
            }, 1000)
        } else {
            UserHelper.refreshUserInfo(this) { userInfo ->
                TUIKit.userIcon = userInfo?.userIcon
                ImUserHelper.autoLogin()
                setDeviceId()
            }
        }
    }

    /**
     * On a forced offline, the stored user is cleared, a toast is shown, and a LoginDialog opens
     * on App.topActivity before a device login is started. The cast throws if the top activity is
     * not an AppCompatActivity.
     */
    private fun initImEvent() {
        TUIKit.setIMEventListener(object : IMEventListener() {
            override fun onForceOffline() {
                super.onForceOffline()
                UserHelper.clearUser()
                "您的账号已在其它设备登录".toast()
                LoginDialog.show((App.topActivity as AppCompatActivity).supportFragmentManager)
                ImUserHelper.loginByDevice()
            }
        })
    }

    private fun setDeviceId() {
        // Skips the request while no token is stored, since the token is sent with the device id.
        if (UserHelper.userToken.isEmpty()) {
            return
        }
        NetClient.api.saveDeviceId(App.mDeviceIdToken, UserHelper.userToken)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Any>>(this, false) {
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // A successful upload needs no further action.
                override fun success(data: RestResult<Any>) {
                }
            })
    }

    /**
     * Reads assets/sensitive.json on an IO thread and parses it as a JSON array of strings.
     * SensitiveWordUtil is initialised on that thread with a HashSet, so duplicate words are
     * dropped. The list is then copied into TUIKit.sensitives on the main thread, replacing its
     * contents.
     */
    fun loadSensitive() {
        Observable.create<List<String>>(ObservableOnSubscribe {
            val sb = StringBuilder()
            try {
                val streamREader = InputStreamReader(assets.open("sensitive.json"), "UTF-8")
                streamREader.buffered().apply {
                    while (true) {
                        // The loop has no exit other than judgeNull(readLine()) being empty. Lines
                        // are appended without separators, so the JSON must still parse once they
                        // are joined.
                        val line = readLine().judgeNull()
                        if (line.isEmpty()) {
                            break
                        } else {
                            sb.append(line)
                        }
                    }
                }.close()
            } catch (e: IOException) {
                // After an IOException, parsing still goes ahead with whatever was read before the
                // error.
                e.printStackTrace()
            }
            val content = sb.toString()
            val datas = JSON.parseArray(content, String::class.java)
            SensitiveWordUtil.init(HashSet<String>(datas))
            it.onNext(datas)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {
                TUIKit.sensitives.clear()
                TUIKit.sensitives.addAll(it)
            })
    }

    /**
     * 版本更新
     */
    private fun getVersion() {
        // bindToLifecycle disposes the request with this activity's lifecycle, so success and
        // failure do not run after the matching lifecycle event.
        NetClient.api.getVersion("0")
            .bindToLifecycle(this)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<VersionBean>>(this, false) {
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                override fun success(data: RestResult<VersionBean>) {
                    if (!data.isSuccess || data.data == null) {
                        return
                    }
                    // Parses the server versionCode as an Int and compares it with the installed
                    // one: 12 against 11 opens the dialog, while 11 against 11 does nothing. A
                    // non-numeric code throws NumberFormatException.
                    if (data.data?.versionCode?.toInt()!! > AppUtils.getAppVersionCode()) {
                        showUpdateDialog(data.data!!)

                    }
                }
            })
    }

    private fun showUpdateDialog(versionBean: VersionBean) {
        val dialog = Dialog(this, R.style.NormalDialog)
        // must equal to 1 marks a forced update: the dialog cannot be dismissed by back or outside
        // touch. The exit icon's setGone call is driven by the same flag.
        dialog.setCanceledOnTouchOutside(versionBean.must != 1)
        dialog.setCancelable(versionBean.must != 1)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_update_hint, null)
        dialog.setContentView(view)
        val ivExit = view.findViewById<ImageView>(R.id.iv_exit)
        ivExit.setGone(versionBean.must != 1)
        ivExit.setOnClickListener { dialog.dismiss() }
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvVersion = view.findViewById<TextView>(R.id.tv_version)
        val tvUpdate = view.findViewById<Button>(R.id.btn_update)
        tvContent.text = versionBean.content.judgeNull()
        tvVersion.text = versionBean.versionName.judgeNull()
        tvUpdate.setOnClickListener { //点击下载
            // Disabled while downloading so repeated taps do not start more downloads; onComplete
            // enables it again.
            tvUpdate.isEnabled = false
            tvUpdate.text = "下载中,请稍后"
            FileDownLoad.downloadApk(versionBean, object : FileDownloadListener {
                override fun onProgress(progress: Long, total: Long) {
                    // Float division, for example 512 of 2048 bytes gives 0.25, printed as 25. A
                    // total of 0 gives Infinity or NaN rather than throwing.
                    val rate: Float = progress.toFloat() / total //计算下载率(0~1)
                    val r = StringBuilder()
                    r.append("文件下载进度----\"").append(String.format("%.0f", rate * 100)).append("%\"")
                    println(r)
                    runOnUiThread {

                    }
                }

                override fun onComplete(success: Boolean, filePath: String?) {
                    tvUpdate.isEnabled = true
                    tvUpdate.text = "下载并安装"
                    // The install starts only after a successful download; on failure the button
                    // just becomes usable again for a retry.
                    if (success) {
                        AppUtils.installApp(filePath)
                    }
                }
            })
        }
        dialog.show()
    }

    override fun onBackPressed() {
        exit()
    }

    private fun exit() {
        // Example: a first press at 10000 ms stores 10000; a second press at 11500 is 1500 ms
        // later and exits, while one at 12500 is 2500 ms later, so it shows the hint again and
        // restarts the window.
        if (System.currentTimeMillis() - mExitTime <= 2000) {
            // RichText resources are released before App.exit ends the app.
            RichText.recycle()
            App.exit()
        } else {
            "再按一次退出程序".toast()
            mExitTime = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy, pairing the register in onCreate so EventBus stops
        // delivering to this destroyed activity.
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
