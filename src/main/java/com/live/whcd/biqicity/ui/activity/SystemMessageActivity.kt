/*
 * Paged list of system messages built on BaseRefreshActivity. A fetch goes through the presenter
 * with type 0, and each reply is converted into SystemMessageData and appended to the list the
 * adapter shows. On page 1 the list is reset and a type 1 status update is sent, whose reply
 * clears BaseConstant.SYS_MSG_SHOW.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.SystemMessage
import com.live.whcd.biqicity.bean.response.SystemMessageData
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.SystemMessageAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import kotlinx.android.synthetic.main.activity_system_message.*

/**
 * 功能说明：系统消息
 */
class SystemMessageActivity : BaseRefreshActivity() {

    override fun getLayoutId() = R.layout.activity_system_message

    // The adapter holds this same list, so it is cleared and appended in place and never replaced.
    val mDatas by lazy { arrayListOf<SystemMessage>() }

    override fun initData(savedInstanceState: Bundle?) {
        setMRefreshLayout(refreshLayout)
        setLinearLayoutManagerVertical(recyclerView)
        setAdapter(SystemMessageAdapter(mDatas))
        recyclerView.adapter = getAdapter()
    }

    override fun loadData(page: Int) {
        presenter.setType(0).getSystemMaessage(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data has no fixed type, so it is written to JSON and parsed back as
        // SystemMessageData.
        val jsonStr = Gson().toJson(data.data)
        val systemMessageRsp: SystemMessageData =
            Gson().fromJson<SystemMessageData>(jsonStr, SystemMessageData::class.java)
        // Page 1 is a fresh load: old rows are dropped and the adapter is notified before new ones
        // arrive, and updateData sends the status update.
        if (page == 1) {
            mDatas.clear()
            getAdapter()?.notifyDataSetChanged()
            updateData()
        }
        mDatas.addAll(systemMessageRsp.myNews)
        // This passes the new items to the base class's list overload of loadData, which is
        // separate from loadData(page).
        loadData(systemMessageRsp.myNews)
        // The empty view is set only when no items have been gathered across all pages.
        if (mDatas.isEmpty()) {
            getAdapter()?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Type 1 marks the reply to updateNewsStatus; other types are ignored.
        if (type == 1) {
            BaseConstant.SYS_MSG_SHOW = false
        }
    }

    fun updateData() {
        // type=1 is written into the shared params map that the type 0 fetch also sends.
        params["type"] = 1
        presenter.setType(1).updateNewsStatus(params)
    }
}
