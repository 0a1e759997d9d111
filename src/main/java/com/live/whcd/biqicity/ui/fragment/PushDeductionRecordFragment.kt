/*
 * Lists deduction records for one release, chosen by the releaseId argument. initView copies that
 * id into params, and loadData sends params to presenter.getDeduction. onReceive re-parses the
 * response into PushReduction. Page 1 clears the list, and each page's deductionList is then
 * appended.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Deduction
import com.live.whcd.biqicity.bean.response.PushReduction
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.PushDeductionRecordAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_refresh.*

class PushDeductionRecordFragment : BaseFragment() {
    private val mDatas by lazy {
        ArrayList<Deduction>()
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        TODO("not implemented")
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        // With no arguments this block is skipped and releaseId is never put in params, but with
        // arguments and no "releaseId" key, !! throws.
        arguments?.run {
            val releaseId = getString("releaseId")!!
            params["releaseId"] = releaseId
        }

        setLinearLayoutManagerVertical(recyclerView)
        addItemDecoration(recyclerView)
        setAdapter(PushDeductionRecordAdapter(mDatas))
        recyclerView.adapter = getAdapter()
    }


    override fun loadData(page: Int) {
        // The page parameter is not read here, and only params goes to the request.
        presenter.getDeduction(params)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_refresh
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)

        // The JSON round trip converts untyped data into PushReduction.
        val deduction = Gson().fromJson(json, PushReduction::class.java)
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
        }
        mDatas.addAll(deduction.deductionList)
        // Receives only this response's deductionList, while mDatas holds every page loaded so
        // far.
        loadData(deduction.deductionList)

    }

}
