/*
 * Shows a list of dynamics for the userId passed in the fragment arguments, fetched through the
 * presenter and appended page by page into mDatas, the same list that TrendsAdapter renders.
 * Tapping a row or its item view opens TrendDetailsActivity. Tapping btnAnchor opens the author's
 * profile. A third child view opens a dropdown popup whose report button builds a ReportInfo.
 * Positions stored at click time tie later callbacks back to a row: mPosition is used for the
 * removal after a type 2 response, and mDetPosition for like and comment counts sent back as
 * MessageEvents.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.DynamicData
import com.live.whcd.biqicity.bean.response.Dynamics
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.TrendDetailsActivity
import com.live.whcd.biqicity.ui.adapter.TrendsAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow

import kotlinx.android.synthetic.main.fragment_refresh.view.*
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class LiveTrendsFragment : BaseFragment(), CommonPopupWindow.ViewInterface {
    private var type: Int = 0
    private var userId = ""
    private var popupWindow: CommonPopupWindow? = null
    private var reportDynamics: Dynamics? = null
    private var extReport: EditText? = null
    /**
     * Stays -1 until a report popup is opened; onReceive with type 2 removes the row at this
     * index.
     */
    private var mPosition = -1
    val mDatas : ArrayList<Dynamics> by lazy { ArrayList<Dynamics>() }
    /**
     * Set whenever a detail screen is opened; while it is -1, onMessageEvent ignores count
     * updates.
     */
    var mDetPosition = -1

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {

        // Without arguments, type stays 0 and userId stays empty.
        arguments?.let {
            type = it.getInt("type", 0)
            userId = it.getString("userId","")
        }

        setAdapter(TrendsAdapter(mDatas))
        setLinearLayoutManagerVertical(requireView().recyclerView)
        requireView().recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, view, position ->
            mDetPosition = position
            startActivity<TrendDetailsActivity>("dynamicsId" to mDatas[position].dynamicsId)
        }
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btnAnchor -> {
                    ActivityBuilder.startUserDetailActivity(context!!, mDatas[position].userId)
                }
                R.id.item -> {
                    mDetPosition = position
                    startActivity<TrendDetailsActivity>("dynamicsId" to mDatas[position].dynamicsId)
                }
                2131296382 -> {  //举报
                    reportDynamics = mDatas[position]
                    mPosition = position
                    showDownPop(view)
                }
            }
        }

        // Every loadData call reuses these params, so they are set once here; the request type is
        // always 3, whatever type came in the arguments.
        params.put("type", 3)
        params.put("userId", userId)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_refresh

    override fun loadData(page: Int) {
        presenter.setType_2(0).getDynamicsList(params)
    }

    override fun onReceive(data: BaseResponse) {
        // The untyped data.data is serialized back to JSON and parsed again to get a typed
        // DynamicData.
        val gson = Gson().toJson(data.data)
        val dynamicsData = Gson().fromJson(gson, DynamicData::class.java)
        // The first page replaces the list instead of appending, so a refresh does not duplicate
        // rows.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }

        mDatas.addAll(dynamicsData.dynamicsList)
        loadData(dynamicsData.dynamicsList)

        // The empty view is shown only when nothing is loaded at all, not when a later page comes
        // back empty.
        if (mDatas.isEmpty()) {
            adapter?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when(type){
            1 -> {
                toast(data.msg)
            }
            2 -> {
                toast(data.msg)
                // Removes the row remembered by the report click in mPosition.
                adapter?.remove(mPosition)
            }
        }
    }

    //删除 举报
    fun showDownPop(view: View) {
        // An early return keeps a second popup from stacking over the visible one.
        if (popupWindow?.isShowing == true) {
            return
        }
        popupWindow = CommonPopupWindow.Builder(context!!)
                .setView(R.layout.popup_down)
                .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.AnimDown)
                .setViewOnclickListener(this)
                .setOutsideTouchable(true)
                .create()
        // The negative x offset lines up the right edges: for a 300 px popup under a 100 px
        // anchor, the offset is -200.
        popupWindow!!.showAsDropDown(view, -(popupWindow!!.width - view.width), 0)
    }

    override fun getChildView(view: View, layoutResId: Int) {
        var btnReport = view.findViewById<View>(R.id.btnReport) as TextView
        var btnCancel = view.findViewById<View>(R.id.btndelete) as TextView
        btnCancel.setGone(false)
        // reportDynamics was set by the child click that opened this popup, so it is filled before
        // this button can be tapped.
        btnReport.onClickDelay {
            popupWindow!!.dismiss()
            val report = ReportInfo().apply {
                trendId = reportDynamics!!.dynamicsId
                trendContent = reportDynamics!!.context
                userId = reportDynamics!!.userId
                userName = reportDynamics!!.userName
            }
            ActivityBuilder.startReportActivity(context!!, 2, report)
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Only the row last opened in detail is updated, so the change shows without reloading the
        // list.
        if(mDetPosition == -1)
            return

        when (event.type) {
            MessageEvent.TYPE_UPDATA_LIKE -> {
                mDatas[mDetPosition].goodNum += 1
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_UNLIKE -> {
                mDatas[mDetPosition].goodNum -= 1
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_COMMET -> {
                mDatas[mDetPosition].commetNum += 1
                adapter?.notifyDataSetChanged()
            }
        }
    }

}
