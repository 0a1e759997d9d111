/*
 * Opens a screen whose only content is a TimelyRecommendFragment, placed into the layout's
 * container when initData runs.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.TimelyRecommendFragment

/**
 *  即时推荐
 */
class TimelyRecommendActivity : BaseActivity() {

    override fun getLayoutId() = R.layout.activity_timely_recommend

    override fun initData(savedInstanceState: Bundle?) {
        //插入TimelyRecommendFragment
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, TimelyRecommendFragment(), "TimelyRecommendFragment")
            .commit()
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
