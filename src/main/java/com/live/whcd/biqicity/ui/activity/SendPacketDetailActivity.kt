/*
 * Lists who received money from a red packet, identified by the "id" intent extra. initData builds
 * the adapter over mList and loads data only when the id is present and non-empty. loadData
 * fetches getRedpacketDetail(id); on success it replaces the contents of mList and refreshes the
 * adapter. Failed requests and unsuccessful replies are shown as toasts. The BaseResponse
 * callbacks do nothing, because this screen calls NetClient directly.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.PacketDetail
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_rv.*

class SendPacketDetailActivity : BaseActivity() {
    private lateinit var mAdapter: BaseQuickAdapter<PacketDetail, BaseViewHolder>
    // The adapter holds this same instance, so it is refilled in place rather than reassigned.
    val mList = ArrayList<PacketDetail>()
    override fun getLayoutId(): Int {
        return R.layout.simple_rv
    }

    override fun initData(savedInstanceState: Bundle?) {
        // The adapter is set up first so the empty view appears even when no id is given and no
        // request is sent.
        initAdapter()
        val id = intent.getStringExtra("id")
        if (!id.isNullOrEmpty()) {
            loadData()
        }
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<PacketDetail, BaseViewHolder>(R.layout.item_packet_send_detail, mList) {
            override fun convert(helper: BaseViewHolder, data: PacketDetail?) {
                helper.setText(R.id.tv_username, data!!.userName.judgeNull())
                // Shows money's string form followed by the unit suffix, so 5 is displayed as
                // "5银票".
                helper.setText(R.id.tv_money, data.money.toString() + "银票")
            }
        }
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        rv.adapter = mAdapter
    }


    fun loadData() {
        // The !! relies on the check in initData; calling loadData when the intent has no "id"
        // extra throws here.
        val id = intent.getStringExtra("id")!!
        val observable = NetClient.api.getRedpacketDetail(id)
                .compose(NetworkScheduler.compose())
        observable.bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<PacketDetail>>>(this) {
                    override fun success(data: RestResult<ArrayList<PacketDetail>>) {
                        if (data.isSuccess) {
                            mList.clear()
                            mList.addAll(data.data!!)
                            mAdapter.notifyDataSetChanged()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
