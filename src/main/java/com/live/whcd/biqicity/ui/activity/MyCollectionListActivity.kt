/*
 * Lists the user's collected articles, with paging and refresh handled by BaseRefreshActivity.
 * loadData asks for the list with type 1, and onReceive decodes a CollectionData into mDatas, the
 * list the adapter is built on. A tap on a row opens the article's details. The cancel button
 * removes the row on screen first and then asks the server to drop the collection, tagging the
 * request so the two-argument onReceive can show a toast.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CollectionData
import com.live.whcd.biqicity.bean.response.CollectionInfo
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyCollectionItemAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import org.jetbrains.anko.startActivity

class MyCollectionListActivity : BaseRefreshActivity() {

    /**
     * The list handed to the adapter; each page of results is appended here, and the click
     * handlers index into it by position.
     */
    val mDatas: ArrayList<CollectionInfo> by lazy {
        arrayListOf<CollectionInfo>()
    }

    override fun initData(savedInstanceState: Bundle?) {
        val refreshLayout = findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        // Handing the layout and adapter to the base class is what lets getAdapter() return the
        // adapter a few lines below.
        setMRefreshLayout(refreshLayout)
        val adapter = MyCollectionItemAdapter(mDatas)
        setAdapter(adapter)
        val recycleView = findViewById<RecyclerView>(R.id.recyclerView)
        setLinearLayoutManagerVertical(recycleView)
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.adapter = getAdapter()
        getAdapter()?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The cancel request names the article by its articleId and uses type 1, the same
                // type loadData sends for collections.
                val info = adapter!!.getItem(position) as CollectionInfo
                val map = HashMap<String, Any>()
                map["type"] = 1
                map["id"] = info.articleId
                when(view!!.id){
                    // The code checks mDatas after adapter.remove, so it expects the adapter to
                    // share that list. The setType tag is the value onReceive(data, type) compares
                    // against to show the toast.
                    R.id.btnCancelCollection ->{
                        //移除item
                        adapter.remove(position)
                        //如果为空，移除之后显示空界面
                        if (mDatas.isEmpty()){
                            adapter.emptyView = mEmptyView
                        }
                        //调用接口移除
                        presenter.setType(R.id.btnCancelCollection).cancelFollowOrCollection(map)
                    }
                }
            }
        })
        getAdapter()?.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The article id and brief come from mDatas at the tapped position, the same rows
                // the adapter shows.
                this@MyCollectionListActivity.startActivity<ArticleDetailsActivity>(
                    "articleId" to mDatas[position].articleId,
                    "articleBref" to mDatas[position].brief
                )
            }
        })
    }

    override fun loadData(page: Int) {
        // Type 0 differs from the cancel tag, so the typed onReceive shows no toast for list
        // replies.
        params["type"] = 1
        presenter.setType(0).getMyFollowOrCollection(params)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection_list
    }

    override fun onReceive(data: BaseResponse) {
        val json = Gson().toJson(data.data)
        val collectionData = Gson().fromJson(json, CollectionData::class.java)
        collectionData?.let {
            // On the first page the old rows are dropped, so a refresh replaces the list instead
            // of adding to it; for example, 10 rows on screen and 8 returned leaves 8.
            if (getPage() == 1){
                mDatas.clear()
                getAdapter()?.notifyDataSetChanged()
            }
            mDatas.addAll(collectionData.collectionList)
            // The base-class overload gets only this page's rows, not the whole list built so far.
            loadData(collectionData.collectionList)
            // The empty view is set only when no rows have loaded at all.
            if (mDatas.isEmpty()){
                getAdapter()?.emptyView = mEmptyView
            }
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        // Only the cancel reply gives feedback to the user.
        if (type == R.id.btnCancelCollection){
            Toast.makeText(this,"已取消收藏",Toast.LENGTH_SHORT).show()
        }
    }
}
