/*
 * Shows a paged list of recharge entries: loadData sends the account request, and each response
 * that reaches onReceive is decoded into a RechargeRecord and appended to mDatas, the list behind
 * the adapter.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RechargeInfo
import com.live.whcd.biqicity.bean.response.RechargeRecord
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.RechargeRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity

class RechargeRecordActivity : BaseRefreshActivity() {
    override fun getLayoutId(): Int = R.layout.activity_recharge_record

    val mDatas by lazy {
        ArrayList<RechargeInfo>()
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun initData(savedInstanceState: Bundle?) {
        mRefreshLayout = findViewById(R.id.refreshLayout)
        adapter = RechargeRecordAdapter(mDatas)
        setLinearLayoutManagerVertical(findViewById(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
    }

    override fun onReceive(data: BaseResponse) {
        // Serializing data.data back to JSON and parsing it again turns the loosely typed payload
        // into a RechargeRecord.
        val json = Gson().toJson(data.data)
        val record = Gson().fromJson(json, RechargeRecord::class.java)
        // On the first page the old entries are dropped, so a refresh replaces the list instead of
        // adding to it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }

        mDatas.addAll(record.rechargeList)
        loadData(record.rechargeList)
        if (mDatas.isEmpty()) adapter?.setEmptyView(mEmptyView)
    }

    override fun loadData(page: Int) {
        params_2.put("status", 0)
        presenter.getMyAccount(params_2)
    }

}
