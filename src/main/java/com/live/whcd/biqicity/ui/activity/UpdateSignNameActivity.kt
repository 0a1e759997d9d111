/*
 * Edits the profile signature and hands it back to the screen that opened it. The title bar's
 * right text view becomes a confirm button that rejects empty text or sensitive words. It then
 * sends the text as personality through the shared params map. The untyped callback returns the
 * edited text under the same signName key used to open the screen, with RESULT_OK, and closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.blankj.utilcode.util.StringUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import kotlinx.android.synthetic.main.activity_update_sign_name.*
import org.jetbrains.anko.setTextColorResource

class UpdateSignNameActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_update_sign_name

    override fun initData(savedInstanceState: Bundle?) {
        val btn = getRightTextView()
        btn.setTextColorResource(R.color.main_color)
        btn.text="确认"
        btn.visibility=View.VISIBLE
        onClickDelay(btn){
            val info = extSignName.text.toString()
            // Text made only of spaces has a nonzero length, so it passes this check.
            if (StringUtils.isEmpty(info)) {
                val toast= Toast.makeText(this, "简介不能设置为空", Toast.LENGTH_SHORT)
                toast.show()
                return@onClickDelay
            }
            if (SensitiveWordUtil.contains(info)) {
                val toast=Toast.makeText(this, "内容包含关键字", Toast.LENGTH_SHORT)
                toast.show()
                return@onClickDelay
            }
            params.put("personality",info)
            presenter.updateUserInfo(params)
        }
        // A missing extras bundle or key gives null here.
        val signName = intent.extras?.getString("signName")
        extSignName.setText(signName.judgeNull())
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        val intent = Intent()
        intent.putExtra("signName", extSignName.text.toString())
        setResult(Activity.RESULT_OK, intent)
        // The result holds the field's text at the moment the response arrives.
        finish()
    }
}
