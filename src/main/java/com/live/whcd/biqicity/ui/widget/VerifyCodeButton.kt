package com.live.whcd.biqicity.ui.widget

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.live.whcd.biqicity.utils.Constants

/**
 * The "获取验证码" button: after a code is requested it counts down and can't be pressed again
 * until the count ends.
 */
class VerifyCodeButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    private var counting = false

    private val timer = object : CountDownTimer(Constants.VERIFY.DELAY_RECODE, 1000L) {
        override fun onTick(millisUntilFinished: Long) {
            text = "${millisUntilFinished / 1000}s后重新获取"
        }

        override fun onFinish() {
            counting = false
            isEnabled = true
            text = "获取验证码"
        }
    }

    init {
        if (text.isNullOrEmpty()) text = "获取验证码"
    }

    fun requestSendVerifyNumber() {
        counting = true
        isEnabled = false
        timer.start()
    }

    override fun setEnabled(enabled: Boolean) {
        // The count keeps the button disabled whatever the input check says.
        super.setEnabled(enabled && !counting)
    }

    override fun onDetachedFromWindow() {
        timer.cancel()
        super.onDetachedFromWindow()
    }
}
