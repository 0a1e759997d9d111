/*
 * Hosts AnchorConsumptionFragment in R.id.container. Both onReceive callbacks are empty because
 * this activity makes no request of its own.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.AnchorConsumptionFragment

class AnchorConsumptionActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_anchor_consumption
    }

    override fun initData(savedInstanceState: Bundle?) {
        // replace leaves only this fragment in the container, and the tag lets it be found by
        // name.
        supportFragmentManager.beginTransaction().replace(R.id.container, AnchorConsumptionFragment(),"AnchorConsumptionFragment").commit()
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
