/*
 * Resets a forgotten password: the user asks for a verification code for a phone number, then
 * submits the phone, the code and a password typed twice. Both buttons use onClickDelay, check
 * their fields in order, show the failing field's hint as a toast, and pass valid input to the
 * presenter tagged through setType_2. Results come back through the two onReceive overloads: the
 * plain one starts the resend countdown, and the tagged one shows the reset message and closes the
 * screen. A lazily created CountDownTimer relabels the code button each second and is cancelled in
 * onDestroy.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.widget.Toast
import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.Validator
import kotlinx.android.synthetic.main.activity_forget_pwd.*

class ForgetPwdActivity : BaseActivity() {
    override fun initData(savedInstanceState: Bundle?) {
        onClickDelay(btnGetCode) {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                Toast.makeText(this, etPhone.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            // Tag 0 marks the code request, apart from the reset tag that onReceive(data, type)
            // checks.
            presenter.setType_2(0).getVerify(phone, Constants.VERIFY.FORGET_PWD)
        }
        onClickDelay(btnSure) {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                Toast.makeText(this, etPhone.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            val code = etCode.text.toString()
            if (code.isEmpty()) {
                Toast.makeText(this, etCode.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            val password = etPassword.text.toString()
            // The password is validated before the confirmation is compared, so a rejected
            // password shows the password hint even when the two fields differ.
            if (!Validator.instance.isPassword(password)) {
                Toast.makeText(this, etPassword.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            val useSurePassowrd = etSurePassword.text.toString()
            if (!TextUtils.equals(password, useSurePassowrd)) {
                Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            // The same tag value is matched in onReceive(data, type). The two must stay equal, or
            // the success toast and finish never run.
            presenter.setType_2(2131296494).modifyPassword(phone, code, password, useSurePassowrd)
        }
    }

    override fun onReceive(data: BaseResponse) {
        // Disables the code button so no second request can be sent until onFinish enables it
        // again.
        timer.start()
        btnGetCode.isEnabled = false
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Responses with any other tag are ignored here.
        if (type == 2131296494) {
            Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_forget_pwd
    }

    override fun onDestroy() {
        // Cancels before super, so no tick or finish callback updates btnGetCode after the
        // activity is destroyed.
        timer.cancel()
        super.onDestroy()
    }

    private val timer by lazy {
        // Runs for Constants.VERIFY.DELAY_RECODE milliseconds and ticks once per second.
        object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000L) {
            override fun onFinish() {
                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                // resources.getDimension returns pixels, while textSize takes sp, so px2sp
                // converts the value back to keep the button at its 14sp size.
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }

            override fun onTick(millisUntilFinished: Long) {
                if (btnGetCode != null) {
                    // Shows whole seconds left, truncated: 59500 ms displays 59.
                    btnGetCode.text = "${millisUntilFinished / 1000}秒后可重发"
                    btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
                }

            }
        }
    }
}
