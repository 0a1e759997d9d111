/*
 * Lets the user withdraw activity points to one of their saved withdrawal accounts of two kinds.
 * Point balances are reloaded on every resume. Choosing a kind in the type spinner fetches that
 * kind's accounts from the server and fills the account spinner. mCurrentDrawAccount links these
 * steps: the account selection sets it, and commit reads it when it validates the input and posts
 * the withdrawal, closing the screen on success.
 */
package com.live.whcd.biqicity.ui.activity

import android.text.Html
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.DrawAccountModel
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class PointDrawActivity : BaseTitleActivity() {

    /**
     * Null until a non-empty account list loads, or after the placeholder type is chosen or an
     * empty list loads; commit refuses to submit while it is null.
     */
    private var mCurrentDrawAccount: DrawAccountModel? = null

    override fun getContentId(): Int {
        return R.layout.activity_point_draw
    }

    override fun initView() {
        // The type is chosen by the selected row's text, not its position, so these literals must
        // equal the spinner's entries. If the row view is null or not a TextView, the selection is
        // ignored.
        findViewById<AppCompatSpinner>(R.id.sp_type).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                if (p1 is TextView) {
                    val text = p1.text
                    when (text) {
                        "银行卡" -> {
                            // The first title maps to type code "1" and the second to "0".
                            // setAdapter uses the same codes to format its labels.
                            loadBanks("1")
                        }
                        "支付宝" -> {
                            loadBanks("0")
                        }
                        else -> {
                            // Any other entry replaces the account list with a single hint row and
                            // clears the selection, so commit cannot submit an account of a
                            // previously chosen type.
                            val adapter = ArrayAdapter(this@PointDrawActivity, android.R.layout.simple_spinner_dropdown_item, arrayListOf("请选择账户类型"))
                            findViewById<AppCompatSpinner>(R.id.sp_accounts).adapter = adapter
                            mCurrentDrawAccount = null
                        }
                    }
                }
            }
        }
        findViewById<TextView>(R.id.layout_confirm).onLoginClickDelay {
            commit()
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume means the balances are current again when the user comes back
        // from another screen.
        loadUser()
    }

    private fun loadUser() {
        // A null user leaves the views unchanged. all divides the usable balance by 100 into two
        // decimals, so 12345 becomes "123.45". use divides by 10000 first, so for an integer-typed
        // balance the remainder is dropped and 12345 gives 1 * 100 = "100.00". desc is HTML so the
        // withdrawable amount can be colored.
        UserHelper.refreshUserInfo(complete = {
            it ?: return@refreshUserInfo
            findViewById<TextView>(R.id.tv_point_all).text = "${it.frozenActivityIntegral + it.balanceActivityIntegral}"
            findViewById<TextView>(R.id.tv_point_freeze).text = "${it.frozenActivityIntegral}"
            findViewById<TextView>(R.id.tv_point_canuse).text = "${it.balanceActivityIntegral}"
            val all = String.format("%.2f", it.balanceActivityIntegral / 100f)
            val use = String.format("%.2f", (it.balanceActivityIntegral / 10000) * 100f)
            val desc = "您的当前积分可兑换" + all + "元,其中可提现金额为<font color='#FF2727'>" + use + "</font>元"
            findViewById<TextView>(R.id.tv_desc).text = Html.fromHtml(desc)
        })
    }

    private fun loadBanks(type: String) {
        // The subscription is bound to the activity lifecycle. A non-success result and a
        // transport failure both only show a toast and leave the current account list untouched.
        NetClient.api.getDrawAccount(type).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<ArrayList<DrawAccountModel>>>(this) {
            override fun success(data: RestResult<ArrayList<DrawAccountModel>>) {
                if (data.isSuccess) {
                    // On an empty list the account spinner is emptied and the current selection
                    // cleared.
                    if (data.data.isNullOrEmpty()) {
                        toast("未添加提现账户")
                        findViewById<AppCompatSpinner>(R.id.sp_accounts).adapter = ArrayAdapter(this@PointDrawActivity, android.R.layout.simple_spinner_dropdown_item, arrayListOf<String>())
                        mCurrentDrawAccount = null
                    } else {
                        // The list is known to be non-empty here, so the non-null assertion holds.
                        setAdapter(type, data.data!!)
                    }
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        })
    }

    /**
     * Builds one label per account in list order, so a spinner position indexes straight into
     * list. Type "1" shows the bank name plus the tail digits, "0" a fixed prefix plus the tail
     * digits, and any other type an empty label.
     */
    fun setAdapter(type: String, list: List<DrawAccountModel>) {
        val data = arrayListOf<String>()
        list.forEach {
            when (type) {
                "1" -> {
                    data.add(it.bankName + "(尾号" + it.phoneNumber.getLast4Num() + ")")
                }
                "0" -> {
                    data.add("支付宝账号(尾号" + it.phoneNumber.getLast4Num() + ")")
                }
                else -> {
                    data.add("")
                }
            }
        }
        val adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, data)
        findViewById<AppCompatSpinner>(R.id.sp_accounts).adapter = adapter
        // The listener is replaced on every load and captures this list, so a selection always
        // reads from the accounts that produced the labels now shown.
        findViewById<AppCompatSpinner>(R.id.sp_accounts).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(p0: AdapterView<*>?) {
            }

            override fun onItemSelected(p0: AdapterView<*>?, p1: View?, p2: Int, p3: Long) {
                mCurrentDrawAccount = list[p2]
            }
        }
        // Set directly so an account is chosen as soon as the list loads, matching the spinner's
        // starting position 0.
        mCurrentDrawAccount = list[0]
    }

    /**
     * Keeps the last four characters, so "6222001234" gives "1234". Strings of four or fewer
     * characters, including an empty one, come back whole.
     */
    private fun String.getLast4Num() = if (this.length > 4) {
        this.substring(this.length - 4)
    } else {
        this
    }

    fun commit() {
        // On an empty amount the field's hint doubles as the toast text. Otherwise the raw text is
        // sent unchanged as integral.
        val text = findViewById<EditText>(R.id.et_draw_money).text.toString()
        if (text.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_draw_money).hint)
            return
        }
        if (mCurrentDrawAccount == null) {
            toast("选择提现账户")
            return
        }
        val map = hashMapOf<String, Any>()
        // The selected account's id is sent as cashTypeId, and the null check above makes the
        // assertion hold.
        map["cashTypeId"] = mCurrentDrawAccount!!.id
        map["integral"] = text
        NetClient.api.pointDraw(map).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<Any>>(this) {
            override fun success(data: RestResult<Any>) {
                // On success the screen finishes. Otherwise the server's message is shown and the
                // screen stays open for another attempt.
                if (data.isSuccess) {
                    toast("提交成功")
                    finish()
                } else {
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }
        })
    }

    override fun initData() {

    }
}
