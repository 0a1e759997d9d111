/*
 * Shows a paged list of topics with pull-to-refresh and load-more, and tapping a topic opens its
 * detail screen. The first lazy load calls autoRefresh, which fires onRefresh: mPage is reset to 1
 * and loadData runs. Each request asks for 10 rows of page mPage. A successful page-1 reply clears
 * mList before appending, and every successful reply advances mPage for the next load-more. The
 * adapter draws medal images for the first three rows and a rank number for the rest.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.TopicListModel
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.simple_refresh_rv.*

/**
 * Description: 话题
 */
class TopicListFragment : BaseLazyFragmentX() {
    // Creates the fragment with an empty arguments bundle.
    companion object {
        @JvmStatic
        fun newInstance(): TopicListFragment {
            val fragment = TopicListFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mAdapter: BaseQuickAdapter<TopicListModel, BaseViewHolder>
    // Shared with the adapter, which renders it directly, so changes are followed by
    // notifyDataSetChanged.
    private val mList = ArrayList<TopicListModel>()

    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    override fun initData() {

    }

    override fun initView() {
        initAdapter()
        // A load-more requests the current mPage, which the previous successful reply has already
        // advanced, while a refresh restarts from page 1.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }
        })
    }

    private fun initAdapter() {
        class TopicAdapter(layoutResId: Int, data: MutableList<TopicListModel>?) :
            BaseQuickAdapter<TopicListModel, BaseViewHolder>(layoutResId, data) {
            override fun convert(helper: BaseViewHolder, item: TopicListModel) {
                val imageView = helper.getView<ImageView>(R.id.iv_pic)
                if (item.coverImg.isNullOrEmpty()) {
                    // no cover: show the first letter of the topic name instead
                    helper.setGone(R.id.tv_default, true)
                    imageView.setImageResource(R.mipmap.ic_topic_default_grey)
                    // The placeholder letter is the topic name with every '#' removed, taking its
                    // first character, so "#travel#" shows "t".
                    helper.setText(R.id.tv_default, item.topicName.replace("#", "")[0].toString())
                } else {
                    helper.setGone(R.id.tv_default, false)
                    imageView.loadUrl(item.coverImg, R.mipmap.ic_topic_default)
                }
                helper.setText(R.id.tv_topic, item.topicName)
                helper.setText(R.id.tv_hot, showFire(item.readNum))
                helper.setText(R.id.tv_trending, showFire(item.discussNum))

                // Rank is derived from the row's position. Positions 0 to 2 show a medal, and
                // later rows show position plus one, so position 5 shows "6".
                val position = helper.layoutPosition
                helper.setGone(R.id.iv_rank_pic, position < 3)
                helper.setImageResource(
                    R.id.iv_rank_pic, when (position) {
                        0 -> R.mipmap.ic_topic_top1
                        1 -> R.mipmap.ic_topic_top2
                        2 -> R.mipmap.ic_topic_top3
                        else -> 0
                    }
                )
                helper.setGone(R.id.tv_rank_num, position > 2)
                helper.setText(R.id.tv_rank_num, "${position + 1}")
            }
        }
        mAdapter = TopicAdapter(R.layout.item_topic, mList)
        // The clicked item is read back from the adapter, and its topic name identifies the detail
        // screen.
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as TopicListModel
            ActivityBuilder.startTopicDetailActivity(context!!, item.topicName)
        }
        // Shown by the adapter whenever mList is empty, with a fixed "no topics" message.
        val emptyView = View.inflate(context!!, R.layout.layout_empty_common, null)
        val tvMsg = emptyView.findViewById<TextView>(R.id.tv_msg)
        tvMsg.text = "暂无话题"
        mAdapter.emptyView = emptyView
        rv.adapter = mAdapter
    }

    override fun lazyLoadData() {
        // autoRefresh triggers the onRefresh listener set in initView, which resets mPage and
        // loads.
        srl.autoRefresh()
    }

    private fun loadData() {
        // Clears a previous end-of-list state so load-more works again after a refresh.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }
        val map = HashMap<String, String>()
        map["page"] = mPage.toString()
        map["rows"] = "10"
        NetClient.api.getTopicList(map).compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<TopicListModel>>>(context!!, false) {
                override fun success(data: RestResult<BasePageModel2<TopicListModel>>) {
                    if (data.isSuccess) {
                        // The old list is cleared only once page 1 has succeeded, so a failed
                        // refresh keeps the current rows on screen.
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()
                        }
                        // An empty later page marks the end of the list. An empty page 1 just
                        // leaves the list empty so the empty view appears.
                        if (data.data?.rows.isNullOrEmpty()) {
                            if (mPage != 1) srl.setNoMoreData(true)
                        } else {
                            mList.addAll(data.data!!.rows)
                            mHasLoaded = true
                        }
                        mAdapter.notifyDataSetChanged()
                        // mPage is advanced even when no rows came back. After page 1 succeeds it
                        // becomes 2, so the next load-more asks for page 2.
                        mPage++
                    } else {
                        // A rejected or failed request leaves mPage unchanged, so retrying asks
                        // for the same page.
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }

                // Stops both the refresh and the load-more indicators, since either gesture may
                // have started this request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }
}
