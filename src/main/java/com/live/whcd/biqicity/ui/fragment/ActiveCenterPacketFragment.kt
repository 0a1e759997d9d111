/*
 * Shows the user's received packet records as a pull-to-refresh list, fetched ten rows at a time
 * through getQiangPacketsList. Lazy loading and refresh reset mPage to 1 before calling loadData;
 * load-more calls it with the page left over from the last success. Each successful response
 * clears mList on page 1, appends the new rows, redraws the adapter that is bound to mList and
 * advances mPage. end() then stops both the refresh and the load-more indicators.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.GetPacketModel
import com.live.whcd.biqicity.bean.response.GetPacketModel2
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class ActiveCenterPacketFragment : BaseLazyFragmentX() {
    // Backs the adapter directly: loadData changes it in place and then calls
    // notifyDataSetChanged, so it has to stay the same instance.
    val mList: ArrayList<GetPacketModel> = ArrayList()

    private lateinit var mAdapter: BaseQuickAdapter<GetPacketModel, BaseViewHolder>

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun lazyLoadData() {
    mPage = 1
    loadData()
    }

    override fun initView() {

        initAdapter()
        // Load-more reuses the current mPage, which already points at the next page because
        // success increments it; refresh restarts at page 1 so that success clears the old rows.
        srl.setOnRefreshLoadMoreListener( object :OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }
        } )
    }

    override fun initData() {
      // Unlike lazyLoadData, this leaves mPage unchanged.
      loadData()
    }

    private fun initAdapter(){
      class  PacketAdapter(layoutResId: Int, data: List<GetPacketModel>)
            :BaseQuickAdapter<GetPacketModel, BaseViewHolder>(layoutResId,data) {
          override fun convert(helper: BaseViewHolder, item: GetPacketModel?) {
              // item is forced non-null; id, endTime and anhorName go straight to the row's text
              // views.
              helper.setText(R.id.tv_order_num,item!!.id)
              helper.setText(R.id.tv_time,item.endTime)
              helper.setText(R.id.tv_from,item.anhorName)
              // Money is shown in its string form with a fixed text suffix appended.
              helper.setText(R.id.tv_moeny,item.money.toString()+"银票")

          }
      }
        mAdapter = PacketAdapter(R.layout.item_active_center_packet_record, mList)
        mAdapter.setOnItemClickListener{ _, _, _ ->

        }
        mAdapter.setOnItemClickListener { adapter, _, i ->
            val model = adapter.getItem(i) as GetPacketModel

        }
        // The adapter shows this view in place of rows while mList is empty.
        val view =
            View.inflate(context!!, R.layout.layout_empty_common, null)
        mAdapter.emptyView = view
        rv.adapter = mAdapter
    }

    fun loadData(){
        val params: HashMap<String, String> =getUserInfoMap()
        // page is the 1-based mPage and rows fixes the page size at 10; both are added to the map
        // from getUserInfoMap.
        params["page"] = mPage.toString()
        params["rows"] = 10.toString()
        NetClient.api.getQiangPacketsList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<GetPacketModel2>>(
                    context!!){
                override fun success(data: RestResult<GetPacketModel2>) {
                    if (data.isSuccess){
                        // Page 1 is a fresh load, so it re-enables load-more and drops the
                        // previous rows before any are added.
                        if (mPage == 1){
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // A missing or empty list on a later page marks the end. For example,
                        // after pages 1 and 2 mPage is 3, and an empty third page sets
                        // no-more-data. An empty first page only leaves the list empty, so the
                        // empty view appears.
                        if (data.data?.receiveRedEnvelopeList.isNullOrEmpty()){
                            if (mPage != 1){
                                srl.setNoMoreData(true)
                            }
                        }else{
                            mList.addAll(data.data!!.receiveRedEnvelopeList)
                        }
                        mAdapter.notifyDataSetChanged()
                        // This runs even after an empty page, so mPage moves past the last
                        // requested page.
                        mPage++
                        mHasLoaded = true
                    }else{
                        // When the server rejects the request, mList and mPage stay unchanged.
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                  // Failure does not advance mPage, so a retry requests the same page again.
                  toast(errorModel.message)
                }

                override fun start() {
                   mIsLoading = true
                }

                override fun end() {
                 mIsLoading = false
                    // Both indicators are finished because one callback serves both refresh and
                    // load-more requests.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

            })

    }
}
