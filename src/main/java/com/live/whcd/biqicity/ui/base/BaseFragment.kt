/*
 * Base fragment for list screens that pages through server data with a SmartRefreshLayout, loads
 * lazily inside a ViewPager and reacts to presenter callbacks through ViewInterface. After the
 * view is created, a visible, initialized fragment wires the refresh and load-more listeners,
 * which set page and params["page"] and then call the subclass's loadData(page). The subclass
 * fills the adapter's list and then passes the rows to loadData(list), which closes the refresh or
 * load-more state by comparing the row count with the page size. The page counter, the params map,
 * mRefreshLayout and adapter are shared by all of these steps, and onError rolls back a failed
 * load-more page.
 */
package com.live.whcd.biqicity.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.hx.project_kotlin.presenter.PresenterImpl
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.common.RxFragmentX
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.net.ViewInterface
import com.live.whcd.biqicity.ui.activity.UpdatePayPasswordActivity
import com.live.whcd.biqicity.ui.widget.LoadingDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

/**
 * Implements ViewInterface, so the presenter built with this fragment reports back through
 * showDialog, disDialog, onError and toLogin.
 */
abstract class BaseFragment : RxFragmentX(), ViewInterface {
    // 懒加载，封装的presenter
    @get:JvmName("presenterValue")
    val presenter: PresenterImpl by lazy { PresenterImpl(this) }

    fun getPresenter(): PresenterImpl = presenter

    // 是否初始化
    private var isInit = false

    // 是否加载
    private var isLoad = false

    // 刷新layout
    @set:JvmName("assignRefreshLayout")
    protected var mRefreshLayout: SmartRefreshLayout? = null

    /**
     * A null adapter makes initRefresh always auto-refresh, makes loadData(list) skip notifying,
     * and sends onError straight to its toast branches.
     */
    @get:JvmName("adapterValue") @set:JvmName("assignAdapter")
    protected var adapter: BaseQuickAdapter<*, *>? = null

    // 当前页码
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

    /**
     * Starts at 1, which equals REFRESH_PAGE; these plain accessors do not update params["page"],
     * which only the listeners keep in step.
     */
    fun getPage(): Int = page

    fun setPage(page: Int) {
        this.page = page
    }

    // 刷新页码
    protected val REFRESH_PAGE = 1

    // 空布局页面
    @get:JvmName("emptyViewValue")
    protected val mEmptyView: View by lazy {
        // Inflated without a parent on first read, so the fragment must already be attached to an
        // activity by then.
        LayoutInflater.from(activity)
            .inflate(R.layout.layout_empty_common, null, false)
    }

    /**
     * 刷新接口的参数
     */
    @get:JvmName("paramsValue")
    protected val params: MutableMap<String, Any> by lazy {
        // Created once per fragment instance with the page-size entry that refreshDataSuccess
        // reads back as an Int; initRefresh later adds "rows" and the listeners add "page".
        HashMap<String, Any>().also {
            it[Constants.APP.PAGE_NAME] = Constants.APP.PAGE_SIZE
        }
    }

    //加载框
    private var dialog: LoadingDialog? = null

    /**
     * loadingDialog配置
     */
    private val loadingDialog: LoadingDialog.Builder by lazy {
        // Built once and reused; showDialog overwrites its message and cancel flags on each call.
        LoadingDialog.Builder(this.activity!!)
            .setMessage("加载中...")
            .setCancelable(true)
            .setCancelOutside(true)
    }

    fun getMEmptyView(): View = mEmptyView

    fun getParams(): MutableMap<String, Any> = params

    /**
     * Another name for the same map, not a copy.
     */
    protected val params_2: MutableMap<String, Any>
        get() = params

    protected abstract fun initView(savedInstanceState: Bundle?, layoutView: View);

    protected abstract fun getLayoutResId(): Int

    protected abstract fun loadData(page: Int)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * 去设置支付密码
     */
    fun showSetPwdDialog() {
        // The listener gets true for the confirm button, which opens UpdatePayPasswordActivity;
        // cancelling does nothing more.
        DialogUtil.showDoubleTitleContentDialog(
            activity!!,
            "提示",
            "你暂未设置交易密码",
            "取消",
            "设置密码",
            listener = { isOk, _ ->
                if (isOk) {
                    startActivity<UpdatePayPasswordActivity>()
                }
            }
        )
    }

    /**
     * 去设置支付密码
     */
    fun toSetPassword() {
        showSetPwdDialog()
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The container supplies layout params, but attachToRoot is false because the fragment
        // manager adds the view itself.
        return inflater.inflate(getLayoutResId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration here is matched by unregister in onDestroyView, so each view lifetime
        // registers once.
        EventBus.getDefault().register(this)
        initView(savedInstanceState, view)
        //初始化刷新控件
        mRefreshLayout = view.findViewById(R.id.refreshLayout)
        // isInit turns true only after the refresh layout lookup, so isCanLoadData calls that
        // arrive earlier, such as from setUserVisibleHint, return without loading.
        isInit = true
        /**初始化的时候去检查当前需要展示的tab页面*/
        isCanLoadData()
        onInternet()
        // Tapping refresh on the error layout hides the fragment's view with id ll and starts an
        // auto refresh, which runs onRefreshListener and so reloads page 1.
        errorView.findViewById<TextView>(R.id.tvRefresh).setOnClickListener {
            this@BaseFragment.view!!.findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
            mRefreshLayout!!.autoRefresh()
        }
    }

    /**
     * 设置刷新控件
     */
    protected fun initRefresh() {
        //设置条数
        params["rows"] = Constants.APP.PAGE_SIZE
        // Auto load-more is off, so further pages load only when the user pulls up. Auto-refresh
        // runs only when there is no adapter or its list is empty, so a tab coming back into view
        // with rows does not reload.
        mRefreshLayout?.also {
            it.setOnRefreshListener(onRefreshListener)
            it.setOnLoadMoreListener(onLoadMoreListener)
            it.setEnableAutoLoadMore(false)
            if (adapter != null) {
                //判断是否可以刷新
                if (adapter!!.data.isEmpty()) {
                    it.autoRefresh()
                }
            } else {
                it.autoRefresh()
            }
        }
    }

    /**
     * 处理列表数据
     */
    protected fun <T> loadData(data: List<T>) {
        // page decides the path: page 1 resets the refresh state, any other page closes a
        // load-more.
        if (page == REFRESH_PAGE) {
            refreshDataSuccess(data)
        } else {
            loadMoreSuccess(data)
        }
        // 刷新列表: the callers have already put the rows into the adapter's list. Without an
        // adapter nothing is notified.
        if (adapter?.data != null) adapter?.notifyDataSetChanged()
    }

    /**
     * 加载更多监听
     */
    private val onLoadMoreListener = OnLoadMoreListener {
        //加载更多
        page++
        params["page"] = page
        //加载更多
        loadData(page)
    }


    /**
     * 刷新监听
     */
    private val onRefreshListener = com.scwang.smartrefresh.layout.listener.OnRefreshListener {
        //下拉刷新
        page = 1
        // The page is written into params as well, because the request the subclass builds reads
        // it from there.
        params["page"] = page
        adapter?.let { mAdapter ->
            run {
                // Rows are cleared before the request only when the adapter has an empty view;
                // otherwise the old rows stay until the subclass replaces them.
                if (mAdapter.emptyView != null) {
                    // 清空列表
                    adapter?.data?.clear()
                    adapter?.notifyDataSetChanged()
                }
            }
        }
        // Calls the subclass's abstract loadData(page), not the list overload.
        loadData(page)
    }

    /**
     * 刷新reset
     */
    private fun <T> refreshDataSuccess(datas: List<T>) {
        mRefreshLayout?.let { r ->
            r.finishRefresh(true)
            // With a page size of 10: 0 rows ends loading with no more data, 4 rows is short of a
            // full page so load-more is turned off, and 10 rows finishes the refresh and leaves
            // load-more open.
            when {
                datas.isEmpty() -> {
                    r.finishLoadMoreWithNoMoreData()
                    r.setEnableLoadMoreWhenContentNotFull(false)
                }
                datas.size < params[Constants.APP.PAGE_NAME] as Int -> {
                    r.setEnableLoadMoreWhenContentNotFull(false)
                    r.setNoMoreData(true)
                    r.finishLoadMoreWithNoMoreData()
                }
                else -> {
                    r.finishRefresh()
                }
            }
        }
    }

    /**
     * 加载更多的reset
     */
    private fun <T> loadMoreSuccess(datas: List<T>) {
        // Compares against the "rows" entry set by initRefresh: with rows 10, a page of 7 marks
        // the end, while 10 keeps load-more open.
        mRefreshLayout?.let { l ->
            if (datas.size < params["rows"] as Int) {
                l.finishLoadMoreWithNoMoreData()
            } else {
                l.finishLoadMore(true)
            }
        }
    }


    /**
     * 网络切换
     */
    fun onInternet() {

    }


    /**
     * 提醒登录
     */
    override fun toLogin() {
        // Clears the in-memory user and the stored id and info before asking for a login in a
        // child dialog.
        App.mCurrentUser = null
        SPUtils.getInstance().putUserId("")
        SPUtils.getInstance().putUserInfo(null)
        LoginDialog.show(childFragmentManager)
    }


    /**
     * 设置展示loading
     */
    override fun showDialog(msg: String, cancelable: Boolean) {
        // The shared builder is reconfigured for this call, and any dialog still showing is
        // dismissed first, so only one loading dialog is up at a time.
        loadingDialog.setMessage(msg)
        loadingDialog.setCancelable(cancelable)
        loadingDialog.setCancelOutside(cancelable)
        loadingDialog.setOnCancleLisenter { _ -> presenter.cancle() }
        if (dialog?.isShowing == true) dialog?.dismiss()
        dialog = loadingDialog.create()
        dialog?.show()
        // Cancelling the shown dialog stops the presenter's request and passes the presenter's net
        // type to the cancleDialog hook.
        this.dialog?.setOnCancelListener { _ ->
            presenter.cancle()
            cancleDialog(presenter.getNetType())
        }
    }

    /**
     * loading被取消时回调
     */
    protected fun cancleDialog(type: Int) {

    }

    /**
     * 设置取消展示loading
     */
    override fun disDialog() {
        // Besides hiding the dialog, this also cancels the presenter and ends any open refresh, so
        // onError uses it to clear every loading state.
        if (this.dialog != null && this.dialog!!.isShowing) {
            this.dialog?.dismiss()
        }
        presenter.cancle()
        disRefresh()
    }


    /**
     * 设置适配器布局管理器
     */
    protected fun setLinearLayoutManagerVertical(recyclerView: RecyclerView) {
        // Vertical list; the horizontal variant below differs only in orientation.
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
    }

    /**
     * 设置横向线性布局
     */
    protected fun setLinearLayoutManagerHorizontal(recyclerView: RecyclerView) {
        val layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recyclerView.layoutManager = layoutManager
    }

    /**
     * 添加分割线
     */
    protected fun addItemDecoration(recyclerView: RecyclerView) {
        // Adds a full-width divider in color_dedede; this overload needs the activity to be
        // present.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity!!)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede))
                .build()
        )
    }

    /**
     * 添加分割线
     */
    protected fun addItemDecoration(recyclerView: RecyclerView, leftMargin: Int, rightMargin: Int) {
        // Same divider, inset by the given left and right margins.
        recyclerView.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(activity)
                .color(UiUtils.getInstance().getColor(R.color.color_dedede))
                .margin(leftMargin, rightMargin)
                .build()
        )
    }

    /**
     * 表格布局
     */
    protected fun setGridLayoutManager(recyclerView: RecyclerView, spanCount: Int) {
        // spanCount is the number of columns in the vertical grid.
        recyclerView.layoutManager = GridLayoutManager(activity, spanCount)
    }

    /**
     * Called by the pager when the tab's visibility changes, possibly before the view exists;
     * isCanLoadData covers that case.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }


    /**
     * 配合ViewPager实现懒加载
     */
    open fun isCanLoadData() {
        // Three outcomes: not initialized does nothing; visible runs initRefresh when there is a
        // refresh layout and marks the fragment loaded; hidden after a load calls the stopLoad
        // hook.
        if (!isInit) {
            return
        }
        if (userVisibleHint) {
            if (mRefreshLayout != null) {
                initRefresh()
            }
            isLoad = true
        } else {
            if (isLoad) {
                stopLoad()
            }
        }
    }

    /**
     * Fragment不可见时停止加载
     */
    protected fun stopLoad() {

    }

    /**
     * Fragment销毁
     */
    override fun onDestroyView() {
        // Resetting both flags makes the next created view go through lazy loading again; params
        // is emptied along with them.
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        isInit = false
        isLoad = false
        presenter.cancle()
        params.clear()
    }

    /** Whether the last answer closed an open load-more (the presenter ends it before onError). */
    private var loadMoreClosed = false

    /**
     * 结束刷新
     */
    protected fun disRefresh() {
        mRefreshLayout?.let {
            // Records whether a load-more was still open before closing it. For example, pulling
            // up to page 3 and failing gives true, so the next onError sets page back to 2; that
            // onError's own disRefresh then finds nothing open and resets the flag.
            loadMoreClosed = it.state.isOpening && page != 1
            if (it.state.isOpening) {
                if (page == 1) {
                    it.finishRefresh(false)
                } else {
                    it.finishLoadMore(false)
                }
            }
        }
    }

    /**
     * 获取activity的根布局
     */
    protected fun getRootView(): View {
        // Returns the first child of the activity's content frame, which is the layout the
        // activity set.
        return (activity!!.findViewById<View>(android.R.id.content) as ViewGroup)
            .getChildAt(0)
    }

    /**
     * EventBus delivers events on the main thread; subclasses override this to handle them.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onMessageEvent(event: MessageEvent) {

    }

    /**
     * Inflated without a parent on first use; onViewCreated reads it to wire the retry button.
     */
    private val errorView: View by lazy {
        LayoutInflater.from(activity)
            .inflate(R.layout.layout_error, null, false)
    }

    /**
     * The page rollback runs before disDialog, because disDialog goes on to recompute
     * loadMoreClosed.
     */
    override fun onError(throwable: Throwable, type: Int) {
        // Only a failed load-more gives its page back; other requests leave paging alone.
        if (loadMoreClosed) params["page"] = --page
        disDialog()
        disRefresh()
        // Paging and loading states are reset even when the fragment has no activity; only the
        // toasts are skipped.
        if (activity == null) {
            return
        }
        // An adapter with no rows and a refresh layout present turns load-more off and returns, so
        // no toast is shown over an empty list.
        adapter?.let {
            if (it.data.isEmpty()) {
                mRefreshLayout?.run {
                    if (mRefreshLayout != null) {
                        mRefreshLayout?.finishLoadMoreWithNoMoreData()
                        mRefreshLayout?.setEnableLoadMoreWhenContentNotFull(false)
                    }
                    return
                }
            }
        }

        when {
            // Classes are matched exactly, so a subclass of these exceptions falls through to the
            // message branch; a NullPointerException shows nothing.
            throwable.javaClass == UnknownHostException::class.java -> {
                toast("没有网络！")
            }
            throwable.javaClass == SocketTimeoutException::class.java -> {
                toast("网络繁忙,请稍后再试~")
            }
            throwable.javaClass == NullPointerException::class.java -> {
            }
            throwable.javaClass == ConnectException::class.java -> {
                toast("没有网络哦，亲~")
            }
            throwable.javaClass == IllegalStateException::class.java -> {
                toast("对不起，对于您的请求，服务器处理失败了，我们会尽快修复。")
            }
            // Any other throwable with a message shows that message as a toast.
            throwable.message != null -> {
                throwable.message?.let {
                    toast(it)
                }

            }
        }
    }

    /**
     * True only while the dialog made by the last showDialog call is on screen.
     */
    fun isShowDialog(): Boolean {
        return this.dialog != null && this.dialog!!.isShowing
    }
}
