/*
 * Shows a two-column grid of live rooms that match a search keyword, and opens the chosen room's
 * live screen on tap. initView puts the keyword from the arguments and a fixed type of 1 into the
 * shared request params, then binds the adapter to mDatas. loadData sends those params to the
 * presenter. The result comes back through onReceive, which fills mDatas.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.SearchLive
import com.live.whcd.biqicity.bean.response.Slive
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.SearchLiveAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_refresh.*

import org.jetbrains.anko.internals.AnkoInternals

class SearchLiveFragment : BaseFragment() {

    /**
     * This is the same list instance the adapter was built with, so clearing or appending here
     * changes what the grid shows.
     */
    val mDatas by lazy { arrayListOf<Slive>() }

    override fun getLayoutResId() = R.layout.fragment_refresh

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.let {
            // The !! throws if arguments exist but carry no "search" string.
            getParams().put("keyword", it.getString("search")!!)
        }
        getParams().put("type", 1)
        setGridLayoutManager(recyclerView, 2)
        addItemDecoration(recyclerView)
        setAdapter(SearchLiveAdapter(mDatas))
        recyclerView.adapter = adapter
        // Tapping a cell and tapping one of its child views both open LiveActivity with that row's
        // anchorId extra.
        adapter?.setOnItemClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(
                requireActivity(),
                LiveActivity::class.java,
                arrayOf("anchorId" to mDatas[position].anchorId)
            )
        }

        adapter?.setOnItemChildClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(
                requireActivity(),
                LiveActivity::class.java,
                arrayOf("anchorId" to mDatas[position].anchorId)
            )
        }
    }

    override fun loadData(page: Int) {
        presenter.getSeachMore(params)
    }

    override fun onReceive(data: BaseResponse) {
        // Page 1 means a fresh search or a refresh, so earlier results are dropped rather than
        // appended to.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        // The untyped payload is serialized and parsed again with Gson to turn it into a typed
        // SearchLive.
        val json = Gson().toJson(data.data)
        val live = Gson().fromJson(json, SearchLive::class.java)
        mDatas.addAll(live.liveList)
        loadData(live.liveList)

    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }


}
