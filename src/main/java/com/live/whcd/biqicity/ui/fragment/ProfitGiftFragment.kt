/*
 * Lists gift earnings from the presenter's getMyProfit call, made with type argument 0. Results
 * arrive in onReceive, which converts the untyped response into ProfitGift. The first page clears
 * the list before its items are appended, and an empty result shows the empty view.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GiftData
import com.live.whcd.biqicity.bean.response.ProfitGift
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.ProfitGiftAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class ProfitGiftFragment : BaseFragment() {
    // Shared with ProfitGiftAdapter, so changes here appear after the adapter is notified.
    val mDatas by lazy { ArrayList<GiftData>() }
    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        setAdapter(ProfitGiftAdapter(mDatas))
        recyclerView.adapter = getAdapter()
    }

    override fun loadData(page: Int) {
        getPresenter().setType_2(0).getMyProfit(getParams(), 0)
    }

    override fun onReceive(data: BaseResponse) {
        // Serializing data.data back to JSON and parsing it again turns the untyped payload into a
        // ProfitGift object.
        val json = Gson().toJson(data.data)
        val profitGiftList = Gson().fromJson(json, ProfitGift::class.java)
        // Page 1 replaces the list, while later pages append to it.
        if (getPage() == 1) {
            mDatas.clear()
            getAdapter()?.notifyDataSetChanged()
        }
        mDatas.addAll(profitGiftList.gift)
        loadData(mDatas)
        // Checked after appending, so the empty view appears only when no pages have produced any
        // items.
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
