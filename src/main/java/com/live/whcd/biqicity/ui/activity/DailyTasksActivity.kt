/*
 * Shows the user's daily tasks in a list and lets them claim rewards for finished ones. initData
 * builds the adapter over mList before loadData fetches tasks, since bindData fills mList and
 * refreshes mAdapter, which must already exist. Each row's look depends on receiveState: 0 shows
 * progress, 1 shows a claim button and 2 shows a claimed button. Tapping the claim button on a
 * state-1 row calls finishTask, which on success marks that task as 2 locally and redraws without
 * fetching the list again.
 */
package com.live.whcd.biqicity.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.DailyTaskModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

class DailyTasksActivity : BaseActivity() {
    /**
     * Assigned only in initAdapter; any use before initView has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAdapter: BaseQuickAdapter<DailyTaskModel, BaseViewHolder>
    /**
     * The adapter holds this same list object, so bindData changes its contents in place rather
     * than replacing it.
     */
    val mList = ArrayList<DailyTaskModel>()
    override fun getLayoutId() = R.layout.activity_daily_tasks
    override fun initData(savedInstanceState: Bundle?) {
        initView()
        loadData()
    }
    private fun initView() {
        initAdapter()
    }
    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<DailyTaskModel, BaseViewHolder>(R.layout.item_daily_task, mList) {
            override fun convert(helper: BaseViewHolder, data: DailyTaskModel?) {
                // The icon is picked by task code, and unknown codes fall back to the same icon as
                // "sign_one"; a null item throws at data!!.
                helper.getView<ImageView>(R.id.iv).setImageResource(when (data!!.dailyTaskTpye.code) {
                    "sign_one" -> R.mipmap.ic_task_circle
                    "share_one" -> R.mipmap.ic_task_share
                    "give_one" -> R.mipmap.ic_task_gift
                    "recharge_one" -> R.mipmap.ic_task_chong
                    else -> R.mipmap.ic_task_circle
                })
                helper.setText(R.id.tv_name, data.dailyTaskTpye.label)
                // Shows giftInfo when gift is true, otherwise a fixed currency label, then "+" and
                // goldNum; for example, gift false and goldNum 10 gives "银票+10".
                helper.setText(R.id.tv_reward, "${if (data.dailyTaskTpye.gift) data.dailyTaskTpye.giftInfo else "银票"}+${data.dailyTaskTpye.goldNum}")
                val tvGet = helper.getView<TextView>(R.id.tv_get)
                val tvProgress = helper.getView<TextView>(R.id.tv_progress)
                // Any state other than 0, 1 or 2 hides both the button and the progress text.
                when(data.receiveState) {
                    0 -> {
                        tvGet.visibility = View.GONE
                        tvProgress.visibility = View.VISIBLE
                        // For example, receiveNum 1 and taskNum 3 show "1/3".
                        tvProgress.text = "${data.receiveNum}/${data.dailyTaskTpye.taskNum}"
                    }
                    1 -> {
                        tvGet.visibility = View.VISIBLE
                        tvProgress.visibility = View.GONE
                        tvGet.setBackgroundResource(R.drawable.bg_maincolor_stroke_r99)
                        tvGet.text = "领取"
                        tvGet.setTextColor(getResColor(R.color.main_color))
                    }
                    2 -> {
                        tvGet.visibility = View.VISIBLE
                        tvProgress.visibility = View.GONE
                        tvGet.setBackgroundResource(R.drawable.bg_eb_r99)
                        tvGet.text = "已领取"
                        tvGet.setTextColor(getResColor(R.color.color_999))
                    }
                    else -> {
                        tvGet.visibility = View.GONE
                        tvProgress.visibility = View.GONE
                    }
                }
                // Without this registration, taps on tv_get would not reach the child-click
                // listener below.
                helper.addOnClickListener(R.id.tv_get)
            }
        }
        // Taps on the row itself do nothing.
        mAdapter.setOnItemClickListener { _, _, _ ->
        }
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as DailyTaskModel
            when(view.id) {
                R.id.tv_get -> {
                    // Only claimable rows send a request, so tapping an already claimed button has
                    // no effect.
                    if (model.receiveState == 1)
                        finishTask(model.id)
                }
            }
        }
        // This view is shown while mList is empty, which includes the time before the first load
        // finishes and after a load that returned nothing.
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
    }

    fun loadData() {
        // The "userId" entry is removed from the user info map before it is sent with the request.
        NetClient.api.getDailyTasks(getUserInfoMap().apply {
            remove("userId")
        })
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<DailyTaskModel>>>(this) {
                override fun success(data: RestResult<ArrayList<DailyTaskModel>>) {
                    // A null or empty list goes to the toast branch and leaves the rows already
                    // shown unchanged.
                    if (data.isSuccess && !data.data.isNullOrEmpty()) {
                        bindData(data.data!!)
                    }else{
                        toast(data.msg)
                    }
                }
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bindData(data: ArrayList<DailyTaskModel>) {
        // Clearing and then adding keeps the adapter's list reference valid before the full
        // refresh.
        mList.clear()
        mList.addAll(data)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * The request sends the user token and the task id, and the list changes only after the server
     * reports success.
     */
    fun finishTask(taskId: String) {
        NetClient.api.finishDailyTask(UserHelper.getUserToken(), taskId)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        // 更新数据
                        mList.forEach { if (it.id == taskId) {
                            it.receiveState = 2
                            mAdapter.notifyDataSetChanged()
                        } }
                    }else{
                        toast(data.msg)
                    }
                }
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * These broadcast callbacks do nothing on this screen.
     */
    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
