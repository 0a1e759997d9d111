/*
 * Fragment that gives BaseFragment the fragment_search_live_all layout. initView does nothing with
 * the inflated view, so the screen shows only what that layout declares.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseFragment

class SearchAllFragment : BaseFragment() {
    override fun getLayoutResId(): Int = R.layout.fragment_search_live_all


    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
    }

    override fun loadData(page: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
