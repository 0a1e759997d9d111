/*
 * Shows the user's saved bank withdrawal accounts in a refreshable list and lets them add or edit
 * accounts in AddBankActivity. initView builds the adapter and wires pull-to-refresh and load-more
 * to loadData, and lazyLoadData calls the same loader on first display. Both the edit button and
 * the footer launch AddBankActivity for a result, and an OK result triggers a reload. Each
 * successful load replaces mList, redraws it and decides whether the add footer is shown.
 */
package com.live.whcd.biqicity.ui.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.DrawAccountModel
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.activity.AddBankActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.simple_refresh_rv.*
import java.io.Serializable

class PointAccountBankFragment : BaseLazyFragmentX() {
    /**
     * Request codes separate add from edit in onActivityResult, though both lead to the same
     * reload.
     */
    val REQUEST_ADD = 1
    val REQUEST_EDIT = 2

    override fun lazyLoadData() {
        mPage = 1
        loadData()
    }

    override fun initData() {
    }

    /**
     * Bound to mList, so loadData changes mList and then notifies this adapter.
     */
    private lateinit var mAdapter: BaseQuickAdapter<DrawAccountModel, BaseViewHolder>
    val mList = ArrayList<DrawAccountModel>()

    override fun initView() {
        initAdapter()
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                mPage = 1
                loadData()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object :
            BaseQuickAdapter<DrawAccountModel, BaseViewHolder>(R.layout.item_draw_account, mList) {
            override fun convert(helper: BaseViewHolder, data: DrawAccountModel?) {
                // Asserts the item is non-null and throws otherwise, so every later line can use
                // it directly.
                data!!
                helper.setText(R.id.tv_bank_name, data.bankName)
                helper.setText(R.id.tv_bank_user_name, "持卡人:${data.cardHolderName}")
                helper.setText(R.id.tv_bank_phone, "手机号:${data.phoneNumber}")
                helper.setText(R.id.tv_bank_num, data.accountNumber)
                // Registers the edit area as a child click target so the adapter's
                // onItemChildClickListener receives its taps.
                helper.addOnClickListener(R.id.layout_edit)
            }
        }

        mAdapter.onItemChildClickListener =
            BaseQuickAdapter.OnItemChildClickListener { adapter, view, i ->
                val release = adapter.getItem(i) as DrawAccountModel
                when (view.id) {
                    R.id.layout_edit -> {
                        startActivityForResult(Intent(context, AddBankActivity::class.java).apply {
                            // The cast throws unless DrawAccountModel implements Serializable, and
                            // AddBankActivity reads the model under the "params" key.
                            putExtra("params", release as Serializable)
                        }, REQUEST_EDIT)
                    }
                }
            }
        // The footer is added before any data arrives, and each successful load then keeps or
        // removes it based on the account count.
        addFootView(true)
        rv.adapter = mAdapter
    }

    private fun addFootView(add: Boolean) {
        if (add) {
            // context!! throws if the fragment is detached when the footer is built.
            val footView = View.inflate(context!!, R.layout.item_draw_account_add, null)
            footView.setOnClickListener {
                startActivityForResult(Intent(context, AddBankActivity::class.java), REQUEST_ADD)
            }
            mAdapter.setFooterView(footView)
        } else {
            mAdapter.removeAllFooterView()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results and unrelated request codes leave the list untouched.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_ADD || requestCode == REQUEST_EDIT)) {
            mPage = 1
            loadData()
        }
    }

    fun loadData() {
        NetClient.api.getDrawAccount("1")
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object: NetResponse<RestResult<ArrayList<DrawAccountModel>>>() {
                override fun success(data: RestResult<ArrayList<DrawAccountModel>>) {
                    // A success flag with null data also falls through to the toast, so mList
                    // keeps its previous contents.
                    if (data.isSuccess && data.data != null) {
                        mList.clear()
                        mList.addAll(data.data!!)
                        mAdapter.notifyDataSetChanged()
                        // The add-account footer is only offered while fewer than five accounts exist
                        addFootView(mList.size < 5)
                        // Set only after a successful, non-null result, so a failed or empty
                        // response leaves the flag unchanged.
                        mHasLoaded = true
                    } else {
                        toast(data.msg)
                    }
                }

                // Failure both shows the error and stops the refresh indicators.
                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                    over()
                }

                // Runs when the request ends and stops the spinners on the success path, which
                // does not call over() itself.
                override fun end() {
                    over()
                }
            })
    }

    /**
     * Stops both the refresh and the load-more animation, so the caller need not know which
     * gesture started the load.
     */
    private fun over() {
        srl.finishRefresh()
        srl.finishLoadMore()
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.simple_refresh_rv
    }
}
