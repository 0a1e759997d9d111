/*
 * Binds a phone number to an account identified by a uid and type, which are read from SPUtils
 * when the screen starts. The user first requests an SMS code. A successful request starts a
 * 60-second countdown that disables the request button. Submitting the phone and code sends the
 * bind request. A reply carrying a token clears the stored user, refreshes user info with that
 * token, logs into IM once the info arrives, and closes the screen. onDestroy stops any running
 * countdown.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TokenInfoModel
import com.live.whcd.biqicity.helper.ImUserHelper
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

class ThreeBandPhoneActivity : BaseActivity() {
    /**
     * The timer is kept in a field so onDestroy can cancel it; otherwise ticks would keep updating
     * views after the activity is gone.
     */
    var mCountDown: CountDownTimer? = null
    var mUid: String = ""
    var mType: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_band_phone
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Missing keys fall back to "" and 0. The casts require the stored values to be a String
        // and an Int.
        mUid = SPUtils.getInstance().get("thiredUid", "") as String
        mType = SPUtils.getInstance().get("thiredType", 0) as Int
        findViewById<TextView>(R.id.tv_get_vcode).setOnClickListener { sendCode() }
        findViewById<Button>(R.id.btnBand).setOnClickListener { bindPhoneNet() }
    }

    private fun sendCode() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()

        // Only an empty phone is rejected here; any other text is sent to the server as is.
        if (phone.isEmpty()) {
            Toast.makeText(this, getString(R.string.pls_input_phone_num), Toast.LENGTH_SHORT).show()
            return
        }

        NetClient.api.getVerify(phone, Constants.VERIFY.BAND_PHONE)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    // Both branches show the server's message, but only a successful reply starts
                    // the countdown. A failed request leaves the button enabled for another try.
                    if (data.isSuccess) {
                        Toast.makeText(this@ThreeBandPhoneActivity, data.msg, Toast.LENGTH_SHORT).show()
                        startCountDown()
                    } else {
                        Toast.makeText(this@ThreeBandPhoneActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(this@ThreeBandPhoneActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    private fun startCountDown() {
        findViewById<TextView>(R.id.tv_get_vcode).isEnabled = false
        // The countdown runs for 60000 ms with a 1000 ms tick. Each tick shows the whole seconds
        // left, so 42500 ms remaining shows "42s". onFinish re-enables the button and restores its
        // label.
        mCountDown = object : CountDownTimer(60 * 1000.toLong(), 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.tv_get_vcode).isEnabled = true
                findViewById<TextView>(R.id.tv_get_vcode).text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_get_vcode).text =
                    "${millisUntilFinished / 1000}s"
            }
        }.also { it.start() }
    }
    //绑定手机
    fun bindPhoneNet() {
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (phone.isEmpty()) {
            Toast.makeText(this, getString(R.string.pls_input_phone_num), Toast.LENGTH_SHORT).show()
            return
        }

        // The phone is checked before the code, so an empty phone is reported first even if both
        // are empty.
        val code = findViewById<EditText>(R.id.et_code).text.toString()
        if (code.isEmpty()) {
            Toast.makeText(this, getString(R.string.pls_input_code), Toast.LENGTH_SHORT).show()
            return
        }
        NetClient.api.bindPhone(mUid, phone, code, mType)
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<TokenInfoModel>>(this) {
                override fun success(data: RestResult<TokenInfoModel>) {
                    val model = data.data
                    // The bind counts as done only when the result is successful, its data is
                    // present and its token is non-empty. Anything else just shows the server
                    // message and keeps the screen open.
                    if (data.isSuccess && model != null && !model.token.isNullOrEmpty()) {
                        UserHelper.clearUser()
                        //刷新用户信息
                        UserHelper.refreshUserInfo(this@ThreeBandPhoneActivity, model.token!!) {
                            // IM login happens only when the refresh callback delivers a non-null
                            // result.
                            if (it != null) {
                                ImUserHelper.login()
                            }
                        }
                        // finish runs right after the refresh is started, without waiting for its
                        // callback.
                        finish()
                    } else {
                        Toast.makeText(this@ThreeBandPhoneActivity, data.msg, Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    Toast.makeText(this@ThreeBandPhoneActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    /**
     * The timer is cancelled and cleared before the base class tears down the activity.
     */
    override fun onDestroy() {
        mCountDown?.cancel()
        mCountDown = null
        super.onDestroy()
    }
}
