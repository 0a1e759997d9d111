/*
 * Shows end-of-live statistics passed as a StatisticsModel under the "params" extra, and closes
 * when the back layout is clicked. Time, person count and fire value fill three text views. If the
 * extra is missing or of another type, those views keep whatever the layout gives them. Both
 * network callbacks do nothing.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.StatisticsModel
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.DateUtil
import kotlinx.android.synthetic.main.activity_live_end.*

class LiveEndActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_live_end
    }

    override fun initData(savedInstanceState: Bundle?) {
        val intent = intent.getSerializableExtra("params")
        if (intent != null && intent is StatisticsModel) {
            tv_time.text = DateUtil.get000Time(intent.time)
            tv_person.text = intent.person.toString()
            // A negative fire value is shown as "0" and is not formatted by showFire.
            val fire = if (intent.fire < 0){
                "0"
            } else{
                intent.fire.showFire()
            }

            tv_fire.text = fire
        }


        layout_back.setOnClickListener {
            finish()
        }
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
