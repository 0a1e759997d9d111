/*
 * Shows live streams in a two-column grid, loaded ten at a time, with a tap-to-load-more footer.
 * initView sets up the grid, the footer click handler and the LiveAdapter, which is built on this
 * fragment's mList. lazyLoadData fetches the first page, and each tap on tv_loadmore fetches the
 * next one. bindData appends each non-empty page to mList, redraws the adapter and advances the
 * inherited mPage. Tapping a stream opens the live activity for its anchorId.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.LiveAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.util.HashMap

class CelebrateLivesFragment : BaseLazyFragmentX() {

    lateinit var mAdapter: LiveAdapter
    /**
     * LiveAdapter is constructed with this list, and bindData adds pages into it before calling
     * notifyDataSetChanged; swapping in a new list object would leave the adapter showing the old
     * one.
     */
    var mList: ArrayList<Live> = ArrayList()

    private var mId:String=""

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tv_loadmore)
            .setOnClickListener { loadData() }
        val layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = layoutManager
        // Adds a 3 dp top gap above the grid, converted to pixels for the current screen density.
        requireView().findViewById<RecyclerView>(R.id.rv).setPadding(0, DensityUtil.dip2px(context,3f), 0, 0);
        initAdapter()
    }

    private fun initAdapter() {
        mAdapter = LiveAdapter(mList)
        mAdapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { baseQuickAdapter, view, position ->
                val liveDateModel = baseQuickAdapter.getItem(position) as Live
                ActivityBuilder.startLiveActivity(context!!, liveDateModel.anchorId)
            }
        mAdapter.setTitleTextColor(R.color.white)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    override fun initData() {

    }

    override fun lazyLoadData() {
        loadData()
    }

    fun setId(id: String) {
        mId = id
    }

    private fun loadData() {
        val params = HashMap<String, String>()
        // The page number comes from the inherited mPage, which bindData raises after each
        // non-empty page.
        params["page"] = "$mPage"
        // The page size of 10 must match the size check in bindData that decides whether more
        // pages may exist.
        params["rows"] = "10"
        NetClient.api.getCelebrateLives(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@CelebrateLivesFragment)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<Live>>>(
                    context!!, false
                ) {
                override fun success(data: RestResult<BasePageModel2<Live>>) {
                    // Assumes a successful response always carries data; a null body would throw
                    // here instead of reaching bindData.
                    bindData(data.data!!.rows)
                    mHasLoaded=true
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)

                }

                override fun start() {
                    mIsLoading=true
                }

                override fun end() {
                    mIsLoading=false
                }
            })
    }

    private fun bindData(list: List<Live>?) {
        // An empty page hides and disables the footer without raising mPage, so no further loads
        // can be triggered.
        if (list.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_loadmore).setText("没有更多了")
            requireView().findViewById<TextView>(R.id.tv_loadmore).setEnabled(false)
            requireView().findViewById<TextView>(R.id.tv_loadmore).setVisibility(View.GONE)
        } else {
            requireView().findViewById<TextView>(R.id.tv_loadmore).setVisibility(View.VISIBLE)
            mList.addAll(list)
            // A short page ends paging. For example, 7 rows leaves the footer visible but disabled
            // with the no-more text, while exactly 10 rows keeps it enabled, and a later empty
            // page then hides it.
            if (list.size < 10) {
                requireView().findViewById<TextView>(R.id.tv_loadmore).setText("没有更多了")
                requireView().findViewById<TextView>(R.id.tv_loadmore).setEnabled(false)
            }
            mAdapter.notifyDataSetChanged()
            // Raised only after rows were added, so the next tap asks for the following page; a
            // failed or empty response does not skip a page.
            mPage++
        }
    }

    override fun getFragmentLayoutID()=R.layout.fragment_celebrate_lives
}
