/*
 * Shows a paged, pull-to-refresh list of guard records. initData connects the refresh layout and
 * an adapter backed by mDatas. loadData asks the presenter for the data with status 2, and
 * onReceive turns the reply into a GuardRecord. Page 1 replaces the list, other pages append to
 * it, and the empty view appears when nothing is left.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.ext.setLinearLayoutManagerVertical
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GuardInfo
import com.live.whcd.biqicity.bean.response.GuardRecord
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.GuardRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class GuardRecordActivity : BaseRefreshActivity() {

    val mDatas by lazy { ArrayList<GuardInfo>() }

    override fun initData(savedInstanceState: Bundle?) {
       setMRefreshLayout(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        adapter = GuardRecordAdapter(mDatas)
        findViewById<RecyclerView>(R.id.recyclerView).setLinearLayoutManagerVertical()
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun loadData(page : Int) {
        // The same "status" value goes with every page request; the page itself is passed on by
        // the base class's params, not here.
        params.put("status",2)
       getPresenter().getMyAccount(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is re-serialised to JSON and parsed as GuardRecord, turning the untyped
        // payload into typed fields.
        val json = Gson().toJson(data.data)
        val mData = Gson().fromJson(json, GuardRecord::class.java)
        // Page 1 means a refresh, so old rows are dropped before the new ones are added.
        if (page == 1){
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(mData.guardList)
        // This is the list overload of loadData, distinct from loadData(page) above; it receives
        // only the newly fetched page.
        loadData(mData.guardList)
        if (mDatas.isEmpty()) adapter?.setEmptyView(mEmptyView)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_guard_record
    }

    override fun onReceive(data: BaseResponse, type: Int) {
      TODO("not implemented")
    }

    }
