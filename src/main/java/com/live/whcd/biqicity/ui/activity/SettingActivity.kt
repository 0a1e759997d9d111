/*
 * Settings screen that links to help, agreements, feedback and version pages, logs the user out
 * and clears and measures the app cache. At start the logout button is set from whether a token is
 * stored, and a LOGIN message event sets it again. Logout first sends a request to delete the
 * device id, then clears the stored token, user info and user id, logs out of IM, posts a
 * LOGIN_OUT event and closes the screen. The cache size label is filled only after the storage
 * permissions are granted.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.os.Bundle
import android.widget.TextView
import android.widget.Toast
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.FileUtils
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.activity_setting.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

class SettingActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_setting

    var mAbout: Hellp? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Feedback is wired through onLoginClickDelay, unlike the other three entries, which use
        // onClickDelay.
        onClickDelay(btnHelpCenter) { startActivity<HelpCenterActivity>() }
        onClickDelay(btnAgreement) { startActivity<AgreementListActivity>() }
        onLoginClickDelay(btnFeedback) { startActivity<FeedbackActivity>() }
        onClickDelay(btnVersion) { startActivity<APPVersionActivity>() }

        //退出登录
        val mToken = SPUtils.getInstance().getToken()
        val btnLogout = findViewById<TextView>(R.id.btnLogout)
        // A null token and an empty token are treated the same; setGone gets false when there is
        // no token and true otherwise, the same values the logout and LOGIN paths use.
        if (mToken.isNullOrEmpty()) {
            btnLogout.setGone(false)
        } else {
            btnLogout.setGone(true)
        }
        btnLogout.onClick {
            // delDeviceId reads UserHelper.getUserToken() as it builds the request, which happens
            // before the stored token is emptied on the next line.
            delDeviceId()
            SPUtils.getInstance().putToken("")
            SPUtils.getInstance().putUserInfo(null)
            SPUtils.getInstance().putUserId("")
            btnLogout.setGone(false)
            ImUserHelper.logout()
            App.mCurrentUser = null
            // Other subscribers learn of the logout through this event before the screen finishes.
            EventBus.getDefault()
                .post(MessageEvent(MessageEvent.LOGIN_OUT))
            finish()
        }

        //清除缓存
        btnCleanCache.onClick {
            // Both cleans run on the click's thread between showDialog and disDialog, and the
            // label is then set to "0Byte" without measuring the cache again.
            showDialog("正在清除缓存", false)
            CleanUtils.cleanExternalCache()
            CleanUtils.cleanInternalCache()
            disDialog()
            Toast.makeText(this@SettingActivity, "清除成功", Toast.LENGTH_SHORT).show()
            findViewById<TextView>(R.id.txtCache).text = "0Byte"
        }
        // The worker thread at once posts back with runOnUiThread, so the permission request and
        // its subscription start on the main thread.
        val thread = Thread(Runnable {
            runOnUiThread {
                //计算缓存大小
                try {
                    rxPermissions.request(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                        .subscribe({ b ->
                            if (b) {
                                // Only when the request emits true is a size measured, and only
                                // for the internal cacheDir, even though cleaning also clears the
                                // external cache.
                                val cacheSize =
                                    FileUtils.getSize(App.context!!.cacheDir)
                                var msg = cacheSize
                                // A formatted size of "0.000B" is shown as "0Byte", the same text
                                // the clean handler writes.
                                if (msg == "0.000B") {
                                    msg = "0Byte"
                                }

                                // 主线程中运行，可以更新UI
                                runOnUiThread {
                                    findViewById<TextView>(R.id.txtCache).text =
                                        msg
                                }
                            } else {
                                showPermission()
                            }

                        })
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        thread.start()
    }

    /**
     * The result is not used: a failure shows the server's message in a toast, and success does
     * nothing.
     */
    private fun delDeviceId() {
        NetClient.api.delDeviceId(UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .subscribe(object :
                NetResponse<RestResult<Any>>(this, false) {
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(this@SettingActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                }

                override fun success(data: RestResult<Any>) {
                }
            })
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onMessageEvent(event: MessageEvent) {
        if (event.type == MessageEvent.LOGIN) {
            // After a login elsewhere, the button gets the same setGone(true) call as when a token
            // is found at start.
            findViewById<TextView>(R.id.btnLogout).setGone(true)
        }
    }

}
