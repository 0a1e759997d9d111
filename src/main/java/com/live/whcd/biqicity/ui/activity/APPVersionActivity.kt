/*
 * Shows an about screen with the app name from resources and a line joining fixed text with the
 * installed version name.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.TextView

import com.blankj.utilcode.util.AppUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity

/**
 * 关于app
 */

class APPVersionActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_appversion

    override fun initData(savedInstanceState: Bundle?) {
        val layout = findViewById<TextView>(R.id.txtAppName)
        layout.text = getString(R.string.app_name)
        val tvOther = findViewById<TextView>(R.id.tvOther)
        var version:String = AppUtils.getAppVersionName();
        // With version name "2.3" the text reads "©2019 1.01 V2.3"; the trailing empty string adds
        // nothing.
        tvOther.text = "©2019 1.01 V"+version+""
    }

    /**
     * Both onReceive overrides are empty, so responses delivered to this screen are ignored.
     */
    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

}
