/*
 * Shows two grids of ChuanqiPushModel items for one class id: a type 1 request fills rv_unopen,
 * and a type 2 request fills rv_open along with tv_open_title. lazyLoadData or reload start
 * loadData, which fires both requests at once. Each success callback fills or hides its own grid,
 * and each end callback runs checkEmpty, which toggles empty_view from the two grids' visibility.
 * mClassId is the shared state: reload replaces it, and a response whose captured class id no
 * longer matches is dropped, so a late reply cannot overwrite a newer class's lists.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.SizeUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.adapter.OneSecondAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.Reload
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class ChuanqiPushList2Fragment : BaseLazyFragmentX() , Reload{


    override fun initView() {
        initAdapter()
    }

    override fun initData() {

    }


    /**
     * Sent as classId in both requests, replaced by reload, and compared against the copy each
     * request captured.
     */
    private var mClassId: String = ""

    /**
     * Set once lazyLoadData runs, so reload knows loading has begun even before mHasLoaded is set
     * in loadData2's success callback.
     */
    private var mLoadStarted = false

    override fun lazyLoadData() {
        mLoadStarted = true
        loadData()
    }

    /**
     * Only adds 6 dp of horizontal padding to both grids; layout managers and adapters are
     * attached later, per response.
     */
    private fun initAdapter(){

        val dp2px = SizeUtils.dp2px(6f)
        requireView().findViewById<RecyclerView>(R.id.rv_unopen).setPadding(dp2px,0,dp2px,0)
        requireView().findViewById<RecyclerView>(R.id.rv_open).setPadding(dp2px,0,dp2px,0)
    }

    /**
     * The two requests run in parallel, with no ordering between their callbacks.
     */
    fun loadData() {
        loadData1()
        loadData2()
    }

    /**
     * Requests type 1 with page 1 and 999 rows, a single page that holds the whole list, and shows
     * it in rv_unopen.
     */
    private fun loadData1(){
        // Captured so success can tell whether reload changed mClassId while the request was in
        // flight; e.g. a request is sent for "a", reload then sets "b", and the reply for "a" is
        // ignored.
        val classId = mClassId
        val params = HashMap<String, Any>()
        params["classId"] = classId
        params["type"] = 1
        params["page"] = 1
        params["rows"] = 999

        NetClient.api.getChuanqiPushList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    if (classId == mClassId && data.isSuccess && data.data != null) {
                        // On null or empty rows it returns before building an adapter, so
                        // rv_unopen keeps whatever adapter it had before.
                        if(data.data!!.rows.isNullOrEmpty()){
                            requireView().findViewById<RecyclerView>(R.id.rv_unopen).setGone(false)
                            return
                        }
                        // A new adapter and layout manager are created on every successful
                        // response rather than reusing the previous ones.
                        val adapter = OneSecondAdapter(data.data!!.rows)
                        requireView().findViewById<RecyclerView>(R.id.rv_unopen).layoutManager = GridLayoutManager(context,2)
                        requireView().findViewById<RecyclerView>(R.id.rv_unopen).adapter = adapter
                        requireView().findViewById<RecyclerView>(R.id.rv_unopen).setGone(true)
                    }
                }
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
                override fun end() {
                    checkEmpty()
                }

            })

    }
    /**
     * Same flow as loadData1 but for type 2; rv_open and tv_open_title are always switched
     * together, so the heading never shows without its grid.
     */
    private fun loadData2(){
        val classId = mClassId
        val params = HashMap<String, Any>()
        params["classId"] = classId
        params["type"] = 2
        params["page"] = 1
        params["rows"] = 999

        NetClient.api.getChuanqiPushList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    if (classId == mClassId && data.isSuccess && data.data != null) {

                        if(data.data!!.rows.isNullOrEmpty()){
                            requireView().findViewById<TextView>(R.id.tv_open_title).setGone(false)
                            requireView().findViewById<RecyclerView>(R.id.rv_open).setGone(false)
                        } else {
                            val adapter = OneSecondAdapter(data.data!!.rows)
                            requireView().findViewById<RecyclerView>(R.id.rv_open).layoutManager = GridLayoutManager(context,2)
                            requireView().findViewById<RecyclerView>(R.id.rv_open).adapter = adapter
                            requireView().findViewById<TextView>(R.id.tv_open_title).setGone(true)
                            requireView().findViewById<RecyclerView>(R.id.rv_open).setGone(true)
                        }

                    }
                    // Set after any success callback, even one skipped for a stale class id or a
                    // failed result, which lets later reload calls trigger loadData.
                    mHasLoaded = true
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
                override fun end() {
                    // checkEmpty also runs from loadData1's end callback, so whichever request
                    // finishes last sees both lists' final visibility.
                    checkEmpty()
                }
            })
    }

    /**
     * empty_view is switched only when both grids have View.GONE visibility; a failed request
     * leaves its grid's visibility as it was, so the check reflects the last successful state.
     */
    fun checkEmpty(){

        if(requireView().findViewById<RecyclerView>(R.id.rv_open).visibility == View.GONE &&
            requireView().findViewById<RecyclerView>(R.id.rv_unopen).visibility == View.GONE) {
            requireView().findViewById<View>(R.id.empty_view).setGone(true)
        } else {
            requireView().findViewById<View>(R.id.empty_view).setGone(false)

        }
    }

    /**
     * Before the first lazy load, only the class id is stored; any request made
     * afterwards sends it.
     */
    override fun reload(params: String) {
        mClassId = params
        if(mHasLoaded || mLoadStarted){
            loadData()
        }
    }

    override fun getFragmentLayoutID(): Int = R.layout.immediately_cq_push


}
