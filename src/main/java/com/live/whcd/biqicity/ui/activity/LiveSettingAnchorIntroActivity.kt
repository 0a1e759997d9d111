/*
 * Edits the anchor introduction. The current text arrives as the "data" extra and is placed in
 * etNotice with the cursor at its end, while a counter shows its length out of 120. The right
 * title text becomes a "确定" button. Tapping it returns the text as the "params" extra with
 * RESULT_OK and finishes. If the field is empty, it instead shows the field's hint as a toast and
 * stays open.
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
import kotlinx.android.synthetic.main.activity_live_setting_anchor_intro.*

class LiveSettingAnchorIntroActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_live_setting_anchor_intro
    }

    override fun initData(savedInstanceState: Bundle?) {

        // The watcher is attached before the text is prefilled, so setText below also updates the
        // counter.
        etNotice.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(
                s: CharSequence?, start: Int,
                count: Int, after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Shows the length over 120, e.g. 35 characters displays "35/120". This handler
                // only displays the count and does not cap the input.
                tvNum.text = "${s.toString().length}/120"
            }
        })

        val anchorIntro = intent.getStringExtra("data")
        if (!anchorIntro.isNullOrEmpty()) {
            etNotice.setText(anchorIntro)
            // Puts the cursor after the prefilled text, e.g. a 35-character intro leaves it at
            // index 35.
            etNotice.setSelection(anchorIntro.length)
        }

        etNotice.requestFocus()

        rightTextView.setGone(true)
        rightTextView.text = "确定"

        rightTextView.onClickDelay {
            // Only an empty string is rejected; input of spaces alone is returned as is.
            val input = etNotice.text.toString()
            if (input.isEmpty()) {
                Toast.makeText(this@LiveSettingAnchorIntroActivity, etNotice.hint, Toast.LENGTH_SHORT)
                    .show()
                return@onClickDelay
            } else {
                val content = Intent()
                content.putExtra("params", input)
                setResult(Activity.RESULT_OK, content)
                finish()
            }
        }


    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
