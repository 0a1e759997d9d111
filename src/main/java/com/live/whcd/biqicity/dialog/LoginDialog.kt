/*
 * Shows a login dialog that signs a user in by phone and password, by phone and SMS code, or
 * through UMeng authorization with WeChat, QQ or Weibo. Every login path feeds the shared
 * netResponse, which saves the returned token and calls getUserInfo; that call stores the user,
 * logs into IM, posts a LOGIN event and closes the dialog. Views and netResponse are set up in
 * onStart, so the lateinit fields can only be used after the dialog has started. Authorization
 * results reach UMeng either through onActivityResult or as an ActivityResultModel sent over
 * EventBus, which is registered in onCreate and unregistered in onDestroy.
 */
package com.live.whcd.biqicity.dialog

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ActivityResultModel
import com.live.whcd.biqicity.bean.response.Token
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.ForgetPwdActivity
import com.live.whcd.biqicity.ui.activity.RegisterActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.OtherUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * As a Kotlin object there is a single instance, so mType, mUid and mThirdType keep their values
 * from one showing to the next.
 */
object LoginDialog : DialogFragment() {

    lateinit var mEtPhone: EditText
    lateinit var mEtPwd: EditText
    lateinit var mEtCode: EditText
    lateinit var mTvLoginByPwd: TextView
    lateinit var mTvLoginByCode: TextView
    lateinit var mLayoutVCode: View
    lateinit var mTvGetCode: TextView
    /**
     * Kept in a field so onDestroy can cancel a countdown that is still running.
     */
    var mCountDown: CountDownTimer? = null

    /**
     * These values choose which form is shown, and login also sends them to the server as the type
     * argument.
     */
    const val TYPE_PWD = 0
    const val TYPE_CODE = 1

    /**
     * One of these is stored in mThirdType when a platform button is tapped, and it is saved as
     * "thiredType" after login succeeds.
     */
    const val TYPE_LOGIN_WECHAT = 0
    const val TYPE_LOGIN_QQ = 1
    const val TYPE_LOGIN_WEIBO = 2

    private var mType: Int = TYPE_PWD
    private var mThirdType = TYPE_LOGIN_WECHAT
    /**
     * Holds the id from the last completed third-party authorization and stays "" until one
     * completes.
     */
    private var mUid = ""

    /**
     * Built in initDialogData and shared by password, code and third-party login, so all three end
     * in the same token handling.
     */
    private lateinit var netResponse: NetResponse<RestResult<Token>>

    private var authListener: UMAuthListener = object : UMAuthListener {
        //授权开始的回调
        override fun onStart(platform: SHARE_MEDIA) {
            // In this file only onError and onCancel close this loading dialog.
            LoadingDialog.show(context!!)
        }

        //授权成功的回调
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String?>) {
            val uid = data["openid"]
            // Stored in a field and not a local because getUserInfo saves it later, after the
            // token request has finished.
            mUid = if (mThirdType == TYPE_LOGIN_QQ) data["unionid"].judgeNull() else data["uid"].judgeNull()   // QQ 取 unionid，其余取 uid
            val name = data["name"].judgeNull()
            val iconUrl = data["iconurl"].judgeNull()

            // mThirdType was set by whichever platform button was tapped; any other value sends no
            // request.
            when (mThirdType) {
                TYPE_LOGIN_WECHAT -> {
                    NetClient.api.loginByWechat(mUid, name, iconUrl)
                            .compose(NetworkScheduler.compose())
                            .subscribe(netResponse)
                }
                TYPE_LOGIN_QQ -> {
                    NetClient.api.loginByQQ(mUid, name, iconUrl)
                            .compose(NetworkScheduler.compose())
                            .subscribe(netResponse)
                }
                TYPE_LOGIN_WEIBO -> {
                    NetClient.api.loginByWeibo(mUid, name, iconUrl)
                            .compose(NetworkScheduler.compose())
                            .subscribe(netResponse)
                }
            }
        }

        //授权失败的回调
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
            LoadingDialog.cancel()
            toast("授权失败")
        }

        //授权取消的回调
        override fun onCancel(platform: SHARE_MEDIA, action: Int) {
            LoadingDialog.cancel()
            toast("取消授权")
        }
    }

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?,
                              bundle: Bundle?): View? {
        return layoutInflater.inflate(R.layout.dialog_login, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration is needed for onEvent to receive ActivityResultModel posts, and onDestroy
        // undoes it.
        EventBus.getDefault().register(this) // 注册eventbus
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background
        // shows around the content.
        window?.setBackgroundDrawable(ColorDrawable(0))
    }

    fun show(manager: FragmentManager) {
        // While the dialog is showing, a second call returns here instead of adding another
        // fragment tagged "login".
        if (isVisible) {
            // 防止重复添加
            return
        }

        super.show(manager, "login")
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so view lookups, listeners and netResponse are rebuilt each time
        // the dialog is shown again.
        initDialogView()
        initDialogData()
    }

    fun initDialogView() {
        dialog?.findViewById<View>(R.id.iv_close)?.setOnClickListener {
            dismiss()
        }
        // The !! throws if the dialog is missing or the layout has no such id.
        mTvLoginByPwd = dialog?.findViewById(R.id.tv_login_by_pwd)!!
        mTvLoginByPwd.setOnClickListener {
            mType = TYPE_PWD
            setupView()
        }
        mTvLoginByCode = dialog?.findViewById(R.id.tv_login_by_code)!!
        mTvLoginByCode.setOnClickListener {
            mType = TYPE_CODE
            setupView()
        }
        mLayoutVCode = dialog?.findViewById(R.id.layout_vcode)!!
        mTvGetCode = dialog?.findViewById(R.id.tv_getCode)!!
        mTvGetCode.setOnClickListener {
            sendCode()
        }
        mEtPhone = dialog?.findViewById(R.id.et_phone)!!
        mEtPwd = dialog?.findViewById(R.id.et_pwd)!!
        mEtCode = dialog?.findViewById(R.id.et_code)!!

        // 默认密码登录
        mTvLoginByPwd.performClick()

        dialog?.findViewById<View>(R.id.layout_login)?.setOnClickListener {
            // mType was last set by the tab listeners, and it decides which checks and which
            // request run.
            if (mType == TYPE_PWD) {
                loginByPwd()
            } else {
                loginByCode()
            }
        }


        dialog?.findViewById<View>(R.id.layout_regist)?.setOnClickListener {
            requireActivity().startActivity<RegisterActivity>()
            dismiss()
        }

        dialog?.findViewById<View>(R.id.layout_forgot_pwd)?.setOnClickListener {
            requireActivity().startActivity<ForgetPwdActivity>()
            dismiss()
        }

        dialog?.findViewById<View>(R.id.layout_login_by_wechat)?.setOnClickListener {
            // getPlatformInfo starts authorization and the result arrives later in authListener,
            // which reads the mThirdType value set on the next line.
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener)
            mThirdType = TYPE_LOGIN_WECHAT
        }

        dialog?.findViewById<View>(R.id.layout_login_by_qq)?.setOnClickListener {
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener)
            mThirdType = TYPE_LOGIN_QQ
        }

        dialog?.findViewById<View>(R.id.layout_login_by_weibo)?.setOnClickListener {
            UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.SINA, authListener)
            mThirdType = TYPE_LOGIN_WEIBO
        }
    }

    /**
     * Switches the form between the password field and the code layout and moves the highlight
     * colour and underline to the active tab.
     */
    fun setupView() {
        if (mType == TYPE_PWD) {
            mEtPwd.visibility = View.VISIBLE
            mLayoutVCode.visibility = View.GONE
            mTvLoginByPwd.setTextColor(getResColor(R.color.main_color))
            mTvLoginByCode.setTextColor(getResColor(R.color.color_28))
            OtherUtil.setDrawableBottom(mTvLoginByPwd, R.drawable.bg_maincolor_h2_line)
            OtherUtil.setDrawableBottom(mTvLoginByCode, 0)
        } else if (mType == TYPE_CODE) {
            mEtPwd.visibility = View.GONE
            mLayoutVCode.visibility = View.VISIBLE
            mTvLoginByPwd.setTextColor(getResColor(R.color.color_28))
            mTvLoginByCode.setTextColor(getResColor(R.color.main_color))
            OtherUtil.setDrawableBottom(mTvLoginByPwd, 0)
            OtherUtil.setDrawableBottom(mTvLoginByCode, R.drawable.bg_maincolor_h2_line)
        }
        // Both fields are cleared on each switch, so text from the other mode is never sent.
        mEtPwd.setText("")
        mEtCode.setText("")
    }

    fun sendCode() {
        val phone = mEtPhone.text.toString()
        // Only emptiness is checked here; the phone number format is not validated.
        if (phone.isEmpty()) {
            toast(getString(R.string.pls_input_phone_num))
            return
        }

        NetClient.api.getVerify(phone, Constants.VERIFY.LOGIN)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>(context!!) {
                    override fun success(data: RestResult<Any>) {
                        // The countdown starts only when the server reports success, so after a
                        // failure the button stays enabled for a retry.
                        if (data.isSuccess) {
                            toast(data.msg)
                            startCountDown()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun startCountDown() {
        mTvGetCode.isEnabled = false
        // 60000 ms in total with a 1000 ms tick, so the button stays disabled for about a minute.
        mCountDown = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                mTvGetCode.isEnabled = true
                mTvGetCode.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, e.g. 59800 ms left gives "59s".
                mTvGetCode.text = "${millisUntilFinished / 1000}s"
            }
        }
        mCountDown?.start()
    }

    private fun initDialogData() {
        // context!! requires the fragment to be attached at the time onStart calls this.
        netResponse = object : NetResponse<RestResult<Token>>(context!!) {
            override fun success(data: RestResult<Token>) {
                if (data.isSuccess) {
                    // The token is saved before getUserInfo, which fetches the profile using
                    // UserHelper.getUserToken(); data!! throws if a successful result has no body.
                    SPUtils.getInstance().putToken(data.data!!.token)
                    getUserInfo()
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        }

    }

    fun loginByPwd() {
        val phone = mEtPhone.text.toString()
        if (phone.isEmpty()) {
            toast(getString(R.string.pls_input_phone_num))
            return
        }
        val pwd = mEtPwd.text.toString()
        if (pwd.isEmpty()) {
            toast(getString(R.string.pls_input_pwd))
            return
        }

        // mType is TYPE_PWD on this path, so the request sends type 0 together with the password.
        NetClient.api.login(phone, pwd, mType)
                .compose(NetworkScheduler.compose())
                .subscribe(netResponse)
    }

    fun loginByCode() {
        val phone = mEtPhone.text.toString()
        if (phone.isEmpty()) {
            toast(getString(R.string.pls_input_phone_num))
            return
        }
        val code = mEtCode.text.toString()
        if (code.isEmpty()) {
            toast(getString(R.string.pls_input_code))
            return
        }

        // Named arguments leave out the password; the code goes with type 1.
        NetClient.api.login(phone, type = mType, code = code)
                .compose(NetworkScheduler.compose())
                .subscribe(netResponse)
    }

    fun getUserInfo() {
        NetClient.api.getUserInfo(UserHelper.getUserToken())
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<UserInfo>>(context!!) {
                    override fun success(data: RestResult<UserInfo>) {
                        if (data.isSuccess) {
                            val userInfo = data.data

                            // Saves whatever mUid and mThirdType hold at this point, which is ""
                            // and TYPE_LOGIN_WECHAT if no third-party authorization has completed.
                            SPUtils.getInstance().put("thiredUid", mUid)
                            SPUtils.getInstance().put("thiredType", mThirdType)

                            // The user is kept in memory and also persisted, and then the IM login
                            // and the LOGIN event let other parts of the app react.
                            App.mCurrentUser = userInfo
                            SPUtils.getInstance().putUserInfo(userInfo)

                            ImUserHelper.login()
                            EventBus.getDefault().post(MessageEvent(MessageEvent.LOGIN))
                            toast(getString(R.string.login_success))
                            // The dialog closes only after the profile loads successfully; on any
                            // failure it stays open with a toast.
                            dismiss()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }

                })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // UMeng needs the result of the authorization screen to finish its flow and call
        // authListener.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Handles results that arrive as an ActivityResultModel and not through this fragment's
     * onActivityResult; it only receives them between onCreate and onDestroy, while registered.
     */
    @Subscribe
    fun onEvent(event: ActivityResultModel) { // 将 Activity 结果转交友盟处理
        UMShareAPI.get(activity).onActivityResult(event.requestCode, event.resultCode, event.data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops onTick and onFinish from touching mTvGetCode after the dialog is
        // destroyed.
        mCountDown?.cancel()
        mCountDown = null
        EventBus.getDefault().unregister(this)
    }
}
