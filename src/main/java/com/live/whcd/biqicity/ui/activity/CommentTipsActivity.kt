/*
 * Lists comment notifications in a refreshable RecyclerView and opens the related post on tap.
 * loadData asks the presenter for push comments. onReceive converts the reply to PushCommentData,
 * clearing the list first on page 1 and appending otherwise. A first-page load also sends
 * updateNewsStatus under type 1, and the reply to that clears BaseConstant.COM_MSG_SHOW.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.PushComment
import com.live.whcd.biqicity.bean.response.PushCommentData
import com.live.whcd.biqicity.common.BaseConstant
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.CommentTipsAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import kotlinx.android.synthetic.main.activity_comment_tips.*
import org.jetbrains.anko.startActivity

class CommentTipsActivity : BaseRefreshActivity() {

    /**
     * Backing list given to CommentTipsAdapter; onReceive changes it in place, so the adapter
     * shows the same rows.
     */
    val mDatas by lazy { arrayListOf<PushComment>() }

    override fun initData(savedInstanceState: Bundle?) {

        mRefreshLayout = findViewById(R.id.refreshLayout)
        setLinearLayoutManagerVertical(recyclerView)
        setAdapter(CommentTipsAdapter(mDatas))
        recyclerView.adapter = adapter
        adapter?.setOnItemClickListener { adapter, _, position ->
            if (mDatas[position].isDelete == 1){
                Toast.makeText(this,"不存在该动态",Toast.LENGTH_SHORT).show()
                return@setOnItemClickListener
            }
            startActivity<TrendDetailsActivity>("dynamicsId" to (adapter.data[position] as PushComment).dynId)
        }

    }


    override fun loadData(page: Int) {
        // The page argument is not used here; only params is sent.
        presenter.setType(0).getPushComment(params)
    }

    override fun onReceive(data: BaseResponse) {
        // data.data is turned back into JSON and parsed again to get a typed PushCommentData.
        val result = Gson().toJson(data.data)
        val pushCommentData = Gson().fromJson<PushCommentData>(result, PushCommentData::class.java)
        // On page 1 the old rows are cleared and the adapter refreshed before adding new ones, so
        // a refresh doesn't append duplicates.
        if (page == 1) {
            mDatas.clear()
            adapter?.notifyDataSetChanged()
            updateData()
        }
        mDatas.addAll(pushCommentData.pushComment)
        loadData(pushCommentData.pushComment)

        // The empty view is attached only when no rows remain after merging this page.
        if (mDatas.isEmpty()){
            adapter?.setEmptyView(mEmptyView)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            1 -> {
                BaseConstant.COM_MSG_SHOW = false
            }
        }
    }

    fun updateData() {
        // Sent under presenter type 1, the tag that onReceive(data, type) handles.
        params.put("type", 0)
        presenter.setType(1).updateNewsStatus(params)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_tips
    }

}
