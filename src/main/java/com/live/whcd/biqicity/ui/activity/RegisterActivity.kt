/*
 * Registration screen. The get-code button checks the phone number and asks the presenter for a
 * registration code. A response without a type disables that button and starts a countdown that
 * enables it again. The register button checks the fields in order and submits under its own view
 * id. The typed response for that id shows the server message and closes the screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import com.blankj.utilcode.util.ConvertUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import kotlinx.android.synthetic.main.activity_register.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast

/**
 * 注册
 */
class RegisterActivity : BaseActivity() {

    /**
     * Counts down Constants.VERIFY.DELAY_RECODE ms in 1000 ms steps. Being lazy, it is created on
     * first use, which is either the first response or onDestroy.
     */
    private val timer by lazy {
        object : CountDownTimer(/*millisInFuture*/Constants.VERIFY.DELAY_RECODE, /*countDownInterval*/1000) {
            // 更新剩余时间
            override fun onTick(millisUntilFinished: Long) {
                btnGetCode?.let {
                    // Integer division floors the remainder, so a tick with 59400 ms left shows
                    // 59.
                    it.text = "${millisUntilFinished / 1000}秒后可重发"
                    // setTextSize reads its value as sp, so the px dimension is converted back to
                    // sp to keep the sp_14 size.
                    it.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
                }
            }

            // 重置
            override fun onFinish() {
                btnGetCode.isEnabled = true
                btnGetCode.text = "重新获取"
                btnGetCode.textSize = ConvertUtils.px2sp(resources.getDimension(R.dimen.sp_14)).toFloat()
            }
        }
    }


    override fun onDestroy() {
        timer.cancel()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.activity_register
    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        btnGetCode.onClickDelay {
            // 获取验证码
            val tel: String = etPhone.text.toString()
            if (tel.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }

            // Type 0 tags this request, while the typed callback below reacts only to the register
            // id.
            presenter.setType(0).getVerify(tel, Constants.VERIFY.REGISETER)
        }


        btnAgreement.onClickDelay {
            startActivity<AgreementActivity>("type" to Constants.APP.AGREEMENT_USER)
        }

        // 注册
        btnRegister.onClickDelay {
            val phone = etPhone.text.toString()
            if (phone.isEmpty()) {
                toast(etPhone.hint)
                return@onClickDelay
            }

            val code = etCode.text.toString()
            if (code.isEmpty()) {
                toast(etCode.hint)
                return@onClickDelay
            }

            val password = etPassword.text.toString()
            // Passwords shorter than 6 characters are rejected: "abc12" (5 characters) shows the
            // password hint.
            if (password.length < 6) {
                toast(etPassword.hint)
                return@onClickDelay
            }

            val surePassword = etSurePassword.text.toString()
            if (!TextUtils.equals(password, surePassword)) {
                toast("两次密码输入不一致")
                return@onClickDelay
            }

            if (!cb_agree.isChecked){
                toast("请同意用户协议")
                return@onClickDelay
            }

            // Tagging with the button's view id lets the typed onReceive recognise the
            // registration result.
            presenter.setType(R.id.btnRegister).register(phone, code, password, surePassword)
        }

    }

    override fun onReceive(data: BaseResponse) {
        // Disabling the button before starting the timer blocks a second code request until
        // onFinish enables it again.
        btnGetCode.isEnabled = false
        timer.start()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            R.id.btnRegister -> {
                toast(data.msg)
                finish()
            }
        }
    }
}
