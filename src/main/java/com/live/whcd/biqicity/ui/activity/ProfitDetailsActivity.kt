/*
 * Shows a paged list of invitation details inside a pull-to-refresh layout. BaseRefreshActivity
 * drives paging by calling loadData and keeping the current page. Each reply is parsed into
 * InvitationData, and its detList is added to mDatas, the list the adapter displays. Page 1
 * replaces the list, later pages append to it, and the empty view appears only when the list stays
 * empty.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.ext.setLinearLayoutManagerVertical
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.InvitationData
import com.live.whcd.biqicity.bean.response.InvitationDetails
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.ProfitDeteilsAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import kotlinx.android.synthetic.main.activity_profit_details.*

class ProfitDetailsActivity : BaseRefreshActivity() {

    // The adapter holds this same list, so changes here must be followed by adapter notifications.
    val mDatas: ArrayList<InvitationDetails> by lazy { ArrayList<InvitationDetails>() }

    override fun getLayoutId() = R.layout.activity_profit_details

    override fun initData(savedInstanceState: Bundle?) {
        // Hands the layout and adapter to the base class, which uses mRefreshLayout and adapter
        // for refreshing and paging.
        mRefreshLayout = refreshLayout
        adapter = ProfitDeteilsAdapter(mDatas)
        recyclerView.setLinearLayoutManagerVertical()
        recyclerView.adapter = adapter
    }

    override fun loadData(page: Int) {
        presenter.getInvitationDet(params_2)
    }

    override fun onReceive(data: BaseResponse) {
        val detail = Gson().fromJson(Gson().toJson(data.data), InvitationData::class.java)
        // A first-page reply clears the old rows before adding, so a pull-to-refresh does not
        // duplicate items.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(detail.detList)
        loadData(detail.detList)
        // Returns early when any rows exist, so the empty view is set only when every loaded page
        // was empty.
        if (!mDatas.isNullOrEmpty()) {
            return
        }
        adapter?.setEmptyView(mEmptyView)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
