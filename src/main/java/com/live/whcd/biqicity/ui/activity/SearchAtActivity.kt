/*
 * Lets the user pick someone to mention. Every text change in the input sends the current text to
 * the server, and the returned users replace the list's contents. mList is shared by the adapter
 * and the response handler: success refills it in place and then notifies the adapter. initView
 * builds the adapter before initData sends the first search, and the success handler needs that
 * order because it writes through mAdapter. Tapping a row returns that user's name under "params"
 * with RESULT_OK and closes the screen.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.UserInfo
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * 搜索“@”的人的界面
 */
class SearchAtActivity : BaseActivity2() {

    /**
     * Assigned in initAdapter, so any search whose response arrives before initView has run would
     * fail on this lateinit.
     */
    private lateinit var mAdapter: BaseQuickAdapter<UserInfo, BaseViewHolder>
    /**
     * The same list instance backs the adapter, so it is only mutated in place and never
     * reassigned.
     */
    private val mList = mutableListOf<UserInfo>()

    override fun statusColorResId(): Int {
        return R.color.color_f5
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_at_or_topic)
        initView()
        initData()
    }

    fun initView() {
        findViewById<EditText>(R.id.et_input).hint = "搜索你想提到的朋友~"
        findViewById<EditText>(R.id.et_input)
            .addTextChangedListener(object : SimpleTextWatcher() {
                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                    // Each keystroke sends its own request; the check in success discards
                    // responses for text the field no longer holds.
                    searchUser()
                }
            })
        findViewById<TextView>(R.id.layout_cancel).setOnClickListener {
            finish()
        }
        initAdapter()
        findViewById<EditText>(R.id.et_input).requestFocus()
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<UserInfo, BaseViewHolder>(
            R.layout.item_at_user,
            mList
        ) {
            override fun convert(helper: BaseViewHolder, data: UserInfo?) {
                // Rows assume a non-null item; a null entry in the server list would throw here.
                helper.setText(R.id.tv_name, data!!.userName.judgeNull())
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data.userIcon)
            }
        }
        // The result carries only the name, not the whole UserInfo, so the caller receives a plain
        // string under "params".
        mAdapter.setOnItemClickListener { adapter, _, position ->
            val userInfo = adapter.getItem(position) as UserInfo
            val intent = Intent()
            intent.putExtra("params", userInfo.userName)
            setResult(RESULT_OK, intent)
            finish()
        }
        // Shown by the adapter whenever mList is empty, for example when a search matches no
        // users.
        val emptyView = View.inflate(this, R.layout.layout_empty_common, null)
        mAdapter.emptyView = emptyView
        findViewById<RecyclerView>(R.id.rv).adapter = mAdapter
        mAdapter.bindToRecyclerView(findViewById(R.id.rv))
    }

    fun initData() {
        // Searches with whatever the field holds at creation, before the user has typed.
        searchUser()
    }

    private fun searchUser() {
        // Captured before the request so success can compare it with the field's text when the
        // reply arrives.
        val content = findViewById<EditText>(R.id.et_input).text.toString()
        NetClient.api.searchAtUser(content)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<UserInfo>>>(this, false) {
                override fun success(data: RestResult<ArrayList<UserInfo>>) {
                    // Ignore a response for a query that no longer matches the field.
                    if (content != findViewById<EditText>(R.id.et_input).text.toString()) return
                    if (data.isSuccess) {
                        mList.clear()
                        // The !! throws if a successful result carries null data.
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
