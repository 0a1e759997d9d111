/*
 * Edits or creates a withdrawal bank account from five text fields. initData stores a
 * DrawAccountModel passed under the "params" extra in mModel and fills the fields from it. The
 * confirm view calls commit, which reads and checks the fields in a fixed order and builds a
 * request map. addAccount then calls the update endpoint when mModel is set, or the add endpoint
 * otherwise. A successful reply sets RESULT_OK and closes the screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.widget.EditText
import android.widget.TextView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.DrawAccountModel
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class AddBankActivity : BaseTitleActivity() {
    override fun getContentId(): Int = R.layout.activity_add_bank
    /**
     * Set only in initData; when non-null, addAccount uses the update path and sends its id.
     */
    private var mModel: DrawAccountModel? = null
    override fun initView() {
        findViewById<TextView>(R.id.layout_confirm).onLoginClickDelay { commit() }
    }

    override fun initData() {
        // If the extra is present but is not a DrawAccountModel, the cast throws
        // ClassCastException.
        intent.getSerializableExtra("params")?.let {
            mModel = it as DrawAccountModel
            bindData(it)
        }
    }


    private fun bindData(model: DrawAccountModel){
         findViewById<EditText>(R.id.et_bank_num).setText(model.accountNumber)
        findViewById<EditText>(R.id.et_bank_name).setText(model.bankName)
        findViewById<EditText>(R.id.et_bank_open).setText(model.openBank)
        findViewById<EditText>(R.id.et_user_name).setText(model.cardHolderName)
        findViewById<EditText>(R.id.et_phone).setText(model.phoneNumber)
    }

    private fun commit() {
        // Values are typed Any because the map carries both String fields and the Int "type".
        val map = hashMapOf<String, Any>()
        val accountNum = findViewById<EditText>(R.id.et_bank_num).text.toString()
        // The first empty field stops the submit and shows that field's hint. For example, with
        // number and name both blank, only the number's hint appears. Whitespace-only text is not
        // empty and passes.
        if (accountNum.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_bank_num).hint)
            return
        }
        map["accountNumber"] = accountNum
        val bankName = findViewById<EditText>(R.id.et_bank_name).text.toString()
        if (bankName.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_bank_name).hint)
            return
        }
        map["bankName"] = bankName
        val openBank = findViewById<EditText>(R.id.et_bank_open).text.toString()
        if (openBank.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_bank_open).hint)
            return
        }
        map["openBank"] = openBank
        val cardHolderName = findViewById<EditText>(R.id.et_user_name).text.toString()
        if (cardHolderName.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_user_name).hint)
            return
        }
        map["cardHolderName"] = cardHolderName
        val phoneNumber = findViewById<EditText>(R.id.et_phone).text.toString()
        if (phoneNumber.isEmpty()) {
            toast(findViewById<EditText>(R.id.et_phone).hint)
            return
        }
        map["phoneNumber"] = phoneNumber
        // Sent as 1 on both the add and the update call.
        map["type"] = 1
        addAccount(map)
    }

    private fun addAccount(map: HashMap<String, Any>){
        (if (mModel != null) {
            // The id is written into the caller's map only in edit mode, so the add request
            // carries no id.
            map["id"] = mModel!!.id
            NetClient.api.updateDrawAccount(map)
        } else {
            NetClient.api.addDrawAccount(map)
        })
            .compose(NetworkScheduler.compose())
            .let {
                // bindToLifecycle disposes the request with the activity's lifecycle, so the
                // callbacks do not run on a destroyed screen.
                it.bindToLifecycle(this@AddBankActivity)
                    .subscribe(object : NetResponse<RestResult<Any>>(this@AddBankActivity) {
                        override fun success(data: RestResult<Any>) {
                            // Success needs both the flag and non-null data; a success flag with
                            // null data falls through to showing msg.
                            if (data.isSuccess && data.data != null) {
                                setResult(Activity.RESULT_OK)
                                toast("成功")
                                finish()
                            }else{
                                toast(data.msg)
                            }
                        }

                        override fun failure(statusCode: Int, errorModel: ErrorModel) {
                            toast(errorModel.message)
                        }
                    })
            }
    }
}
