/*
 * Shows a vertical list of income exchange records. loadData asks the presenter for a page of
 * records, and the result arrives in onReceive. Page 1 empties the list first, and later pages add
 * to the end of it.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Income
import com.live.whcd.biqicity.bean.response.ProfitConvert
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.CashRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment

class CashRecordFragment : BaseFragment() {

    /**
     * This is the list handed to CashRecordAdapter in initView, and onReceive fills it.
     */
    val mDatas by lazy { ArrayList<Income>() }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerVertical(requireView().findViewById(R.id.recyclerView))
        addItemDecoration(requireView().findViewById(R.id.recyclerView))
        adapter = CashRecordAdapter(mDatas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData(page: Int) {
        presenter.getIncomeExchangeData(params)
    }

    override fun onReceive(data: BaseResponse) {
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        // The response payload is turned back into JSON and then read as ProfitConvert, which
        // gives it a concrete type so its income list can be read.
        val realData =
            Gson().fromJson(Gson().toJson(data.data), ProfitConvert::class.java).income
        mDatas.addAll(realData)
        loadData(mDatas)
        // The empty view appears only when nothing has arrived at all, counting every page
        // received so far.
        if (mDatas.isEmpty()) adapter?.setEmptyView(mEmptyView)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun getLayoutResId() = R.layout.fragment_refresh
}
