/*
 * Hosts one WanbaListFragment created with "at", which initView adds to the frame container;
 * initData does nothing, so all loading is left to that fragment.
 */
package com.live.whcd.biqicity.ui.activity

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseTitleActivity

class AtMeTrendActivity : BaseTitleActivity() {
    private val mAtListFragment by lazy { WanbaListFragment.newInstance("at") }

    override fun initView() {
        initFragments()
    }

    override fun initData() {
    }

    private fun initFragments() {
        supportFragmentManager.beginTransaction()
                .add(R.id.frameLayou700, mAtListFragment)
                .commit()
    }

    override fun getContentId(): Int {
        return R.layout.activity_at_me_trend
    }

}
