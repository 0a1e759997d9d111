/*
 * Lets the user search topics by text and returns the picked topic's name to the calling screen.
 * One request is sent at startup, and one on every text change in et_input, passing the current
 * text to NetClient.api.searchTopic. A successful reply replaces the contents of mList and
 * refreshes mAdapter, which draws one item_topic row per TopicListModel. initAdapter must run
 * before any reply arrives, because the callback uses mAdapter. Tapping a row finishes the
 * activity with RESULT_OK and the topic name in the "params" extra.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TopicListModel
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_search_at_or_topic.*

class SearchTopicActivity : BaseActivity2() {

    // The adapter holds this same list, so results are cleared and refilled in place and then
    // followed by notifyDataSetChanged, never reassigned.
    private val mList = mutableListOf<TopicListModel>()
    private lateinit var mAdapter: BaseQuickAdapter<TopicListModel, BaseViewHolder>

    override fun statusColorResId(): Int {
     return  R.color.color_f5
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_at_or_topic)
        initView()
        initData()
    }

    // Runs before initData so that mAdapter is set before searchUser's callback can touch it.
    fun initView() {
        et_input.hint = "搜索你想讨论的话题~"
        et_input.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Sends one request per keystroke; searchUser drops replies that arrive for text
                // the field no longer holds.
                searchUser()
            }
        })
        layout_cancel.setOnClickListener {
            finish()
        }
        initAdapter()

        et_input.requestFocus()
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<TopicListModel, BaseViewHolder>(R.layout.item_topic,mList) {
            override fun convert(helper: BaseViewHolder, data: TopicListModel?) {
                data!!.run {
                    val ivPic = helper.getView<ImageView>(R.id.iv_pic)
                    loadUrl(ivPic, coverImg, R.mipmap.ic_topic_default)
                    helper.setText(R.id.tv_topic_name, topicName)
                    helper.setText(R.id.tv_read_count, readNum.showFire())
                    helper.setText(R.id.tv_discuss_count, discussNum.showFire())
                    // The rank badge views in the shared item_topic layout are hidden for search
                    // results.
                    helper.setGone(R.id.iv_rank_pic, false)
                    helper.setGone(R.id.tv_rank_num, false)
                }
            }

        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val model = adapter.getItem(position) as TopicListModel
            val intent = Intent()
            // The caller reads the chosen name from "params"; for example, tapping a row whose
            // topicName is X returns RESULT_OK with params=X.
            intent.putExtra("params",model.topicName)
            setResult(RESULT_OK,intent)
            finish()
        }
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.setEmptyView(emptyView)
        rv.adapter = mAdapter
        mAdapter.bindToRecyclerView(rv)
    }


    fun initData() {
        searchUser()
    }

    private fun searchUser() {
        // Captured when the request is sent, so the reply can later be matched against the field's
        // text at that moment.
        val input = et_input.text.toString()
        val observable = NetClient.api.searchTopic(input)
                .compose(NetworkScheduler.compose())
        observable.bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<ArrayList<TopicListModel>>>(this, false) {
                    override fun success(data: RestResult<ArrayList<TopicListModel>>) {
                        // Discards stale replies: if the user types "ab" and then "abc", a late
                        // "ab" reply is ignored here and cannot overwrite the "abc" results.
                        if (input != et_input.text.toString()) return
                        if (data.isSuccess) {
                            mList.clear()
                            mList.addAll(data.data!!)
                            mAdapter.notifyDataSetChanged()
                        } else {
                            toast(data.msg)
                        }
                    }
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }
}
