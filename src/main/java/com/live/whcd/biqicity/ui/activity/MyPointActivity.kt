/*
 * Shows the user's activity points split into frozen and usable amounts, with their yuan value,
 * and links to the withdrawal, account, point-record and withdrawal-record screens. The figures
 * are reloaded through UserHelper.refreshUserInfo on every onResume, so they update after
 * returning from another screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.text.Html

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import kotlinx.android.synthetic.main.activity_my_point.*

class MyPointActivity: BaseTitleActivity(){

    override fun getContentId() = R.layout.activity_my_point

    override fun initData() {
    }

    override fun initView() {
        setGone(tv_title_right,true)
        // The right title slot becomes the withdraw entry, opening PointDrawActivity.
        tv_title_right.text = "提现"

        tv_title_right.setTextColor(getResColor(R.color.colorPrimary))
        tv_title_right.setOnClickListener {
            startActivity(Intent(this,PointDrawActivity::class.java))
        }

        // These three entries use onLoginClickDelay, while the withdraw entry uses a plain click
        // listener.
        layout_accounts.onLoginClickDelay {
            startActivity(Intent(this,PointAccountInfoActivity::class.java))
        }

        layout_point_record.onLoginClickDelay{
            startActivity(Intent(this,PointRecordActivity::class.java))
        }
        layout_point_draw_record.onLoginClickDelay{
            startActivity(Intent(this,PointDrawRecordActivity::class.java))
        }

    }

    override fun onResume() {
        super.onResume()
        loadUser()
    }

    private fun loadUser(){
        UserHelper.refreshUserInfo {
            userInfo ->
            if(userInfo != null){
                // Total is frozen plus usable: 500 frozen and 12345 usable show 12845.
                tv_point_all.text = (userInfo.frozenActivityIntegral + userInfo.balanceActivityIntegral).toString()
                tv_point_freeze.text = userInfo.frozenActivityIntegral.toString()
                tv_point_canuse.text = userInfo.balanceActivityIntegral.toString()

                // At 100 points per yuan, 12345 usable points format as 123.45.
                val allMoney = String.format("%.2f",(userInfo.balanceActivityIntegral / 100f))
                // With an integer balance, dividing by 10000 truncates first, so 12345 points give
                // 1 × 100 = 100.00, and only whole multiples of 10000 points count as
                // withdrawable.
                val canDrawMoney = String.format("%.2f", (userInfo.balanceActivityIntegral / 1_0000 * 100f))
                // Both amounts are wrapped in red font tags, which Html.fromHtml turns into
                // colored spans.
                val desc = "您的当前积分可兑换<font color='#FF2727'>$allMoney</font>元,其中可提现金额为<font color='#FF2727'>$canDrawMoney</font>元"
                tv_desc.text = Html.fromHtml(desc)



            }
        }

    }

}
