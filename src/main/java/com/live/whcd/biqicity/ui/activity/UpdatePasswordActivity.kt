/*
 * Lets a user reset the password with a phone verification code. initData pre-fills the phone from
 * stored user info, wires the enable rules and click handlers, and sends requests through the
 * presenter with a type tag. Replies come back in the two onReceive overloads, and the tagged
 * password reply clears the stored sign-in state.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.enable
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.helper.ImUserHelper
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.activity_update_password.*

class UpdatePasswordActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        SPUtils.getInstance().getUserInfo()?.let {
            etPhone.setText(it.phone)
            // Placing the cursor after the pre-filled number lets the user keep typing at the end.
            etPhone.setSelection(it.phone.length)
        }

        // The same all-fields predicate is attached to each of the four inputs.
        btnUpdatePassword.enable(etPhone) {
            isBtnEnable()
        }
        btnUpdatePassword.enable(etCode) {
            isBtnEnable()
        }
        btnUpdatePassword.enable(etPassword) {
            isBtnEnable()
        }
        btnUpdatePassword.enable(etSurePassword) {
            isBtnEnable()
        }
        //初始化倒计时按钮
        mVerifyCodeBtn.enable(etPhone) {
            !etPhone.text.isNullOrEmpty()
        }
        //监听倒计时按钮点击事件
        mVerifyCodeBtn.onClickDelay {
            mVerifyCodeBtn.requestSendVerifyNumber()
            getPresenter()
                .setType(0)
                .getVerify(etPhone.text.toString(), Constants.VERIFY.CHECK_PHONE)
        }
        //监听倒计时按钮点击事件
        mVerifyCodeBtn.onClickDelay {
            mVerifyCodeBtn.requestSendVerifyNumber()
            getPresenter()
                .setType(0)
                .getVerify(etPhone.text.toString(), Constants.VERIFY.UPDATE_PWD)
        }
        btnUpdatePassword.onClickDelay {
            // With no stored token the click does nothing and shows no message.
            if (SPUtils.getInstance().getToken().isNullOrEmpty()) {
                return@onClickDelay
            }
            // Length is checked only here, not in isBtnEnable. A 5-character password such as
            // "abcde" shows the field's hint as the error.
            if (etPassword.text.toString().length < 6) {
                val toast = Toast.makeText(this, etPassword.hint, Toast.LENGTH_SHORT);
                toast.show()
                return@onClickDelay
            }
            if (etPassword.text.toString() != etSurePassword.text.toString()) {
                val toast = Toast.makeText(this, "两次密码输入不一致", Toast.LENGTH_SHORT);
                toast.show()
                return@onClickDelay
            }
            getPresenter()
                .setType(R.id.btnUpdatePassword)
                .modifyPassword(
                    etPhone.text.toString(),
                    etCode.text.toString(),
                    etPassword.text.toString(),
                    etSurePassword.text.toString(),
                    type = 3
                )
        }
    }

    // Only checks that all four fields are non-empty, and leaves length and matching to the click
    // handler.
    private fun isBtnEnable(): Boolean {
        return !etPhone.text.isNullOrEmpty()
                && !etCode.text.isNullOrEmpty()
                && !etPassword.text.isNullOrEmpty()
                && !etSurePassword.text.isNullOrEmpty()
    }

    override fun onReceive(data: BaseResponse) {
        val toast = Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT);
        toast.show()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            R.id.btnUpdatePassword -> {
                val toast = Toast.makeText(this, data.msg, Toast.LENGTH_SHORT);
                toast.show()
                // Clearing the stored token and user info and logging out through ImUserHelper
                // leave no signed-in state behind after the password change.
                SPUtils.getInstance().putToken("")
                SPUtils.getInstance().putUserInfo(null)
                ImUserHelper.logout()
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_password
    }
}
