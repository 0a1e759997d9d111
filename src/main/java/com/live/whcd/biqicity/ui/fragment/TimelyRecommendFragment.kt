/*
 * Shows a two-column grid of live entries that opens a live room when an entry is tapped. loadData
 * asks the presenter for the timely list, and the reply arrives in onReceive. The response payload
 * is mapped onto HomeIndexLive and its timeList is appended to mDatas, which the adapter displays
 * directly.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeIndexLive
import com.live.whcd.biqicity.bean.response.Time
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.TimelyRecommendAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_refresh.*

import org.jetbrains.anko.internals.AnkoInternals

class TimelyRecommendFragment : BaseFragment(){

    /**
     * Backing list handed to the adapter, and the click handler indexes into it by position, so
     * both must always see the same list.
     */
    val mDatas by lazy { arrayListOf<Time>() }

    val emptyView by lazy {
        val layoutInflater = LayoutInflater.from(activity)
        layoutInflater.inflate(R.layout.layout_empty_comment, null, false)
    }

    override fun getLayoutResId() =  R.layout.fragment_refresh

    override fun initView(
        savedInstanceState: Bundle?, layoutView: View
    ) {
        refreshLayout.setEnableLoadMore(false)
        setGridLayoutManager(recyclerView, 2)
        adapter = TimelyRecommendAdapter(mDatas)
        recyclerView.adapter = adapter
        // The tapped position is looked up in mDatas and its anchorId is passed to LiveActivity as
        // the "anchorId" extra.
        adapter?.setOnItemClickListener { _, _, position ->
            AnkoInternals.internalStartActivity(
                requireActivity(),
                LiveActivity::class.java,
                arrayOf("anchorId" to mDatas[position].anchorId)
            )
        }
    }

    override fun loadData(page: Int) {
        getPresenter().setType_2(0).getTimely(params)
    }

    override fun onReceive(data: BaseResponse) {
        // On the first page the old entries are dropped first, so a refresh replaces the list
        // instead of appending to it.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        // data.data is serialized back to JSON and parsed again, which maps whatever shape it
        // holds onto HomeIndexLive.
        val json = Gson().toJson(data.data)
        val bean = Gson().fromJson(json, HomeIndexLive::class.java)
        mDatas.addAll(bean.timeList)
        loadData(mDatas)
        // The empty view is attached only when nothing is present after the append.
        if(mDatas.isEmpty()) adapter?.setEmptyView(emptyView)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }
}
