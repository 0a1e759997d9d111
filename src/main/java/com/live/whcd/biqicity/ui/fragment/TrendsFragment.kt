/*
 * Shows a paged list of Dynamics items in a RecyclerView, loads it through the base fragment's
 * presenter, and keeps it in step with like, comment, refresh and login events. Tapping a row or
 * its like button stores the row index in the shared App.mPosition and its id in mOpenedId.
 * onMessageEvent later uses those two values to apply changes made on the detail screen to the
 * matching row. The like, unlike and delete replies are handled in the two-argument onReceive
 * under the numbers passed to setType (12, 13 and 2). The overflow button opens a drop-down popup
 * whose report and delete buttons act on the row stored in reportDynamics.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import com.google.gson.Gson
import com.live.whcd.biqicity.App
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
import com.live.whcd.biqicity.utils.SPUtils

import kotlinx.android.synthetic.main.fragment_refresh.*

import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class TrendsFragment : BaseFragment(), CommonPopupWindow.ViewInterface {
  /**
   * Comes from the "type" argument. When it is 0 the list loads without a login check; any other
   * value needs a stored user id.
   */
  private var type = 0

  val mDatas: ArrayList<Dynamics> by lazy {
    ArrayList<Dynamics>()
  }
  private var popupWindow: CommonPopupWindow? = null
  private var extReport: EditText? = null

  var isMySelf = false
  private var reportDynamics: Dynamics? = null
  /**
   * Index of the row whose overflow popup was opened. The delete reply (type 2) removes this index
   * from the adapter.
   */
  private var mPosition = -1
  /**
   * Id of the last opened or liked row. isOpenedRow compares it with the id at App.mPosition so an
   * event cannot update a row that moved after a refresh.
   */
  private var mOpenedId: Any? = null

  override fun initView(savedInstanceState: Bundle?, layoutView: View) {
    arguments?.let {
      type = it.getInt("type", 0)
    }


    setAdapter(TrendsAdapter(mDatas))
    setLinearLayoutManagerVertical(recyclerView)
    recyclerView.adapter = adapter
    adapter?.setOnItemClickListener { adapter, view, position ->
      startActivity<TrendDetailsActivity>("dynamicsId" to mDatas[position].dynamicsId)
      // App.mPosition is shared outside this fragment and is read again by onReceive and
      // onMessageEvent.
      App.mPosition = position
      mOpenedId = mDatas[position].dynamicsId
    }
    adapter?.setOnItemChildClickListener { adapter, view, position ->
      when (view.id) {
        R.id.btnbLike -> {
          App.mPosition = position
          mOpenedId = mDatas[position].dynamicsId
          val map = HashMap<String, Any>()
          map.put("token", SPUtils.getInstance().getToken().toString())
          map.put("type", 1)
          map.put("id", mDatas[position].dynamicsId)
          // An isGood of 1 means already liked, so status 1 with type 13 is sent. Any other value
          // sends status 0 with type 12. For example, isGood 0 and goodNum 5 sends status 0, and
          // the type 12 reply sets isGood 1 and goodNum 6.
          if (mDatas[position].isGood != 1) {
            map.put("status", 0)
            presenter.setType(12).putIsGood(map)
          } else {
            map.put("status", 1)
            presenter.setType(13).putIsGood(map)
          }
        }

        R.id.btnAnchor -> {

          val userId = mDatas[position].userId
          ActivityBuilder.startUserDetailActivity(context!!, userId)
        }
      }
      when (view.id) {
        R.id.textView -> {
          startActivity<TrendDetailsActivity>("dynamicsId" to mDatas[position].dynamicsId)
          App.mPosition = position
          mOpenedId = mDatas[position].dynamicsId
        }
        R.id.item -> {

          startActivity<TrendDetailsActivity>("dynamicsId" to mDatas[position].dynamicsId)
          App.mPosition = position
          mOpenedId = mDatas[position].dynamicsId
        }
      }
      when (view.id) {
        R.id.btn -> {
          reportDynamics = mDatas[position]
          mPosition = position
          val mySelf = mDatas[position].isMySelf
          // Only 0 and 1 are mapped. Any other value keeps the isMySelf left by the previous tap.
          if (mySelf == 0) isMySelf = false else if (mySelf == 1) isMySelf = true
          showDownPop(view)
        }

      }
    }

  }


  override fun getLayoutResId() = R.layout.fragment_refresh
  override fun loadData(page: Int) {
    // Without a user id, the fragment goes to login and closes the dialog, and no request is sent.
    if (type != 0) {
      if (SPUtils.getInstance().getUserId().isNullOrEmpty()) {
        toLogin()
        disDialog()
        return
      }
    }
    params.put("type", type)
    params.put("userId", SPUtils.getInstance().getUserId().toString())
    presenter.setType(0).getDynamicsList(params)

  }

  override fun onReceive(data: BaseResponse) {
    // Round-trips data.data through Gson JSON to turn the untyped payload into a DynamicData.
    val json = Gson().toJson(data.data)
    val javaBean = Gson().fromJson(json, DynamicData::class.java)
    // Page 1 replaces the list; later pages append to it.
    if (page == 1) {

      mDatas.clear()
      adapter?.notifyDataSetChanged()
    }
    mDatas.addAll(javaBean.dynamicsList)
    loadData(javaBean.dynamicsList)
    // The empty view is set only when nothing is loaded at all after the merge.
    if (mDatas.isEmpty()) {
      adapter?.setEmptyView(mEmptyView)
    }

  }

  override fun onReceive(data: BaseResponse, type: Int) {
    when (type) {
      1 -> {
        val msg = data.msg
        toast(msg)
      }
      2 -> {
        val msg = data.msg
        toast(msg)
        adapter?.remove(mPosition)
      }
      12 -> {
        // Uses the index recorded when the like button was tapped. The count moves by exactly one
        // per reply.
        val dynamics = mDatas[App.mPosition]
        dynamics.isGood = 1
        dynamics.goodNum = dynamics.goodNum + 1
        adapter?.notifyDataSetChanged()
      }
      13 -> {
        val dynamics = mDatas[App.mPosition]
        dynamics.isGood = 0
        dynamics.goodNum = dynamics.goodNum - 1
        adapter?.notifyDataSetChanged()
      }
    }
  }

  fun showDownPop(view: View) {
    // Keeps a second tap from stacking another popup while one is showing.
    if (popupWindow != null && popupWindow!!.isShowing) {
      return
    }
    popupWindow = CommonPopupWindow.Builder(context!!)
      .setView(R.layout.popup_down)
      .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
      .setAnimationStyle(R.style.AnimDown)
      .setViewOnclickListener(this)
      .setOutsideTouchable(true)
      .create()
    // An x offset of -(popup width - anchor width) lines up the popup's right edge with the
    // button's right edge. For example, a 300 px popup and a 60 px button give a shift of 240 px
    // to the left.
    popupWindow!!.showAsDropDown(view, -(popupWindow!!.width - view.width), 0)

  }

  /**
   * Gets the inflated popup view because showDownPop registers this fragment with
   * setViewOnclickListener. isMySelf decides which of the two buttons is hidden.
   */
  override fun getChildView(view: View, layoutResId: Int) {

    val btnReport = view.findViewById<View>(R.id.btnReport) as TextView
    val btndelete = view.findViewById<View>(R.id.btndelete) as TextView
    if (isMySelf) {
      setGone(btndelete, true)
      setGone(btnReport, false)
    } else {
      setGone(btnReport, true)
      setGone(btndelete, false)
    }

    btnReport.onClickDelay {
      val token = SPUtils.getInstance().getToken()
      if (token.isNullOrEmpty()){
        toLogin()
      }else {
        val reportInfo = ReportInfo()
        reportInfo.trendId = reportDynamics!!.dynamicsId
        reportInfo.trendContent = reportDynamics!!.context
        reportInfo.userId = reportDynamics!!.userId
        reportInfo.userName = reportDynamics!!.userName

        ActivityBuilder.startReportActivity(context!!, 2, reportInfo)
      }
      // Dismisses the popup whether or not the user was logged in.
      popupWindow!!.dismiss()
    }

    btndelete.onClickDelay {
      val token = SPUtils.getInstance().getToken()
      if (token.isNullOrEmpty()){
        toLogin()
      }else {
        val map = HashMap<String, Any>()
        map.put("dynamicsId", reportDynamics!!.dynamicsId)
        // The type 2 reply shows the message and removes the row at mPosition.
        presenter.setType(2).putDeleteDynamics(map)
      }
      popupWindow!!.dismiss()
    }

  }

  override fun onMessageEvent(event: MessageEvent) {
    super.onMessageEvent(event)
   // Runs before the position check, so the refresh happens even when no row was opened.
   if (event.type==MessageEvent.REFRESH_TREANDS){
      refreshLayout.autoRefresh()
    }
    // -1 means no row is recorded. In that case the LOGIN and LOGIN_OUT refreshes below are
    // skipped too.
    if (App.mPosition == -1) {
      return
    }
    when (event.type) {
      MessageEvent.Companion.TYPE_UPDATA_LIKE -> {
        // Skips the update unless the row at App.mPosition is the one opened from this list.
        if (!isOpenedRow()) {
          return
        }
        val dynamics = mDatas[App.mPosition]
        dynamics.goodNum = dynamics.goodNum + 1
        adapter?.notifyDataSetChanged()
      }
      MessageEvent.Companion.TYPE_UPDATA_UNLIKE -> {
        if (!isOpenedRow()) {
          return
        }
        val dynamics = mDatas[App.mPosition]
        dynamics.goodNum = dynamics.goodNum - 1
        adapter?.notifyDataSetChanged()
      }
      MessageEvent.Companion.TYPE_UPDATA_COMMET -> {
        if (!isOpenedRow()) {
          return
        }
        val dynamics = mDatas[App.mPosition]
        dynamics.commetNum = dynamics.commetNum + 1
        adapter?.notifyDataSetChanged()
      }
      MessageEvent.LOGIN_OUT -> {
        refreshLayout.autoRefresh()
      }
     MessageEvent.LOGIN -> {
        refreshLayout.autoRefresh()
      }
    }
  }

  /**
   * Returns false when the index is outside the list, for example after a refresh shrank it, or
   * when the row there has a different dynamicsId than mOpenedId.
   */
  private fun isOpenedRow(): Boolean {
    return App.mPosition in mDatas.indices && mDatas[App.mPosition].dynamicsId == mOpenedId
  }

}
