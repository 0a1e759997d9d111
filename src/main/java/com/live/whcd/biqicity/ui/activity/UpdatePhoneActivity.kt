/*
 * Binds a new phone number to the account with an SMS code. The bind button needs both phone and
 * code, while the code button needs only the phone. The code request is tagged 0, and the bind
 * request is tagged with the bind button's id, which the typed callback checks before showing its
 * success message.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.enable
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import kotlinx.android.synthetic.main.activity_update_phone.*

/**
 * 修改绑定手机号界面
 */
class UpdatePhoneActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_update_phone

    override fun initData(savedInstanceState: Bundle?) {
        // The tip text starts hidden, and nothing in this class shows it again.
        txtTips.setGone(true)
        enable(btnBand,etPhone){
            isBtnEnable()
        }
        enable(btnBand,etCode){
            isBtnEnable()
        }

        enable(mVerifyCodeBtn, etPhone) {
            !etPhone.text.isNullOrEmpty()
        }
        onClickDelay(mVerifyCodeBtn){
            //更新requestSendVerifyNumber在获取验证码的时候，请加上。
            mVerifyCodeBtn.requestSendVerifyNumber()
            presenter.setType(0).getVerify(phone = etPhone.text.toString(),type = Constants.VERIFY.BAND_PHONE)
        }
        onClickDelay(btnBand){
            val token = SPUtils.getInstance().token
            // An empty or missing token makes the tap do nothing, with no message.
            if(token.isNullOrEmpty()) return@onClickDelay
            presenter.setType(R.id.btnBand).bandPhone(phone = etPhone.text.toString(),code = etCode.text.toString())
        }
    }

    private fun isBtnEnable():Boolean{
        return !etPhone.text.isNullOrEmpty()&&!etCode.text.isNullOrEmpty()
    }

    override fun onReceive(data: BaseResponse) {
        val toast= Toast.makeText(this, "验证码发送成功", Toast.LENGTH_SHORT)
        toast.show()
    }

    // Only the bind tag shows a message, and the screen stays open after a successful bind.
    override fun onReceive(data: BaseResponse, type: Int) {
        if(type == R.id.btnBand){
            val toast=Toast.makeText(this, "修改绑定成功", Toast.LENGTH_SHORT)
            toast.show()
        }
    }

}
