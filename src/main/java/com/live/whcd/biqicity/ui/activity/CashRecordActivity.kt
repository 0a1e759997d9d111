/*
 * Hosts a single CashRecordFragment in R.id.container and ignores presenter responses, since both
 * onReceive overrides are empty.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.CashRecordFragment

class CashRecordActivity : BaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        // replace removes any fragment already in the container before adding the new one under
        // this tag.
        supportFragmentManager.beginTransaction().replace(R.id.container,CashRecordFragment(),"CashRecordFragment").commit()
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_cash_record
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
