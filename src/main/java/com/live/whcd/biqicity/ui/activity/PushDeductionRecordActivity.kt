/*
 * Hosts a single PushDeductionRecordFragment in R.id.container. It forwards the launching intent's
 * "releaseId" string extra as the fragment's "releaseId" argument.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.PushDeductionRecordFragment

class PushDeductionRecordActivity : BaseActivity() {

    /**
     * Created on first access, so initData receives the same instance every time it reads this
     * property.
     */
    val fragment: PushDeductionRecordFragment by lazy {
        PushDeductionRecordFragment()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_deduction_record
    }

    override fun initData(savedInstanceState: Bundle?) {
        val extras = Bundle()
        extras.putString("releaseId",intent.getStringExtra("releaseId"))

        // The arguments are attached before the transaction is committed, so the fragment can read
        // them once it is created.
        fragment.arguments = extras

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.container, fragment,"PushDeductionRecordFragment")
            commit()
        }
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

}
