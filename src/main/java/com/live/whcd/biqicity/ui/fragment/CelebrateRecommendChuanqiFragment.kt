/*
 * Shows recommended live rooms in a two-column grid and opens the live screen for a tapped room.
 * initView wires up the grid, the adapter and the empty view. lazyLoadData then requests one page
 * of twelve rooms using the base class's mPage and appends any returned rooms to mList, which the
 * adapter shares.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel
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
import kotlinx.android.synthetic.main.simple_rv.*

class CelebrateRecommendChuanqiFragment : BaseLazyFragmentX() {

    override fun initView() {

        rv.layoutManager = GridLayoutManager(context!!, 2)
        rv.setPadding(0, DensityUtil.dip2px(context!!, 6f), 0, 0)
        mAdapter = LiveAdapter(mList)
        mAdapter.setTitleTextColor(R.color.white)
        // The adapter shows this empty layout whenever mList has no items at the time of a
        // refresh.
        mAdapter.setEmptyView(View.inflate(context!!, R.layout.layout_empty_common, null))
        rv.adapter = mAdapter
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as Live
            // The anchorId of the tapped Live item chooses which live room is opened.
            ActivityBuilder.startLiveActivity(context!!, item.anchorId)
        }

    }

    lateinit var mAdapter: LiveAdapter
    private val mList = arrayListOf<Live>()
    override fun initData() {
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_rv
    }

    override fun lazyLoadData() {
        loadData()
    }

    // Returns the adapter's backing list itself, so callers that change it must also notify
    // mAdapter.
    fun getMList(): ArrayList<Live> {
        return mList
    }

    fun loadData() {
        val params = HashMap<String, String>()
        // mPage is read but not advanced here, so the page requested is whatever value mPage holds
        // at call time.
        params["page"] = mPage.toString()
        params["rows"] = "12"
        NetClient.api.getRecommendChuanqi(params).compose(NetworkScheduler.compose()).bindToLifecycle(this).subscribe(object : NetResponse<RestResult<BasePageModel<Live>>>(context!!, false) {
            override fun success(data: RestResult<BasePageModel<Live>>) {
                if (data.isSuccess) {
                    // mHasLoaded is set only when the page carried rooms; an empty page leaves it
                    // unchanged.
                    if (data.data?.list.isNullOrEmpty().not()) {
                        mHasLoaded = true
                        getMList().addAll(data.data!!.list)

                    }
                    // Notifying even when nothing was added lets the adapter switch to the empty
                    // view.
                    mAdapter.notifyDataSetChanged()
                } else {
                    // A response that arrives but reports failure shows its msg, while transport
                    // errors go to failure instead.
                    toast(data.msg)
                }
            }

            override fun failure(statusCode: Int, errorModel: ErrorModel) {
                toast(errorModel.message)
            }

            override fun start() {
                mIsLoading = true
            }

            override fun end() {
                mIsLoading = false
            }
        })
    }

}
