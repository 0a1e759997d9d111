/*
 * Shows a paged list of anchors found for the keyword passed in the "search" argument. initView
 * fills the shared params map and sets up the list, and loadData sends those params to the
 * presenter. onReceive turns each response into a SearchLive and appends its anchors to mDatas,
 * which backs the adapter. Tapping a row opens LiveActivity with that anchor's anchorId.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Sanchor
import com.live.whcd.biqicity.bean.response.SearchLive
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.SearchAnchorAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import org.jetbrains.anko.startActivity

class SearchAnchorFragment : BaseFragment() {

    /**
     * The adapter holds this same list, so it is changed in place and never replaced.
     */
    val mDatas by lazy { ArrayList<Sanchor>() }

    override fun getLayoutResId() = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.let {
            // When arguments exist, the "search" entry must be present, because !! throws if it is
            // missing.
            params["keyword"] = it.getString("search")!!
        }
        // Every request sends type 0, because loadData reuses this same params map.
        params["type"] = 0

        setLinearLayoutManagerVertical(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        addItemDecoration(requireView().findViewById<RecyclerView>(R.id.recyclerView))
        adapter = SearchAnchorAdapter(mDatas)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            requireActivity().startActivity<LiveActivity>("anchorId" to mDatas[position].anchorId)
        }

    }

    override fun loadData(page: Int) {
       presenter.getSeachMore(params)
    }


    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun onReceive(data: BaseResponse) {
        // On the first page the old results are cleared, so a refresh replaces the list instead of
        // adding to it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        // The payload is written back to JSON and parsed again, which turns the untyped data field
        // into a SearchLive.
        val json = Gson().toJson(data.data)
        val result = Gson().fromJson<SearchLive>(json, SearchLive::class.java)
        mDatas.addAll(result.anchorList)
        loadData(result.anchorList)
    }

}
