/*
 * Shows express delivery details: three fixed text values in the header views and a RecyclerView
 * below them. The list comes from a BaseQuickAdapter built once in initAdapter over a one-item
 * string list.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_express_info.*

class ExpressInfoActivity : BaseActivity() {

    private lateinit var mAdapter: BaseQuickAdapter<String, BaseViewHolder>

    override fun getLayoutId(): Int {
        return R.layout.activity_express_info
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    private fun initView() {
        tv_express_company.text = "aaa"
        tv_express_person.text = "bbb"
        tv_express_id.text = "ccc"
        initAdapter()
    }

    private fun initAdapter(){
        // The list holds the single string "1", so exactly one item_express row is drawn.
        mAdapter = object :BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_express,
            arrayListOf("1")){
            override fun convert(helper: BaseViewHolder, item: String?) {

                // The same item string fills both the time view and the description view.
                helper.setText(R.id.tv_express_time,item)
                helper.setText(R.id.tv_desc,item)
            }
        }
        rv.adapter = mAdapter
    }

}
