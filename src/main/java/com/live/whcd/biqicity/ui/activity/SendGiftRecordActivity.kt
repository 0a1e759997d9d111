/*
 * Shows a paged list of gift-giving records, using the refresh and paging support of
 * BaseRefreshActivity. loadData asks the presenter for data with status 1. The reply arrives in
 * onReceive, which turns the untyped payload into GivingRecord and appends its givingList to
 * mDatas, the list behind SendGiftRecordAdapter.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GivingInfo
import com.live.whcd.biqicity.bean.response.GivingRecord
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.SendGiftRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity

class SendGiftRecordActivity : BaseRefreshActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_send_gift_record
    }

    val mDatas: ArrayList<GivingInfo> by lazy { ArrayList<GivingInfo>() }
    override fun initData(savedInstanceState: Bundle?) {

        setMRefreshLayout(findViewById(R.id.refreshLayout))
        setAdapter(SendGiftRecordAdapter(mDatas))
        setLinearLayoutManagerVertical(findViewById(R.id.recyclerView))
        findViewById<RecyclerView>(R.id.recyclerView).adapter=getAdapter()
    }

    override fun loadData(page: Int) {
        params.put("status",1)
        getPresenter().getMyAccount(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data has no concrete type, so it goes through JSON to be mapped onto GivingRecord
        // by Gson.
        val json= Gson().toJson(data.data)
        val record=Gson().fromJson<GivingRecord>(json,GivingRecord::class.java)
        // Page 1 means a fresh load or a refresh, so earlier rows are removed before the new ones
        // are appended.
        if (getPage()==1){
            mDatas.clear()
            getAdapter()?.notifyDataSetChanged()
        }
        mDatas.addAll(record.givingList)
        loadData(record.givingList)


        if (mDatas.isNullOrEmpty()){
            getAdapter()?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
