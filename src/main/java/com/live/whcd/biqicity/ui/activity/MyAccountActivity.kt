/*
 * Shows the user's balance and opens the recharge, guard-record, recharge-record and send-gift
 * screens. initData asks the presenter for user info. The single-argument onReceive turns the
 * reply into a UserInfo, saves it through SPUtils and then calls setData. setData always reads the
 * balance back from that saved copy, so refresh-money and refresh-user-info events redraw from the
 * same stored state.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.SPUtils

import org.jetbrains.anko.startActivity

class MyAccountActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {

        // presenter and params come from BaseActivity; the reply is handled in the single-argument
        // onReceive below.
        presenter.getUserInfo(params)
        val buttonRecharge = findViewById<TextView>(R.id.btnRecharge)
        buttonRecharge.onClickDelay {
            this.startActivity<RechargeActivity>()
        }
        val buttonGuardRecord = findViewById<RelativeLayout>(R.id.btnGuardRecord)
        buttonGuardRecord.onClickDelay {
            this.startActivity<GuardRecordActivity>()
        }
        val btnRechargeRecord = findViewById<RelativeLayout>(R.id.btnRechargeRecord)
        btnRechargeRecord.onClickDelay {
            this.startActivity<RechargeRecordActivity>()
        }
        val btnSendGift = findViewById<RelativeLayout>(R.id.btnSendGift)
        btnSendGift.onClickDelay {
            this.startActivity<SendGiftRecordActivity>()
        }
    }

    override fun getLayoutId() = R.layout.activity_my_account

    override fun onReceive(data: BaseResponse) {
        // Writing data.data back to JSON and parsing it as UserInfo turns whatever object the
        // response holds into the typed bean.
        val json = Gson().toJson(data.data)
        val userInfo = Gson().fromJson(json, UserInfo::class.java)
        // Saving must come before setData, because setData reads from SPUtils rather than from
        // this parsed object.
        SPUtils.getInstance().putUserInfo(userInfo)
        setData()
    }

    /**
     * Replies tagged with a type are ignored on this screen.
     */
    override fun onReceive(data: BaseResponse, type: Int) {}

    private fun setData() {
        // If no user has been saved, the balance text is left as it was.
        val userInfo = SPUtils.getInstance().getUserInfo()
        userInfo?.let {
            val txtBalance = findViewById<TextView>(R.id.txtBalance)
            txtBalance.text = userInfo.myMoney.toString()
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        // The base handler runs first; a refreshed user (UserHelper.refreshUserInfo) redraws the balance.
        super.onMessageEvent(event)
        if (event.type == MessageEvent.REFRESH_MONEY || event.type == MessageEvent.REFRESH_USERINFO){
            setData()
        }
    }
}
