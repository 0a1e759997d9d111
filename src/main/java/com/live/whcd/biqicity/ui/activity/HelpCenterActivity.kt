/*
 * Lists help-centre entries and opens one as rich text. initData sends a type 4 request through
 * the presenter and attaches the adapter. The reply arrives in onReceive, which parses it into
 * HellpCenterData and appends its link list. Tapping a row passes that item as JSON to
 * RichTextActivity, tagged as HELP.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.live.whcd.biqicity.ext.setLinearLayoutManagerVertical
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Hellp
import com.live.whcd.biqicity.bean.response.HellpCenterData
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.HellpCenterAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.utils.Constants
import org.jetbrains.anko.startActivity

class HelpCenterActivity : BaseActivity() {

    val mDatas by lazy { ArrayList<Hellp>() }
    /**
     * The adapter holds mDatas itself, so adding to mDatas and then notifying is enough to show
     * the new rows.
     */
    val adapter: HellpCenterAdapter by lazy { HellpCenterAdapter(mDatas) }

    override fun initData(savedInstanceState: Bundle?) {

        params.put("type",4)
        // The request goes out before the RecyclerView is set up; rows appear only when onReceive
        // runs.
        getPresenter().getFriendUrl(params)
        findViewById<RecyclerView>(R.id.rvHelp).setLinearLayoutManagerVertical()
        findViewById<RecyclerView>(R.id.rvHelp).adapter = adapter
        adapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                // adapter here is the callback's parameter, whose data is the same mDatas list, so
                // position indexes the row that was tapped.
                startActivity<RichTextActivity>("data" to Gson().toJson(adapter.data[position]),Constants.RICHTEXT.TYPE_NAME to Constants.RICHTEXT.HELP)
            }

        })

    }
    override fun onReceive(data: BaseResponse) {

        val json = Gson().toJson(data.data)
        val mData = Gson().fromJson(json, HellpCenterData::class.java)
        // The new items are added after whatever mDatas already holds; nothing is cleared first.
        mDatas.addAll(mData.link)
        adapter.notifyDataSetChanged()
    }


    /**
     * Any reply delivered through the typed overload is ignored.
     */
    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_help_center
    }

}
