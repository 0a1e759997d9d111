/*
 * Shows a bank card tied to the account and lets the user bind or edit one. A ProfitConvert passed
 * as JSON fills four fields and locks them. The right-hand text switches between editing and
 * restoring those values. The bind button checks the fields into the shared params map, then asks
 * for a payment password, and entering it sends buildBank. On success the server message is shown,
 * REFRESH_DATA is posted on the EventBus and the screen closes; on error the password entry is
 * cleared.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.ProfitConvert
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.widget.PayPassDialog
import com.live.whcd.biqicity.ui.widget.PayPassView

import kotlinx.android.synthetic.main.activity_band_bank_card.*

import org.greenrobot.eventbus.EventBus

class BandBankCardActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_band_bank_card
    }
    /**
     * Card details decoded from the launching intent. It stays null when no "data" extra is given,
     * and setData then fills empty strings.
     */
    private var mData : ProfitConvert? = null
    val payDialog : PayPassDialog by lazy { PayPassDialog(this) }
    override fun initData(savedInstanceState: Bundle?) {
        val json = intent.getStringExtra("data")
        // With a missing or empty extra, setData is skipped, so the fields keep whatever state the
        // layout gives them.
        if (!json.isNullOrEmpty()){
            mData = Gson().fromJson(json, ProfitConvert::class.java)
            setData()
        }

        btnBand.onClickDelay {

            // The fields are checked in order, stopping at the first empty one with a toast. For
            // example, a filled card number with an empty bank leaves cardNo set in params and
            // never opens the dialog. Only emptiness is tested, so whitespace passes. Keys left
            // from earlier attempts stay in params until they are overwritten.
            val bankNum = etBankNum.text.toString()
            if (bankNum.isEmpty()){
                Toast.makeText(this, "请输入银行卡号", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }else{
                params["cardNo"] = bankNum
            }
            val bank = etBank.text.toString()
            if (bank.isEmpty()){
                Toast.makeText(this, "请输入开户行", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }else{
                params["openBank"] = bank
            }
            val name = etName.text.toString()
            if (name.isEmpty()){
                Toast.makeText(this, "请输入持卡人姓名", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }else{
                params["userName"] = name
            }
            val phone = etPhone.text.toString()
            if (phone.isEmpty()){
                Toast.makeText(this, "请输入持卡人电话", Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }else{
                params["phone"] = phone
            }
            payDialog()
        }
        tvRight.setOnClickListener {
            // The label doubles as the mode flag: "编辑" means the fields are locked, so this branch
            // unlocks them. Otherwise setData reloads mData, which throws away any typed edits.
            if (tvRight.text.toString() == "编辑"){
                etBankNum.isEnabled = true
                etBank.isEnabled = true
                etName.isEnabled = true
                etPhone.isEnabled = true
                btnBand.setGone(true)
                tvRight.text = "取消"
            }else{
                setData()
                tvRight.text = "编辑"
            }
        }
    }
    private fun payDialog() {
        // The listener is replaced on every show. The password joins the same params map that
        // already holds the four card fields, so buildBank gets all five keys.
        payDialog.payViewPass.forgetText = ""
        payDialog.payViewPass.setPayClickListener(object : PayPassView.OnPayClickListener {

            override fun onPassFinish(passContent: String) {
                params["password"] = passContent
                presenter.buildBank(params)
            }

            override fun onPayForget() {
                payDialog.dismiss()
            }

            override fun onPayClose() {
                payDialog.dismiss()
            }
        })
        payDialog.show()
    }
    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        // Clears the entered digits so the user can retry without reopening the dialog.
        payDialog.payViewPass.cleanAllTv()
    }
    override fun onReceive(data: BaseResponse) {
        Toast.makeText(this, data.msg, Toast.LENGTH_SHORT).show()
        payDialog.dismiss()
        // Other screens are told to refresh before this one closes.
        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_DATA))
        finish()
    }
    private fun setData(){
        etBankNum.setText(mData?.bankName?:"")
        // Places the cursor after the loaded text, so a 16-character value puts it at 16. With
        // mData null the offset is 0, which matches the empty text.
        etBankNum.setSelection(mData?.bankName?.length?:0)
        etBank.setText(mData?.openBank?:"")
        etName.setText(mData?.cardHolderName?:"")
        etPhone.setText(mData?.phone?:"")
        // Read-only mode: editing is turned back on only through the tvRight toggle.
        etBankNum.isEnabled = false
        etBank.isEnabled = false
        etName.isEnabled = false
        etPhone.isEnabled = false
        btnBand.setGone(false)
        tvRight.text = "编辑"
        tvRight.setGone(true)
    }

    /**
     * Typed responses get no handling on this screen.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
