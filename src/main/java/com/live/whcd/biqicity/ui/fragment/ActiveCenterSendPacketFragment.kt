/*
 * Lists the packets the user has sent, in a pull-to-refresh view fed ten rows at a time by
 * getSendPacketsList. Paging follows one cycle: refresh and lazy loading set mPage to 1, while
 * load-more keeps the page advanced by the last success. loadData's success callback fills mList,
 * which the adapter reads in place, and tapping a row opens SendPacketDetailActivity for that
 * packet's id. end() stops both the refresh and load-more indicators, whichever one started the
 * request.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Intent
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.SendPacketModel
import com.live.whcd.biqicity.bean.response.SendPacketModel2
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.SendPacketDetailActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*

class ActiveCenterSendPacketFragment : BaseLazyFragmentX() {
    // Shared with the adapter by reference; only loadData's success path clears it or adds to it.
    val mList: ArrayList<SendPacketModel> = ArrayList()

    private lateinit var mAdapter: BaseQuickAdapter<SendPacketModel, BaseViewHolder>

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }

    override fun lazyLoadData() {
        mPage = 1
        loadData()
    }

    override fun initView() {

        initAdapter()
        // Refresh must reset mPage before loading, or the page-1 clearing in success would not
        // run.
        srl.setOnRefreshLoadMoreListener( object :OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }
        } )
    }

    override fun initData() {
     // Loads at whatever mPage currently holds, without resetting it.
     loadData()
    }

    private fun initAdapter(){
        class  SendPacketAdapter(layoutResId: Int, data: List<SendPacketModel>)
            :BaseQuickAdapter<SendPacketModel, BaseViewHolder>(layoutResId,data) {
            override fun convert(helper: BaseViewHolder, item: SendPacketModel?) {
                helper.setText(R.id.tv_order_num,item!!.id)
                helper.setText(R.id.tv_time,item.addTime)
                // A remaining amount of exactly 0 shows a fixed label instead of a number; any
                // other value, such as 30, is shown as "30".
                val remainMoney = item.remainingMoney
                helper.setText(R.id.tv_remain,if (remainMoney == 0 ) "已领完" else remainMoney.toString())
                // Money is followed by a fixed text suffix.
                helper.setText(R.id.tv_moeny,item.money.toString()+"银票")

            }
        }
        mAdapter = SendPacketAdapter(R.layout.item_active_center_packet_send_record, mList)
        // The clicked row's id travels to the detail screen under the "id" extra.
        mAdapter.setOnItemClickListener {adapter, view, i ->
              val model = adapter.getItem(i) as SendPacketModel
              val intent = Intent(context!!,SendPacketDetailActivity::class.java)
              intent.putExtra("id",model.id)
              startActivity(intent)

        }
        // Shown by the adapter in place of rows whenever mList is empty.
        val view =
            View.inflate(context!!, R.layout.layout_empty_common, null)
        mAdapter.emptyView = view
        rv.adapter = mAdapter
    }

    fun loadData(){
        val params: HashMap<String, String> =getUserInfoMap()
        params["page"] = mPage.toString()
        params["rows"] = 10.toString()
        // The send list is requested without the userId entry from the user info map, but with
        // every other entry plus page and rows.
        params.remove("userId")
        NetClient.api.getSendPacketsList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<SendPacketModel2>>(
                    context!!) {
                override fun success(data: RestResult<SendPacketModel2>) {
                        if (data.isSuccess){
                            // A first-page result resets the no-more-data flag and replaces the
                            // old rows instead of adding to them.
                            if (mPage == 1){
                                srl.setNoMoreData(false)
                                mList.clear()
                            }
                            // A null data object or a null or empty sendRedEnvelope list counts as
                            // empty. On pages after the first this sets no-more-data; on page 1
                            // the list simply stays empty.
                            if (data.data?.sendRedEnvelope.isNullOrEmpty()){
                                if (mPage != 1){
                                    srl.setNoMoreData(true)
                                }
                            }else{
                                // The isNullOrEmpty check above guarantees both non-null
                                // assertions hold here.
                                mList.addAll(data.data!!.sendRedEnvelope!!)
                            }
                            mAdapter.notifyDataSetChanged()
                            // mPage advances on every successful response, empty or not. For
                            // example, after two pages mPage is 3 and the next load-more asks for
                            // page 3.
                            mPage++
                            mHasLoaded = true
                        }else{
                            toast(data.msg)
                        }
                      }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                   // On failure neither mList nor mPage changes, so the next attempt repeats the
                   // same page.
                   toast(errorModel.message)
                }

                override fun start() {
                   mIsLoading = true
                }

                override fun end() {
               mIsLoading = false
                    // Finishing both indicators means one end callback works for both refresh and
                    // load-more requests.
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }

            })

    }
}
