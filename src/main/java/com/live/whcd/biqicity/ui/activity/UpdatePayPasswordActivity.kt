/*
 * Lets the user set or change the trading password, with the title chosen by the stored
 * isTransaction flag. Stored user info fills in the phone field, and the submit button is enabled
 * only while all four fields have text. The code button sends a request tagged with type 0.
 * Submitting needs a stored token and a password of at least six characters, then sends a request
 * tagged with the button's id; the typed callback checks that tag, shows the server message,
 * refreshes user info and closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.enable
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.activity_update_pay_password.*

class UpdatePayPasswordActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_update_pay_password

    override fun initData(savedInstanceState: Bundle?) {
        val userInfo = SPUtils.getInstance().getUserInfo()
        if (userInfo != null) {
            etPhone.setText(userInfo.phone ?: "")
            // Puts the cursor after the filled-in number; a null phone gives position 0, which
            // matches the empty text.
            etPhone.setSelection(userInfo.phone?.length ?: 0)
        }
        val info = SPUtils.getInstance().getUserInfo()
        // Only the value 1 selects the modify title; a missing user or any other value gets the
        // set title.
        if (info != null && info.isTransaction == 1) {
            setTitleText("修改交易密码")
        } else {
            setTitleText("设置交易密码")
        }
        enable(btnPayPassword, etPhone) { isBtnEnable() }
        enable(btnPayPassword, etCode) { isBtnEnable() }
        enable(btnPayPassword, etPassword) { isBtnEnable() }
        enable(btnPayPassword, etSurePassword) { isBtnEnable() }
        onClickDelay(mVerifyCodeBtn){
            //更新requestSendVerifyNumber在获取验证码的时候，请加上。
            mVerifyCodeBtn.requestSendVerifyNumber()
            presenter.setType(0).getVerify(phone = etPhone.text.toString(),type = Constants.VERIFY.PAY_PWD)
        }
        onClickDelay(btnPayPassword){
            val token = SPUtils.getInstance().token
            // Without a token the tap does nothing and shows no message.
            if(token.isNullOrEmpty()) return@onClickDelay
            // Only the first password field's length is checked here: for example, 5 characters
            // shows the hint and stops. Both entries go to the presenter unchanged.
            if (etPassword.text.length < 6) {
                val toast=Toast.makeText(this,"请输入6位数字密码",Toast.LENGTH_SHORT)
                toast.show()
                return@onClickDelay
            }
            presenter.setType(R.id.btnPayPassword).modifyPassword(etPhone.text.toString(),
                    etCode.text.toString(),
                    etPassword.text.toString(),
                    etSurePassword.text.toString(),
                    type = 4)
        }
    }


    private fun isBtnEnable(): Boolean {
        return (!etPhone.text.isNullOrEmpty()
                && !etCode.text.isNullOrEmpty()
                && !etPassword.getText().isNullOrEmpty()
                && !etSurePassword.getText().isNullOrEmpty())
    }

    override fun onReceive(data: BaseResponse) {
        val toast= Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT)
        toast.show()
    }
    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == R.id.btnPayPassword) {
            val toast=Toast.makeText(this, data.msg, Toast.LENGTH_SHORT)
            toast.show()
            UserHelper.refreshUserInfo(this)
            finish()
        }
    }

}
