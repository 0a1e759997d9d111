/*
 * Shows a list of Live entries, passed in through the constructor, as a two-column grid backed by
 * LiveAdapter. initView configures the RecyclerView and then builds the adapter. Tapping an item
 * opens the live screen through ActivityBuilder using that item's anchorId. No data is loaded
 * here, so the grid shows exactly the list it was given, or the empty layout.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.LiveAdapter
import com.live.whcd.biqicity.ui.base.BaseFragmentX
import com.tencent.liteav.demo.play.utils.DensityUtil

class HomeLiveItemFragment2(
    var mList: List<Live>? = null
) : BaseFragmentX() {
    override fun getFragmentLayoutID(): Int = R.layout.simple_refresh_rv
    override fun initData() {
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.rv).layoutManager =
            GridLayoutManager(requireContext(), 2)
        val padding = DensityUtil.dip2px(requireContext(), 6F)
        view!!.findViewById<RecyclerView>(R.id.rv)
            .setPadding(padding, 0, padding, 0)
        view!!.findViewById<RecyclerView>(R.id.rv)
            .isNestedScrollingEnabled = false
        intAdapter()
    }

    private fun intAdapter() {
        // A null list becomes an empty one, so the adapter gets a non-null list and shows the
        // empty layout instead.
        if (mList == null) {
            mList = ArrayList()
        }
        mAdapter = LiveAdapter(mList!!)
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as Live
            ActivityBuilder.startLiveActivity(requireContext(),bean.anchorId)
        }
        mAdapter.emptyView = View.inflate(requireContext(), R.layout.layout_empty_live, null)
        view!!.findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    /**
     * Assigned only in intAdapter, so reading it before initView has run throws.
     */
    private lateinit var mAdapter: LiveAdapter

}
