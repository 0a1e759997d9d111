/*
 * Shows one paged grid of ChuanqiPushModel items whose server type comes from the "type" argument
 * set by newInstance. lazyLoadData triggers the SmartRefreshLayout's auto refresh, whose onRefresh
 * resets mPage to 1 and calls loadData, while onLoadMore calls loadData with the current mPage.
 * Each successful response for the current mClassId refills or extends mList, which the adapter
 * shares, and then advances mPage. end always closes both the refresh and load-more indicators.
 * reload swaps the class id and restarts from page 1 once loading has begun.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.adapter.OneSecondAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.Reload
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class ChuanqiPushListFragment : BaseLazyFragmentX(), Reload {


    override fun initView() {
        arguments?.let {
            // Read in initView, before lazyLoadData, so the first request already carries the
            // right type; without arguments mType stays 0.
            mType = it.getInt("type")
        }
        initAdapter()
    }

    override fun initData() {

    }


    /**
     * Backs mAdapter directly; the grid changes by clearing or appending here and then calling
     * notifyDataSetChanged.
     */
    private val mList = ArrayList<ChuanqiPushModel>()
    private var mType = 0
    private var mClassId : String = ""
    private var mLoadStarted = false

    override fun lazyLoadData() {
        mLoadStarted = true

         // autoRefresh goes through onRefresh, which sets mPage to 1 before calling loadData.
         requireView().findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    /**
     * Values for newInstance's type argument, which loadData forwards as the request's type field.
     */
    companion object {
        const val TYPE_ONE_SECOND = 0
        const val TYPE_UN_OPEN = 1
        const val TYPE_ALREADY_OPEN = 2
        const val TYPE_TOMARROW_OPEN = 3
        const val TYPE_AFTER_TOMARROW_OPEN = 4

        @JvmStatic
        fun newInstance(type:Int): ChuanqiPushListFragment{
            val fragment = ChuanqiPushListFragment()
            val args = Bundle()
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }

    private fun initAdapter(){
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = GridLayoutManager(requireContext(),2)

        val dp2px = SizeUtils.dp2px(6f)
        requireView().findViewById<RecyclerView>(R.id.rv).setPadding(dp2px,0,dp2px,0)
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }

            // Uses mPage as the last success left it, which already points at the next page.
            override fun onLoadMore(refreshLayout: RefreshLayout) {

                loadData()

            }

        })

        mAdapter = OneSecondAdapter(mList)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ChuanqiPushModel
        }

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

    }


    fun loadData() {

        // Re-enables load-more before a first-page request, so an earlier no-more-data state does
        // not block paging after a refresh.
        if(mPage == 1){
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        // Captured so a reply that arrives after reload changed mClassId is ignored instead of
        // mixing two classes' items.
        val classId = mClassId
        val params = HashMap<String, Any>()
        params["classId"] = classId
        params["type"] = mType
        params["page"] = mPage.toString()
        params["rows"] = "999"

        NetClient.api.getChuanqiPushList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    // Stale replies and unsuccessful results change neither mList nor mPage.
                    if (classId == mClassId && data.isSuccess) {
                        // mList is cleared only when the reply arrives, so the old items stay on
                        // screen while page 1 is loading.
                        if(mPage == 1){
                            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty page after the first ends paging, and an empty first page
                        // installs the empty view; e.g. if pages 1 and 2 return rows and page 3 is
                        // empty, setNoMoreData(true) runs and mPage still rises to 4.
                        if(data.data?.rows.isNullOrEmpty()){
                            if(mPage != 1){
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                            } else {
                                setEmptyView()
                            }

                        } else {
                            // Only a non-empty response marks loaded.
                            mHasLoaded = true
                            mList.addAll(data.data!!.rows)
                        }
                        mAdapter.notifyDataSetChanged()
                        // Advances even after an empty page, so the next load-more asks for the
                        // following page number.
                        mPage ++
                    }
                }
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
                override fun end() {
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).finishLoadMore()
                }

            })
    }
    /**
     * Inflates a new empty layout each time the first page comes back empty.
     */
    private fun setEmptyView(){
        val view = View.inflate(requireContext(), R.layout.layout_empty_common,null)
        mAdapter.setEmptyView(view)
    }

    override fun reload(params: String) {
        mClassId = params
        if(mHasLoaded || mLoadStarted){
            // Restarts paging at 1 with the new class id, also while the first load is running.
            mPage = 1
            loadData()
        }
    }

    override fun getFragmentLayoutID(): Int = R.layout.simple_refresh_rv

    /**
     * Assigned in initAdapter during initView; loadData's success callback depends on it being set
     * by then.
     */
    private lateinit var mAdapter : OneSecondAdapter

}
