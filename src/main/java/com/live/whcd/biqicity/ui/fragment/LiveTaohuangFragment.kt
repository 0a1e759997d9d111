/*
 * Shows a paged list fetched from `NetClient.api.getTaohuangs` in a RecyclerView wrapped by a
 * SmartRefreshLayout, plus a button that opens `PublishTaohuangActivity`. Pull-to-refresh resets
 * `mPage` to 1 before calling `loadData`, while load-more calls it with the current `mPage`. The
 * first lazy load and a successful publish both start the refresh through `autoRefresh`. `mList`
 * is shared with the adapter: `loadData` changes it in place and then calls
 * `notifyDataSetChanged`.
 */
package com.live.whcd.biqicity.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyTaohuangListModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.PublishTaohuangActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class LiveTaohuangFragment : BaseLazyFragmentX() {

    companion object {
        @JvmStatic
        fun newInstance() = LiveTaohuangFragment().apply {
            val args = Bundle()
            arguments = args
        }
    }

    /**
     * Assigned in `initAdapter`, which `initView` calls before any listener that triggers
     * `loadData` is set.
     */
    private lateinit var mAdapter: BaseQuickAdapter<MyTaohuangListModel.RowsBean, BaseViewHolder>

    /**
     * Backing list handed to the adapter constructor, so changing it here changes what the
     * RecyclerView shows once it is notified.
     */
    val mList = ArrayList<MyTaohuangListModel.RowsBean>()

    override fun getFragmentLayoutID() = R.layout.fragment_taohuang_live

    override fun initData() {
    }

    override fun lazyLoadData() {
        // 延迟加载时调用
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun initView() {
        initAdapter()
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object: OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to 1 before loading makes the success path clear the old rows and
                // re-enable load-more.
                mPage = 1
                loadData()
            }

        })

        requireView().findViewById<TextView>(R.id.layout_send).setOnClickListener {
            var intent = Intent(context, PublishTaohuangActivity::class.java)
            // Request code 0 is the value `onActivityResult` checks before refreshing.
            startActivityForResult(intent, 0)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a RESULT_OK return from the publish screen reloads the list from page 1; cancelling
        // leaves it unchanged.
        if(requestCode == 0 && resultCode == Activity.RESULT_OK){
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
        }
    }

    private fun initAdapter(){
        class TaohuangAdapter: BaseQuickAdapter<MyTaohuangListModel.RowsBean, BaseViewHolder>(R.layout.item_taohuang_manage, mList){
            /**
             * `setGone(id, true)` makes a view visible and `false` hides it. Rows where `own` is
             * false show the buyer and anchor names and `tv_jiechu`, while own rows hide both
             * views.
             */
            override fun convert(helper: BaseViewHolder, data: MyTaohuangListModel.RowsBean?) {
                // buy user
                if(!data!!.own){
                    helper.setGone(R.id.layout_buy_user, true)
                    helper.setGone(R.id.tv_jiechu, true)

                    helper.setText(R.id.tv_buy_user, data.userName)
                    helper.setText(R.id.tv_buy_anchor, data.anchorName)
                }else{
                    helper.setGone(R.id.layout_buy_user, false)
                    helper.setGone(R.id.tv_jiechu, false)
                }
                helper.setText(R.id.tv_type, data.typeName)
                helper.setText(R.id.tv_price, data.buyPrice.toString())
                helper.setText(R.id.tv_start_time, data.recomStartTime)
                helper.setText(R.id.tv_end_time, data.recomEndTime)
                helper.setText(R.id.tv_create_time, data.createTime)
            }
        }
        mAdapter = TaohuangAdapter()

        mAdapter.setOnItemClickListener{ adapter, view, position ->
        }
        mAdapter.setOnItemChildClickListener{ adapter, view, position ->
            var item = adapter.getItem(position) as MyTaohuangListModel.RowsBean
        }

        // Shown by the adapter whenever `mList` is empty, for example when the first page comes
        // back with no rows.
        var emptyView = View.inflate(context, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        var rv = requireView().findViewById<RecyclerView>(R.id.rv)
        rv.adapter = mAdapter

    }

    @SuppressLint("CheckResult")
    fun loadData(){
        val map = getUserInfoMap()
        map.put("page", mPage.toString())
        // Page size is fixed at 20 rows per request.
        map.put("rows", 20.toString())
        NetClient.api.getTaohuangs(map).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object: NetResponse<RestResult<MyTaohuangListModel>>(context, false){
                override fun success(data: RestResult<MyTaohuangListModel>) {
                    if(data.isSuccess){
                        // Page 1 means a refresh, so old rows are dropped and a previous
                        // no-more-data state is cleared before new rows are added.
                        if(mPage == 1){
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty first page leaves load-more enabled and the empty view visible.
                        // An empty later page marks the end, so the footer stops asking for more.
                        if(data.data?.rows.isNullOrEmpty()){
                            if(mPage != 1)requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                        }else{
                            mList.addAll(data.data!!.rows!!)
                            mHasLoaded = true
                        }

                        mAdapter.notifyDataSetChanged()
                        // The counter moves past the page just handled, whether or not it had
                        // rows. For example, a refresh loads page 1 and sets `mPage` to 2, so the
                        // next load-more requests page 2.
                        mPage++
                    }else{
                        // The server replied but reported failure, so its message is shown, the
                        // list is not touched and `mPage` keeps its value.
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // the page counter only advances on success, so it stays as it is here
                    toast(errorModel.message)
                }

                // Runs after either a refresh or a load-more, so both indicators are stopped
                // without checking which one started the request.
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }

            })


    }
}
