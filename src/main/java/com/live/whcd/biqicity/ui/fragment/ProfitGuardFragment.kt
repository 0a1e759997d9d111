/*
 * Lists guard earnings, using the same flow as the gift list but passing 1 to getMyProfit.
 * onReceive re-parses the untyped response into ProfitGuard and reads its guard items. The first
 * page clears the list before appending, and an empty list gets the empty view.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GiftGuard
import com.live.whcd.biqicity.bean.response.ProfitGuard
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.ProfitGuardAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class ProfitGuardFragment : BaseFragment() {
    // Shared with ProfitGuardAdapter, which reads this list.
    val mDatas by lazy { ArrayList<GiftGuard>() }
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        setAdapter(ProfitGuardAdapter(mDatas))
        recyclerView.adapter = getAdapter()
    }

    override fun loadData(page: Int) {
        getPresenter().setType_2(0).getMyProfit(getParams(), 1)
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        // The JSON round trip turns the untyped data into ProfitGuard so that its guard list can
        // be read.
        val profitGuardList = Gson().fromJson(json, ProfitGuard::class.java)
        // Page 1 clears the old rows before the new ones are added, and other pages add to the
        // end.
        if (getPage() == 1) {
            mDatas.clear()
            getAdapter()?.notifyDataSetChanged()
        }
        mDatas.addAll(profitGuardList.guard)
        loadData(mDatas)
        // The empty view is set only when the combined list is still empty after this page.
        if (mDatas.isEmpty()) {
            getAdapter()?.emptyView =
                getMEmptyView()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }
}
