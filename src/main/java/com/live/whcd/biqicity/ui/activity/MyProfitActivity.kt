/*
 * Shows the profit screen as two swipeable tabs: a ViewPager gets an adapter built from the titles
 * and fragments lists, and the TabLayout is then linked to that pager.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.fragment.ProfitGiftFragment
import com.live.whcd.biqicity.ui.fragment.ProfitGuardFragment
import kotlinx.android.synthetic.main.activity_my_profit.*

/**
 * @Description:我的收益
 */
class MyProfitActivity : BaseActivity() {

    // Tab titles, paired by index with fragments, so both lists must keep the same order and
    // length.
    val titles: List<String> by lazy { listOf("礼物", "守护") }
    val fragments: List<BaseFragment> by lazy {
        listOf<BaseFragment>(ProfitGiftFragment(), ProfitGuardFragment())
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_profit
    }

    override fun initData(savedInstanceState: Bundle?) {
        viewPager.adapter = MyFragementPagerAdapter(supportFragmentManager, titles, fragments)
        // TabLayout builds its tabs from the pager's current adapter, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager)
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
