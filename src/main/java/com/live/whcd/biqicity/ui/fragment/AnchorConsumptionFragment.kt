/*
 * Lists an anchor's consumption records in a refreshable list. loadData asks the presenter with
 * the shared params, and each onReceive turns the response payload into an AnchorConsumRecord,
 * replacing the list on page 1 and appending its consList otherwise.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.AnchorConsumRecord
import com.live.whcd.biqicity.bean.response.Cons
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.AnchorConsRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class AnchorConsumptionFragment : BaseFragment() {
    val mDatas: ArrayList<Cons> by lazy { ArrayList<Cons>() }
    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        adapter = AnchorConsRecordAdapter(mDatas)
        recyclerView.adapter = adapter
    }

    override fun loadData(page: Int) {
        presenter.getAnchorConsumption(params)
    }

    override fun onReceive(data: BaseResponse) {
        // The adapter is notified right after clearing, so old rows are gone before the new ones
        // are added.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }

        // Serializing data.data to JSON and parsing it back converts whatever object the response
        // holds into the typed AnchorConsumRecord.
        val json = Gson().toJson(data.data)
        val answer = Gson().fromJson(json, AnchorConsumRecord::class.java)
        mDatas.addAll(answer.consList)
        loadData(mDatas)

        // The empty view is set only after a page leaves the accumulated list with no records.
        if (mDatas.isEmpty()) {
            adapter?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


}
