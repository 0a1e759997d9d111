/*
 * Checks the user's phone with a verification code before opening UpdatePhoneActivity. The stored
 * user's phone is prefilled. The code button is enabled while the phone field has text, and the
 * confirm button while both fields do. Requests go through the presenter with a type tag: 0 for
 * sending the code, and R.id.btnBand for the check, which onReceive(data, type) matches.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.enable
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.activity_update_phone.*
import org.jetbrains.anko.startActivity

class CheckPhoneActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {

        etCode.hint = "请输入验证码"

        // run is skipped when no user info is stored, leaving the field empty; otherwise the
        // cursor is moved to the end of the number.
        SPUtils.getInstance().userInfo?.run {
            etPhone.setText(phone)
            etPhone.setSelection(phone.length)
        }

        // The same isBtnEnable condition is bound to each field, so the button depends on both
        // being filled.
        btnBand.enable(etPhone) {
            isBtnEnable()
        }

        btnBand.enable(etCode) {
            isBtnEnable()
        }

        mVerifyCodeBtn.enable(etPhone) {
            !etPhone.text.isNullOrEmpty()
        }

        mVerifyCodeBtn.onClickDelay {
            mVerifyCodeBtn.requestSendVerifyNumber()

            presenter.setType(0).getVerify(etPhone.text.toString(), Constants.VERIFY.CHECK_PHONE)
        }

        btnBand.onClickDelay {
            // Without a stored token the tap is ignored with no message.
            if (SPUtils.getInstance().token.isNullOrEmpty()) {
                return@onClickDelay
            }



            presenter.setType(R.id.btnBand).bandPhone(etPhone.text.toString(), etCode.text.toString(), 5)
        }


    }

    private fun isBtnEnable(): Boolean {
        return !etPhone.text.isNullOrEmpty() && !etCode.text.isNullOrEmpty()
    }

    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this,"验证码发送成功",Toast.LENGTH_SHORT).show()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when(type){
            R.id.btnBand->{
                startActivity<UpdatePhoneActivity>()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_update_phone
    }

}
