/*
 * Short-video screen that inflates simple_container, then calls initView and initData in that
 * order; both are empty.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseActivity2

/*
* 短视频
* */
class ShortVideoListActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.simple_container)
        initView()
        initData()
    }

    private fun initData() {

    }

    private fun initView() {

    }

}
