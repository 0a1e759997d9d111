/*
 * Lists help links. initData requests getFriendUrl with type 1 and binds rvHelp to the adapter.
 * onReceive parses the reply into HellpCenterData and appends its link list. Tapping a row opens
 * RichTextActivity with that item as JSON and the HELP type.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.bean.response.HellpCenterData
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.HellpCenterAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import org.jetbrains.anko.startActivity

class AgreementListActivity : BaseActivity() {

    /**
     * The adapter wraps this same list, so adding to it and notifying refreshes the rows.
     */
    val mDatas: ArrayList<Hellp> by lazy { ArrayList<Hellp>() }
    val adapter: HellpCenterAdapter by lazy { HellpCenterAdapter(mDatas) }

    override fun initData(savedInstanceState: Bundle?) {
        // params is inherited from BaseActivity and is passed whole to the presenter.
        params.put("type", 1)
        getPresenter().getFriendUrl(params)

        setLinearLayoutManagerVertical(findViewById<RecyclerView>(R.id.rvHelp))
        findViewById<RecyclerView>(R.id.rvHelp).adapter = adapter

        // The lambda's adapter parameter shadows the field; position indexes its data list.
        adapter.setOnItemClickListener { adapter, view, position ->
            startActivity<RichTextActivity>(
                "data" to Gson().toJson(adapter.data[position]) as String,
                Constants.RICHTEXT.TYPE_NAME to Constants.RICHTEXT.HELP
            )
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val hellpCenter = Gson().fromJson(json, HellpCenterData::class.java)
        // Rows are appended without clearing, so a second reply adds to the first.
        mDatas.addAll(hellpCenter.link)
        adapter.notifyDataSetChanged()
    }

    override fun getLayoutId(): Int = R.layout.activity_help_center

}
