/*
 * Edits a single line of text, prefilled from the "data" extra. On confirm it posts the text as a
 * MessageEvent of type SETTING_LIVE on the default EventBus and closes. No activity result is set,
 * so the caller only gets the value through an EventBus subscriber. Empty input shows the field's
 * hint as a toast and keeps the screen open.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_live_setting_fansnick.*

import org.greenrobot.eventbus.EventBus

class LiveSettingFanNickActivity: BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_live_setting_fansnick

    override fun initData(savedInstanceState: Bundle?) {
        val fans=intent.getStringExtra("data")
        if (!fans.isNullOrEmpty()){
            et.setText(fans)
            et.setSelection(fans.length)
        }
        getRightTextView().setGone(true)
        getRightTextView().text="确定"
        getRightTextView().onClickDelay {
            val notice = et.text.toString()
            if (notice.isEmpty()) {
                Toast.makeText(this, et.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }

            EventBus.getDefault().post(MessageEvent(notice,MessageEvent.SETTING_LIVE))
            finish()
        }
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
