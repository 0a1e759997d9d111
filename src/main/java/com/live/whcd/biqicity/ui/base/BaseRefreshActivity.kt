/*
 * Base for list screens driven by a SmartRefreshLayout and a BaseQuickAdapter. Pull-to-refresh
 * resets page to 1 and pull-up advances it. Both write the page into params and call the
 * subclass's loadData(page). After fetching, the subclass updates the adapter rows and calls
 * loadData(list). That method branches on page to close the right gesture, decides whether more
 * data remains and notifies the adapter. onError rolls back a failed load-more and, when the list
 * is empty, shows an error view instead.
 */
package com.live.whcd.biqicity.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.utils.Constants
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

abstract class BaseRefreshActivity : BaseActivity() {
    /**
     * The accessors get JVM names so they don't clash with the explicit setMRefreshLayout,
     * getAdapter, setAdapter, getPage and setPage functions, which would otherwise compile to the
     * same JVM signatures.
     */
    @set:JvmName("assignRefreshLayout")
    protected var mRefreshLayout: SmartRefreshLayout? = null
    @get:JvmName("adapterValue") @set:JvmName("assignAdapter")
    protected var adapter: BaseQuickAdapter<*, *>? = null
    protected var nullView: View? = null
    protected val REFRESH_PAGE = 1//刷新页码
    @get:JvmName("pageValue") @set:JvmName("assignPage")
    protected var page = 1

    // The accessor form that the subclasses call.
    fun setMRefreshLayout(refreshLayout: SmartRefreshLayout?) {
        mRefreshLayout = refreshLayout
    }

    fun getAdapter(): BaseQuickAdapter<*, *>? = adapter

    fun setAdapter(adapter: BaseQuickAdapter<*, *>?) {
        this.adapter = adapter
    }

    fun getPage(): Int = page

    fun setPage(page: Int) {
        this.page = page
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        params?.put(Constants.APP.PAGE_NAME, Constants.APP.PAGE_SIZE)
        // This only wires up listeners if mRefreshLayout is already assigned when super.onCreate
        // returns. Otherwise the subclass must call initRefresh itself after assigning it.
        if (mRefreshLayout != null) {
            initRefresh()
        }
    }


    protected fun initRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout!!.setOnRefreshListener(onRefreshListener)
            mRefreshLayout!!.setOnLoadMoreListener(onLoadMoreListener)
            mRefreshLayout!!.setEnableAutoLoadMore(false)
            // autoRefresh fires onRefreshListener, so the first page loads through the same path
            // as a manual pull-down.
            mRefreshLayout!!.autoRefresh()
        }
    }

    protected fun disRefresh() {
        //结束刷新
        if (mRefreshLayout != null && mRefreshLayout!!.state.isOpening) {
            // Page 1 means the header refresh is the open gesture, and any later page means the
            // footer load-more is open.
            if (page == REFRESH_PAGE) {
                mRefreshLayout!!.finishRefresh(false)
            } else {
                mRefreshLayout!!.finishLoadMore(false)
            }
        }
    }

    protected fun <T> loadData(data: List<T>) {
        // The callers have already added the rows, so the inserted range ends at the new end. With
        // 20 items and 10 new ones, the call is notifyItemRangeInserted(20, 10).
        val adapterSize: Int? = adapter?.data?.size
        if (page == REFRESH_PAGE) {//刷新操作
            refreshDataSuccess(data)
        } else {//加载更多操作
            loadMoreSuccess(data)
        }
        if (page == REFRESH_PAGE)
            adapter?.notifyDataSetChanged()
        else if (null != adapterSize)
            adapter?.notifyItemRangeInserted(adapterSize - data.size, data.size)
    }

    private fun <T> refreshDataSuccess(datas: List<T>) {
        if (mRefreshLayout != null) {
            mRefreshLayout!!.finishRefresh(true)
            if (datas.isEmpty()) {
                mRefreshLayout!!.finishLoadMoreWithNoMoreData()
                mRefreshLayout!!.setEnableLoadMoreWhenContentNotFull(false)
            } else {
                // A first page shorter than the page size stored in params means nothing more
                // exists. With a page size of 10 and 7 rows, load-more is switched off.
                if (datas.size < params?.get(Constants.APP.PAGE_NAME) as Int) {
                    //已无更多数据
                    mRefreshLayout!!.setEnableLoadMoreWhenContentNotFull(false)
                    mRefreshLayout!!.setNoMoreData(true)
                    mRefreshLayout!!.finishLoadMoreWithNoMoreData()
                } else {
                    //正常加载更多
                    mRefreshLayout!!.finishRefresh()
                }
            }

        }
    }

    private fun <T> loadMoreSuccess(datas: List<T>) {
        if (mRefreshLayout != null) {

            // A short page here also ends paging. For example, if "rows" is 10 and 4 items arrive,
            // the footer shows no more data.
            if (datas.size < params?.get("rows") as Int) {
                mRefreshLayout!!.finishLoadMoreWithNoMoreData()
            } else {
                mRefreshLayout!!.finishLoadMore(true)
            }
        }
    }

    protected abstract fun loadData(page: Int)

    override fun onError(throwable: Throwable, type: Int) {
        // Only a load-more that is still open gives its page back; other requests leave paging alone.
        val loadMoreFailed = page > REFRESH_PAGE && mRefreshLayout?.state == RefreshState.Loading
        if (adapter != null) {
            if (adapter!!.data.isEmpty() && mRefreshLayout != null) {
                disDialog()
                disRefresh()
                // The decremented page is written back to params, so the next pull-up asks for the
                // same page again. For example, a failed page 3 leaves page and params at 2.
                if (loadMoreFailed) params?.put("page", --page)
                if (adapter != null) {
                    tvError.setText(R.string.text_loading_error)
                    // A caller-supplied nullView takes precedence over the shared error layout.
                    adapter!!.setEmptyView(if (nullView != null) nullView!! else errorView)
                }

                if (mRefreshLayout != null) {
                    mRefreshLayout!!.finishLoadMoreWithNoMoreData()
                    mRefreshLayout!!.setEnableLoadMoreWhenContentNotFull(false)
                }

                // The early return skips super.onError, so the base handling never runs when the
                // error is already shown in the list.
                return
            }
        }
        // This path covers lists that already have rows, or screens without a refresh layout.
        // Paging is corrected here, then the base class handles the error.
        if (loadMoreFailed) params?.put("page", --page)
        super.onError(throwable, type)
    }


    /**
     * Inflated once and reused, so tvError always refers to the text view inside this same view.
     */
    private val errorView: View by lazy {
        LayoutInflater.from(this@BaseRefreshActivity).inflate(R.layout.layout_error, null, false)
    }


    protected val mEmptyView: View by lazy {
        LayoutInflater.from(this@BaseRefreshActivity).inflate(R.layout.layout_empty_common, null, false)
    }

    private val tvError: TextView by lazy {
        errorView.findViewById<TextView>(R.id.tvError)
    }
    private val onLoadMoreListener = OnLoadMoreListener {
        // page is advanced before the request and is rolled back in onError if the request fails.
        page++
        params?.put("page", page)
        loadData(page)
    }
    private val onRefreshListener = OnRefreshListener {
        // Setting page to 1 makes loadData(list) treat the response as a refresh, which replaces
        // the rows and calls notifyDataSetChanged.
        page = 1
        params?.put("page", page)
        // the inner lambda is only created, never invoked
        adapter?.let { mAdapter ->
            {
                mAdapter.emptyView?.run {
                    adapter?.data?.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }

        loadData(page)
    }
}
