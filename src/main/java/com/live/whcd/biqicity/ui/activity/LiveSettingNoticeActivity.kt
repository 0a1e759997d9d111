/*
 * Edits a notice text, prefilled from the "data" extra, with a live character counter. On confirm
 * it returns the text under "params" with RESULT_OK. Empty input shows the field's hint as a toast
 * instead.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_live_setting_notice.*

class LiveSettingNoticeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_setting_notice

    override fun initData(savedInstanceState: Bundle?) {
        // The watcher is added before the prefilled text is set, so setText also updates the
        // counter.
        etNotice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the current length over 30, for example "12/30".
                tvNum.text = "${s.toString().length}/30"
            }
        })
        val data = intent.getStringExtra("data")
        if (!data.isNullOrEmpty()) {
            etNotice.setText(data)
            // Places the cursor after the prefilled text.
            etNotice.setSelection(data.length)
        }
        etNotice.requestFocus()
        getRightTextView().setGone(true)
        getRightTextView().text = "确定"
        getRightTextView().onClickDelay {
            val notice = etNotice.text.toString()
            if (notice.isEmpty()) {
                Toast.makeText(this, etNotice.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            val intent = Intent()
            intent.putExtra("params", notice)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
