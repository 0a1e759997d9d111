/*
 * Search screen for live content. A keyword from the button or from the keyboard's search action
 * goes to the presenter. The reply arrives in onReceive(data), which turns the payload into JSON
 * and hands it, with the keyword, to three tab fragments. The tabs stay hidden until the first
 * result arrives. Message events can switch the pager to a given tab by index, so those indices
 * must follow the order of titles.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.fragment.SearchAnchorFragment
import com.live.whcd.biqicity.ui.fragment.SearchLiveAllFragment
import com.live.whcd.biqicity.ui.fragment.SearchLiveFragment
import kotlinx.android.synthetic.main.activity_search_live.*

class SearchLiveActivity : BaseActivity() {

    // Pager order: index 0 all, 1 anchor, 2 live; onReceive adds fragments in the same order.
    val titles by lazy {
        listOf("全部", "主播", "直播")
    }
    
    override fun statusColorResId() = super.statusColorResId()

    override fun getLayoutId(): Int = R.layout.activity_search_live

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        // Kept hidden until onReceive has built the pages.
        tabLayout.setGone(false)
        btnSearch.onClickDelay {
            val key = etSearch.text.toString()
            // An empty key shows the field's hint as a toast instead of searching.
            if (key.isNullOrEmpty()) {
                Toast.makeText(this, etSearch.hint, Toast.LENGTH_SHORT).show()
                return@onClickDelay
            }
            presenter.setType_2(0).searchKeyword(key)
        }
        etSearch.requestFocus()
        // Returning true consumes every editor action, not only search, and an empty key here is
        // dropped without a toast.
        etSearch.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val key = etSearch.text.toString()
                if (key.isNullOrEmpty())
                    return@setOnEditorActionListener true
                presenter.setType_2(0).searchKeyword(key)
            }
            return@setOnEditorActionListener true
        }
        btnFinish.onClickDelay {
            finish()
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        // The payload is turned back into a JSON string so that each fragment can receive it
        // through its arguments.
        val result = Gson().toJson(data.data)
        val key = etSearch.text.toString()
        val bundle = Bundle().apply {
            putString("data", result)
            putString("search", key)
        }
        // Each response builds new fragments and a new adapter, replacing the previous pages. The
        // lazy delegates run at once because each is read below, and all three fragments share one
        // Bundle.
        val allFragment by lazy { SearchLiveAllFragment() }
        val anchorFragment by lazy { SearchAnchorFragment() }
        val liveFragment by lazy { SearchLiveFragment() }
        val fragments by lazy {
            arrayListOf<BaseFragment>()
        }
        allFragment.arguments = bundle
        anchorFragment.arguments = bundle
        liveFragment.arguments = bundle
        fragments.add(allFragment)
        fragments.add(anchorFragment)
        fragments.add(liveFragment)
        viewPager.adapter = MyFragementPagerAdapter(supportFragmentManager, titles, fragments)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setGone(true)
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when (event.type) {
            MessageEvent.TO_MORE_LIVE -> {
                // Index 2 is the live tab, index 1 the anchor tab, as set by titles.
                viewPager.currentItem = 2
            }
            MessageEvent.TO_MORE_ANCHOR -> {
                viewPager.currentItem = 1
            }
        }
    }
}
