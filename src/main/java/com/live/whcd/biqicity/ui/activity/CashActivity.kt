/*
 * Lets the user withdraw part of their bean balance, which arrives in the intent extra "data"
 * together with a fee "proportion". As the amount is typed, the cash value is previewed. Applying
 * needs a non-empty amount of at least 10000, then opens the pay-password dialog, which sends
 * sendDrw with the stored amount. A success reply posts REFRESH_JINDOU, shows the server message
 * and closes the screen. An error clears the password so it can be entered again.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.widget.PayPassDialog
import com.live.whcd.biqicity.ui.widget.PayPassView
import com.live.whcd.biqicity.utils.InputFilterMinMax

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_cash.*

import org.greenrobot.eventbus.EventBus

/*
* 提现
* */
class CashActivity : BaseActivity() {

    private val payDialog: PayPassDialog by lazy { PayPassDialog(this) }
    /**
     * Set on apply, then read when the password is finished.
     */
    var mGold = 0 //提现豆数

    override fun getLayoutId() = R.layout.activity_cash

    override fun initData(savedInstanceState: Bundle?) {
        // Missing extras fall back to a balance of 0 and a proportion of 1.0.
        val data = intent.getLongExtra("data", 0)
        val proportion = intent.getDoubleExtra("proportion", 1.0)
        tvGold.text = data.toString()
        // The filter is given 0 and the balance as its bounds.
        etGold.filters = arrayOf(InputFilterMinMax(0, data))
        etGold.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    // Divides by 10, removes the proportion percentage, then keeps 91%. For 10000
                    // with proportion 10: 10000/10 = 1000, ×90/100 = 900, ×0.91 = 819.0.
                    val dAmount = (s.toString().toFloat() / 10 * (100 - proportion) / 100 * 0.91).toFloat()
                    val format = DecimalFormat("###.0")
                    val value = format.format(dAmount)
                    // "###.0" writes values under 1 without a leading zero. For 5 with proportion
                    // 1.0, the result is 0.45045, which formats as ".5" and is shown as "0.5".
                    if (value.startsWith(".")) {
                        tvMoney.text = "0" + format.format(dAmount)
                    } else {
                        tvMoney.text = format.format(dAmount)
                    }
                } else {
                    tvMoney.text = "0"
                }
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        btnApply.onClickDelay {
            if (etGold.text.toString().isEmpty()) {
                // An empty field shows the field's hint as the toast text.
                Toast.makeText(this, etGold.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            if (etGold.text.toString().toLong() < 10000) {
                Toast.makeText(this, "最小提现豌豆为10000", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            mGold = etGold.text.toString().toInt()
            payDialog()
        }
    }

    /**
     * Typed replies are ignored, since sendDrw's result arrives in the untyped onReceive.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        payDialog.payViewPass.cleanAllTv()
    }

    private fun payDialog() {
        payDialog.payViewPass.apply {
            forgetText = ""
            setPayClickListener(object : PayPassView.OnPayClickListener {
                override fun onPassFinish(passContent: String) {
                    presenter.sendDrw(mGold, passContent)
                }

                override fun onPayClose() {
                    payDialog.dismiss()
                }

                override fun onPayForget() {
                    payDialog.dismiss()
                }
            })
        }
        payDialog.show()
    }

    override fun onReceive(data: BaseResponse) {
        // Tells other screens to refresh the bean balance before this one closes.
        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_JINDOU))
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        finish()
    }
}
