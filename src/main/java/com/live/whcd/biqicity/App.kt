package com.live.whcd.biqicity

import android.app.Activity
import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.http.ServiceConfig
import com.live.whcd.biqicity.net.NetProvider
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.net.Urls
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import org.greenrobot.eventbus.EventBus

/**
 * Sets up what every screen expects to be ready: the shared Retrofit, the stored user and the
 * push device id. The companion holds the app-wide state that screens share.
 */
open class App : Application() {

    override fun onCreate() {
        super.onCreate()
        context = this
        Utils.init(this)
        RetrofitHelper().init(object : NetProvider {
            override fun getBaseUrl(): String = ServiceConfig.host(Urls.BASE_URL)
            override fun getTimeout(): Long = 30
            override fun getHeaders(): Map<String, String>? = null
        })
        mCurrentUser = SPUtils.getInstance().userInfo
        OssManager.init(this, ServiceConfig.host(Constants.OSS.ENDPOINT), Constants.OSS.BUCKET_NAME,
            Constants.OSS.ACCESS_KEY_ID, Constants.OSS.ACCESS_KEY_SECRET, "")
        PushAgent.getInstance(this).register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                mDeviceIdToken = deviceToken
                EventBus.getDefault().post(MessageEvent(MessageEvent.DEVICE_ID_LOADED))
            }

            override fun onFailure(s: String, s1: String) {
            }
        })
    }

    companion object {
        lateinit var context: Context

        var mCurrentUser: UserInfo? = null

        /** Push device id, empty until push registration answers. */
        var mDeviceIdToken: String = ""

        var mPosition: Int = -1
        var mHomeArticlePosition: Int = -1
        var mArticlePosition: Int = -1

        /** Viewers counted in the current live room's IM group. */
        var lookNum: Int = 0

        /** The live class list loaded at start. */
        var classfiy: HomeLiveClassify? = null
            private set

        fun setClassfiy(classfiy: HomeLiveClassify?) {
            this.classfiy = classfiy
        }

        /** "first,second" class names that the live tab opens with. */
        var fristTab: String? = null
            private set

        fun setFristTab(fristTab: String?) {
            this.fristTab = fristTab
        }

        /** The latest chat message of the live room, read by the danmaku stuffers. */
        var chatBean: LiveChatBean? = null
            @JvmName("assignChatBean") set

        fun setChatBean(chatBean: LiveChatBean?) {
            this.chatBean = chatBean
        }

        val topActivity: Activity?
            @JvmName("topActivityOrNull") get() = ActivityUtils.getTopActivity()

        fun getTopActivity(): Activity? = topActivity

        /** Closes every screen of the app. */
        fun exit() {
            ActivityUtils.finishAllActivities()
        }
    }
}
