/*
 * Shows articles filtered by a category menu. initData asks the presenter for the categories, and
 * onReceive(data) builds the menu from them with a leading 全部 entry and seeds the firstClzId
 * filter in params_2. Picking a menu item replaces that filter and reloads page 1 through
 * loadData, and article pages come back in onReceive(data, type) with type 1. Opening an article
 * stores its index in App.mArticlePosition, so later like, unlike and comment events from EventBus
 * can adjust that row's counts.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle

import com.google.gson.Gson
import com.live.whcd.biqicity.ext.setLinearLayoutManagerVertical
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Article
import com.live.whcd.biqicity.bean.response.ArticleData
import com.live.whcd.biqicity.bean.response.Clz
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.ArticleAdapter
import com.live.whcd.biqicity.ui.adapter.ArticleMenuAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.live.whcd.biqicity.ui.widget.AutoLineFeedLayoutManager

import kotlinx.android.synthetic.main.activity_article_list.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

class ArticleListActivity : BaseRefreshActivity() {
    private val menuManager by lazy { AutoLineFeedLayoutManager() }
    private val mMenus by lazy { arrayListOf<Clz>() }
    private val menuAdapter by lazy { ArticleMenuAdapter(mMenus) }
    val mDatas by lazy { arrayListOf<Article>() }

    override fun initData(savedInstanceState: Bundle?) {
        // Asks for the category menu first; article pages are requested later with setType_2(1).
        presenter.setType_2(0).getArticleClz()

        rvMenu.layoutManager = menuManager
        rvMenu.adapter = menuAdapter
        menuAdapter.setOnItemChildClickListener { _, _, position ->
            menuAdapter.selectPosition = position
            params_2.put("firstClzId", mMenus[position].firstClzId)
            menuAdapter.notifyDataSetChanged()
            // Resetting to page 1 makes onReceive clear the previous category's articles before
            // adding the new ones.
            page = 1
            loadData(page)
        }

        btnMoreMenu.onClickDelay {
            // requestLayout makes the menu lay itself out again with the new flag.
            menuManager.singleLine = !menuManager.singleLine
            rvMenu.requestLayout()
        }

        mRefreshLayout = refreshLayout
        rvArticle.setLinearLayoutManagerVertical()
        adapter = ArticleAdapter(mDatas)
        rvArticle.adapter = adapter
        adapter?.setOnItemClickListener { _, _, position ->
            startActivity<ArticleDetailsActivity>("articleId" to mDatas[position].articleId, "articleBref" to mDatas[position].articleBref)
            // Stored so that onMessageEvent knows which row the later like and comment events
            // refer to.
            App.mArticlePosition = position
        }
    }

    override fun loadData(page: Int) {
        presenter.setType_2(1).getArticleList(params_2)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        if (type == 1) {
            // Round-trips the untyped payload through JSON so it can be read as ArticleData.
            val dataJson = Gson().toJson(data.data)
            val wow = Gson().fromJson(dataJson, ArticleData::class.java)
            // A first page replaces the list, and later pages append, so page 2's rows follow page
            // 1's.
            if (page == 1) {
                mDatas.clear()
                adapter?.notifyDataSetChanged()
            }
            mDatas.addAll(wow.articleList)
            loadData(wow.articleList)
        }
    }

    override fun onReceive(data: BaseResponse) {
        val dataJson = Gson().toJson(data.data)
        val wow = Gson().fromJson(dataJson, HomeLiveClassify::class.java)
        val clz1 = Clz("", "全部", arrayListOf())
        mMenus.add(0, clz1)
        mMenus.addAll(wow.clzList)
        // The filter starts at the entry just inserted at index 0.
        params_2.put("firstClzId", mMenus[0].firstClzId)
        menuAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Skips the update when the stored index is -1.
        if (App.mArticlePosition == -1) return
        when (event.type) {
            // Each event changes only the stored row's counter by one and then redraws the list.
            MessageEvent.TYPE_UPDATA_LIKE -> {
                mDatas[App.mArticlePosition].goodNum++
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_UNLIKE -> {
                mDatas[App.mArticlePosition].goodNum--
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_COMMET -> {
                mDatas[App.mArticlePosition].commentNum++
                adapter?.notifyDataSetChanged()
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_article_list
}
