/*
 * Shows the live streams of one first-level category, with an optional second-level filter menu, a
 * recommended strip and a banner strip. initView reads the arguments, builds the menu from a JSON
 * list with an "all" entry put first, and sets up the main list. loadData asks the presenter for
 * the live list, and on page 1 also for recommendations and banners. Each request is tagged
 * through setType_2 with 1, 2 or 3, and onReceive takes the matching branch to fill its view. Menu
 * taps and TO_LIVE_TAB_TOW events both change the shared params and page, then reload from page 1.
 */
package com.live.whcd.biqicity.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.Banner
import com.live.whcd.biqicity.bean.response.BannerData
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.Live
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.toWebActivity
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.adapter.HomeLiveMenuAdapter
import com.live.whcd.biqicity.ui.adapter.LiveAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import kotlinx.android.synthetic.main.fragment_live.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.intentFor

class LiveListFragment : BaseFragment() {

    val mDatas: ArrayList<Live> by lazy { arrayListOf<Live>() }
    val mClassifys: ArrayList<TowClz> by lazy { arrayListOf<TowClz>() }
    /**
     * Kept at index 0 of mClassifys, so position 0 means no second-level filter and leads to
     * towClzId being removed from params.
     */
    val allClassify: TowClz by lazy { TowClz("0", "全部") }

    /**
     * Built with the same list instance as mClassifys, so entries added in initView show up
     * without replacing the adapter.
     */
    val menuAdapter = HomeLiveMenuAdapter(mClassifys)
    var classifyId = ""

    val emptyView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.layout_empty_live, null, false) }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        arguments?.apply {
            val classifys = getString("classifys", "")
            classifyId = getString("classifyId", "")
            val towName = getString("towName", "")

            // Set before any load so every live-list request carries the first-level id; it is an
            // empty string when the argument is missing.
            params["firstClzId"] = classifyId
            if (classifys.isNotEmpty()) {
                requireView().llClassify.visibility = View.VISIBLE
                // Added before the parsed entries so that the "all" entry sits at index 0.
                mClassifys.add(allClassify)
                val list: List<TowClz> = Gson().fromJson(classifys, object : TypeToken<List<TowClz>>() {}.type)
                mClassifys.addAll(list)
                requireView().rvMenu.adapter = menuAdapter

                // A given second-level name preselects its menu entry, and that call already
                // starts a page-1 load.
                if (!towName.isNullOrEmpty())
                    loadTowNamePage(towName)

                // The tapped entry becomes selected, its towClzId replaces or clears the filter,
                // and the list restarts from page 1.
                menuAdapter.setOnItemChildClickListener { _, _, position ->
                    menuAdapter.selectPosition = position
                    if (position != 0) {
                        params["towClzId"] = mClassifys[position].towClzId
                    } else {
                        params.remove("towClzId")
                    }
                    menuAdapter.notifyDataSetChanged()

                    page = 1
                    loadData(page)
                }

                requireView().btnMoreMenu.onClick {
                    // With more than five entries the menu scrolls to position 5; otherwise it
                    // scrolls to position 1.
                    if (requireView().rvMenu.adapter!!.itemCount > 5) {
                        requireView().rvMenu.smoothScrollToPosition(5)
                    } else {
                        requireView().rvMenu.smoothScrollToPosition(1)
                    }
                }
            } else {
                requireView().llClassify.visibility = View.GONE
            }
        }

        adapter = LiveAdapter(mDatas)
        requireView().recyclerView.adapter = adapter
        // Opens the live screen with the liveId and anchorId of the tapped entry in mDatas.
        adapter?.setOnItemClickListener { _, _, position ->
            startActivity(intentFor<LiveActivity>("liveId" to mDatas[position].liveId, "anchorId" to mDatas[position].anchorId))
        }
    }

    private fun loadBanner(clzId: String) {
        presenter.setType_2(3).getBanner(clzId)
    }

    private fun loadRecommendList(liveClass: String) {
        // This local map hides the shared params, so the recommendation request carries only
        // firstClzId and never a towClzId.
        val params: MutableMap<String, Any> = mutableMapOf("firstClzId" to liveClass)
        presenter.setType_2(2).getLiveRecommendList(params)
    }

    override fun loadData(page: Int) {
        // Tag 1 pairs with the type == 1 branch of onReceive; tags 2 and 3 below pair with the
        // recommendation and banner branches.
        presenter.setType_2(1).getLiveList(params)

        // Only a first-page load resets the no-more-data flag and reloads the recommendations and
        // banners.
        if (page == 1) {
            // 上拉加载刷新~
            requireView().refreshLayout.setNoMoreData(false)

            loadRecommendList(classifyId)
            loadBanner(classifyId)
        }
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when {
            type == 1 -> {
                // The untyped payload goes to JSON and back, so it can be read as a HomeLive.
                val json = Gson().toJson(data.data)
                val bean: HomeLive = Gson().fromJson(json, HomeLive::class.java)
                // On page 1 the old items are cleared first, so a filter change replaces the list
                // instead of adding to it.
                if (page == 1) {
                    // 清空旧数据
                    mDatas.clear()
                    adapter?.notifyDataSetChanged()
                }
                // 添加数据
                mDatas.addAll(bean.liveList)
                loadData(bean.liveList)
                // The empty view is set only when nothing is left to show after appending this
                // page.
                if (mDatas.isEmpty()) {
                    adapter?.emptyView = emptyView
                }
            }
            type == 2 -> {
                val json = Gson().toJson(data.data)
                val list: MutableList<Live> = JSON.parseArray(json, Live::class.java)

                val randomData = arrayListOf<Live>()
                // With more than 10 items, a random 10 are shown: 14 items give 10 picks and a
                // visible change button, while 7 items are all shown and the button is hidden.
                if (list.size > 10) {
                    list.shuffle()

                    randomData.clear()
                    randomData.addAll(list.subList(0, 10))
                } else {
                    randomData.addAll(list)
                }

                val recommendAdapter = LiveAdapter(randomData)
                // Reshuffles the same full list and refills randomData in place, so the existing
                // adapter only needs a notify.
                requireView().layout_change.setOnClickListener {
                    if (list.size > 10) {
                        list.shuffle()

                        randomData.clear()
                        randomData.addAll(list.subList(0, 10))
                        recommendAdapter.notifyDataSetChanged()
                    }
                }
                requireView().layout_change.visibility = if (list.size > 10) View.VISIBLE else View.GONE

                recommendAdapter.setOnItemClickListener { adapter, _, position ->
                    val live = adapter.getItem(position) as Live
                    startActivity(intentFor<LiveActivity>("liveId" to live.liveId, "anchorId" to live.anchorId))
                }

                // Every banner item takes a single span of the grid.
                requireView().rv_ad.run {
                    (layoutManager as GridLayoutManager).spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return 1
                        }
                    }
                }

                requireView().rv_command.adapter = recommendAdapter

                // The whole recommended section is hidden when there is nothing to recommend.
                requireView().layout_recommend.visibility = if (recommendAdapter.itemCount == 0) View.GONE else View.VISIBLE
            }
            type == 3 -> {
                val json = Gson().toJson(data.data)
                val bean = Gson().fromJson(json, BannerData::class.java)
                // More than four banners leave a random four, so 6 banners show 4. shuffled works
                // on a copy and leaves bean.banner unchanged.
                val adapter = object : BaseQuickAdapter<Banner, BaseViewHolder>(R.layout.item_live_banner, if (bean.banner.size > 4) bean.banner.shuffled().subList(0, 4) else bean.banner) {
                    override fun convert(helper: BaseViewHolder, data: Banner?) {
                        helper.getView<ImageView>(R.id.iv).loadUrl(data!!.pic)
                    }
                }
                adapter.setOnItemClickListener { adapter, _, position ->
                    val item = adapter.getItem(position) as Banner
                    // Type 1 opens the live screen and passes the banner url as anchorId; type 2
                    // opens the url as a web page; any other type does nothing.
                    when (item.type) {
                        1 -> requireActivity().startActivity<LiveActivity>("anchorId" to item.url)
                        2 -> toWebActivity(item.url)
                    }
                }

                requireView().rv_ad.run {
                    this.adapter = adapter
                    visibility = if (adapter.itemCount == 0) View.GONE else View.VISIBLE
                }
            }
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        when {
            // The event data is read as the name of a second-level entry to select.
            event.type == MessageEvent.TO_LIVE_TAB_TOW -> loadTowNamePage(event.data as String)
        }
    }

    /**
     * Looks for the first entry whose name matches; with no match, index stays 0, which selects
     * "all" and drops the filter before the page-1 reload.
     */
    private fun loadTowNamePage(pageName: String) {
        var index = 0
        for (position in 0 until mClassifys.size) {
            if (mClassifys[position].towClzName == pageName) {
                index = position
                break
            }
        }
        menuAdapter.selectPosition = index
        menuAdapter.notifyDataSetChanged()
        if (index != 0) {
            params["towClzId"] = mClassifys[index].towClzId
        } else {
            params.remove("towClzId")
        }

        page = 1
        loadData(page)
    }

    override fun onReceive(data: BaseResponse) {
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_live
    }
}
