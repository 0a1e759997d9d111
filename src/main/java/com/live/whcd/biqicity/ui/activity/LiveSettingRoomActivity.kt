/*
 * Sets up a title editor whose result travels back only through setResult and finish, with no
 * network call. initData wires a live character counter, prefills the current title, and turns the
 * title bar's right text into the confirm button. The two onReceive overrides do nothing on this
 * screen.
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

import kotlinx.android.synthetic.main.activity_live_setting_room.*

/**
 * Edits the live room's title. The current title comes in as "data"; the new one goes back to
 * LiveSetting2Activity as "params" with RESULT_OK.
 */
class LiveSettingRoomActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_live_setting_room

    override fun initData(savedInstanceState: Bundle?) {
        etTitle.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The count is the length of the text in UTF-16 units, so "直播间" shows "3/20" and
                // an emoji counts as two. Nothing here stops input past 20.
                tvNum.text = "${s.toString().length}/20"
            }
        })
        val data = intent.getStringExtra("data")
        if (!data.isNullOrEmpty()) {
            // The watcher is attached before this setText, so prefilling also fires onTextChanged
            // and the counter starts at the old title's length.
            etTitle.setText(data)
            etTitle.setSelection(data.length)
        }
        etTitle.requestFocus()
        getRightTextView().setGone(true)
        getRightTextView().text = "确定"
        // Empty input shows the hint as a toast and keeps the screen open.
        getRightTextView().onClickDelay {
            // Trimming makes input of only spaces count as empty, and "  新标题 " is returned as
            // "新标题".
            val title = etTitle.text.toString().trim()
            if (title.isEmpty()) {
                Toast.makeText(this, etTitle.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            // A fresh Intent carries the title under "params" and nothing else.
            val intent = Intent()
            intent.putExtra("params", title)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
