/*
 * Lets the user pay to promote a short video. The launching screen passes the video and a
 * back-to-main flag. The screen then fetches promotion types from the server and shows each as a
 * radio button. Choosing a type resets the day count, updates the price and shows or hides the
 * time row. A start time can be picked only after a type is chosen. On submit, a chain of checks
 * must pass before the purchase request is sent, and success leaves through onBackPressed so the
 * back-to-main flag is honoured.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.StringUtils
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.SendHotTypeBean
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.dialog.SelectTimeDialog
import com.live.whcd.biqicity.ui.widget.PasswordInputView
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.RegexUtil
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import org.jetbrains.anko.startActivity

class PublishVideoHotActivity : BaseTitleActivity() {


    companion object {

        private const val EXTRA_VIDEO_BEAN = "extra_video_bean"
        private const val EXTRA_IS_BACK_MAIN = "extra_is_back_main"

        /**
         * The model is cast to Parcelable so the Parcelable putExtra overload is chosen. initData
         * reads it back with getParcelable under the same key, so both constants must stay in step
         * with this method.
         */
        fun intentToThis(
            context: Context,
            shortVideoModel: ShortVideoModel,
            isBackMain: Boolean = false
        ) {
            context.startActivity(
                Intent(context, PublishVideoHotActivity::class.java)
                    .putExtra(EXTRA_VIDEO_BEAN, shortVideoModel as Parcelable)
                    .putExtra(EXTRA_IS_BACK_MAIN, isBackMain)
            )
        }
    }

    /**
     * Stays null until a type radio button is checked. The time picker and submit both refuse to
     * continue while it is null.
     */
    var mSendHotTypeBean: SendHotTypeBean? = null
    private var mShortVideoModel: ShortVideoModel? = null
    private var isBackMain = false
    /**
     * An empty string means no start time has been picked yet. It is set only by the
     * SelectTimeDialog callback and checked with StringUtils.isEmpty in submit.
     */
    var mCurrentTime = ""

    override fun getContentId(): Int {
        return R.layout.activity_publish_hot
    }

    override fun initView() {


        findViewById<TextView>(R.id.tv_time).onClickDelay {

            if (mSendHotTypeBean == null) {
                toast("请选择推荐类型")
                return@onClickDelay
            }

            // The third argument is true only when the selected type's code is "dcth".
            SelectTimeDialog.show(this, {
                mCurrentTime = it
                findViewById<TextView>(R.id.tv_time).text = mCurrentTime

            }, mSendHotTypeBean!!.typeCode == "dcth")
        }

        findViewById<TextView>(R.id.tv_xieyi).setOnClickListener {
            val intent = Intent(this, AgreementActivity::class.java)
            intent.putExtra("type", Constants.APP.AGREEMENT_WEB_UPLOAD)
            startActivity(intent)
        }

        findViewById<Button>(R.id.btn_submit).onLoginClickDelay {
           submit()
        }
    }

    override fun initData() {
        intent?.extras?.let {
            mShortVideoModel = it.getParcelable(EXTRA_VIDEO_BEAN)
        }
        // If the intent or its extras are missing, both the default and the elvis fall back to
        // false.
        isBackMain = intent?.extras?.getBoolean(EXTRA_IS_BACK_MAIN, false) ?: false

        findViewById<TextView>(R.id.tv_title_content).text = mShortVideoModel?.content ?: ""

        findViewById<ImageView>(R.id.iv_cover).loadUrl(mShortVideoModel?.coverImg ?: "")

        getHotTypeData()

        // For the owner's own video, the URL field is editable and prefilled with their
        // advertisementUrl, and the cursor is moved to the end of the text. For anyone else's
        // video, the URL field and the agreement checkbox are disabled. In that case the field is
        // filled asynchronously from the owner's profile. With no model, neither branch runs.
        if (mShortVideoModel != null && mShortVideoModel?.userId == UserHelper.userId) {
            findViewById<EditText>(R.id.et_url).isEnabled = true
            findViewById<EditText>(R.id.et_url).setText(
                UserHelper.userInfo?.advertisementUrl.judgeNull()
            )
            findViewById<EditText>(R.id.et_url).setSelection(findViewById<EditText>(R.id.et_url).text.toString().length)
        } else if (mShortVideoModel != null) {
            findViewById<EditText>(R.id.et_url).isEnabled = false
            findViewById<CheckBox>(R.id.cb_agree).isEnabled = false
            UserHelper.loadUserInfo(this, mShortVideoModel!!.userId) {
                findViewById<EditText>(R.id.et_url).setText(
                    it?.advertisementUrl.judgeNull()
                )
            }
        }

    }

    /**
     * super.onBackPressed finishes this screen first. When isBackMain is set, finishToActivity
     * then closes everything above MainActivity, and false keeps MainActivity itself open.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        if (isBackMain) {
            ActivityUtils.finishToActivity(MainActivity::class.java, false)
        }
    }

    private fun getHotTypeData() {
        NetClient.api
            .priceType()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<List<SendHotTypeBean>>>(this) {
                override fun success(data: RestResult<List<SendHotTypeBean>>) {
                    // An empty or null type list is treated like a failure, and the server message
                    // is shown.
                    if (data.isSuccess() && !data.data.isNullOrEmpty()) {
                        data.data?.let { setHotTypeData(it) }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }


    /**
     * Each type becomes a RadioButton inflated from the item layout and added to rg_type, with 8dp
     * horizontal margins.
     */
    private fun setHotTypeData(list: List<SendHotTypeBean>) {
        val margins = DensityUtil.dip2px(this, 8f)
        list.forEach { bean ->
            (View.inflate(this, R.layout.item_rb_taohuang, null) as RadioButton).let {

                it.text = bean.typeName
                // Selecting a type resets the day count to "1" before setMoney runs, so the price
                // always starts at one day's cost.
                it.setOnCheckedChangeListener { _, isChecked ->
                    if (isChecked) {

                        mSendHotTypeBean = bean
                        findViewById<EditText>(R.id.et_days).setText("1")
                        setMoney()

                        // The time row is shown only for the "qtth" type and hidden for every
                        // other type.
                        if (bean.typeCode == "qtth") {
                            findViewById<LinearLayout>(R.id.ll_time).visibility = View.VISIBLE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_time).visibility = View.GONE
                        }
                        findViewById<TextView>(R.id.tv_hint).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_hint).text = bean.typeDescribe
                    }
                }
                findViewById<RadioGroup>(R.id.rg_type).addView(it)
                // The layout params are read only after addView, because the RadioGroup assigns
                // them when the view is added. Its params extend LinearLayout.LayoutParams, so the
                // cast holds.
                val layoutParams = it.layoutParams as LinearLayout.LayoutParams
                layoutParams.setMargins(margins, 0, margins, 0)
                it.layoutParams = layoutParams
            }
        }
    }

    /**
     * For "qtth" the price is days multiplied by goldNum, so 3 days at 50 shows "150". Any other
     * type shows goldNum unchanged. This relies on et_days holding an integer string when the type
     * is "qtth".
     */
    fun setMoney() {

        if (mSendHotTypeBean?.typeCode == "qtth") {
            val days = findViewById<EditText>(R.id.et_days).text.toString().toInt()
            val totalMoney = days * mSendHotTypeBean?.goldNum.judgeNull()
            findViewById<TextView>(R.id.tv_bank_notes_payable).text =
                "${totalMoney}"
        }else{
            findViewById<TextView>(R.id.tv_bank_notes_payable).text = "${mSendHotTypeBean?.goldNum}"
        }
    }

    /**
     * The checks run in a fixed order: agreement, type, start time, transaction-password setup,
     * password length, then URL format. The first failing check shows its toast and stops the
     * submit.
     */
    private fun submit() {
        if (!findViewById<CheckBox>(R.id.cb_agree).isChecked) {
            toast("请同意网址上传协议")
            return
        }
        if (mSendHotTypeBean == null) {
            toast("请选择推荐类型")
            return
        }
        if (StringUtils.isEmpty(mCurrentTime)) {
            toast("请选择开始时间")
            return
        }
        // isTransaction equal to 0 means no transaction password is set yet, so the user is sent
        // to set one. A null current user skips this check.
        if (App.mCurrentUser?.isTransaction == 0) {
            toast("设置交易密码")
            startActivity<UpdatePayPasswordActivity>()
            return
        }
        val transactionPassword = findViewById<PasswordInputView>(R.id.piv_pwd).text.toString()
        // The password must be exactly 6 characters, so both shorter and longer input are
        // rejected.
        if (StringUtils.isEmpty(transactionPassword) || transactionPassword.length != 6) {
            toast("请输入支付密码")
            return
        }
        val url = findViewById<EditText>(R.id.et_url).text.toString()
        // An empty URL is allowed. Only a non-empty URL has to pass RegexUtil.isUrl.
        if (url.isNotEmpty() && !RegexUtil.isUrl(url)) {
            toast("请填写正确的下载地址")
            return
        }
        // These key names are sent exactly as written to buyRecommend. Missing video or type ids
        // are sent as empty strings.
        val map = mutableMapOf<String, String>()
        map["videoId"] = mShortVideoModel?.id ?: ""
        map["recommendTypeId"] = mSendHotTypeBean?.id ?: ""
        map["stratTime"] = mCurrentTime
        map["transactionPassword"] = transactionPassword
        map["advertisementUrl"] = findViewById<EditText>(R.id.et_url).text.toString()
        NetClient.api
            .buyRecommend(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess()) {
                        toast("购买成功")
                        // Calling onBackPressed instead of finish means a successful purchase also
                        // unwinds to MainActivity when isBackMain is set.
                        onBackPressed()
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
