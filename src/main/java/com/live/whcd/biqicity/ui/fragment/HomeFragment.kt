/*
 * Builds the home screen: a label strip, a banner, a price list, official announcements, a pager
 * of chuanqi categories, anchor and reward ranking pagers, and two live-category sections.
 * loadData(page) starts independent requests: recommend classes, the reward rank, home data
 * through the presenter, the banner and the push list. Each one fills its own section when it
 * returns, in whatever order. Home data comes back through onReceive tagged HOME_DATA and is
 * spread out by initHomeData. Every tabbed section is wired by setViewPagerAndIndicator. The
 * price, article and push lists are refilled in place. App.mHomeArticlePosition links an article
 * click to later like and comment events.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.bigkoo.convenientbanner.listener.OnItemClickListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.NetImgHolderView
import com.live.whcd.biqicity.ui.widget.HomeColorTransitionPagerTitleView
import com.live.whcd.biqicity.bean.HomeTab
import com.live.whcd.biqicity.bean.response.Article
import com.live.whcd.biqicity.bean.response.BannerData
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.bean.response.HomeIndexLive
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.Price
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.bean.response.RecommendClassModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.toWebActivity
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.net.ApiSevice
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.net.RetrofitHelper
import com.live.whcd.biqicity.net.RxJavaUtils
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.ArticleDetailsActivity
import com.live.whcd.biqicity.ui.activity.ArticleListActivity
import com.live.whcd.biqicity.ui.activity.CelebrateActiveActivity
import com.live.whcd.biqicity.ui.activity.PushChuanqiActivity
import com.live.whcd.biqicity.ui.activity.Rank2Activity
import com.live.whcd.biqicity.ui.activity.RankActivity
import com.live.whcd.biqicity.ui.activity.RecommendAnchorActivity
import com.live.whcd.biqicity.ui.activity.RecommendChuanqiActivity
import com.live.whcd.biqicity.ui.adapter.ArticleAdapter
import com.live.whcd.biqicity.ui.adapter.HomePriceAdapter
import com.live.whcd.biqicity.ui.adapter.OneSecondAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.UiUtils
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.fragment_home.*

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.support.v4.startActivity

class HomeFragment : BaseFragment() {
    /**
     * Request tags passed to presenter.setType; onReceive switches on the tag it gets back.
     * HOME_DATA marks the home-data load and HOME_PRICE marks the checkPush call from a price
     * click.
     */
    val HOME_DATA = 1
    val HOME_TIMELY = 2
    val HOME_PRICE = 3
    /**
     * Backs mPriceAdapter. initRecommend clears and refills this same list object, so the adapter
     * only needs notifyDataSetChanged and never a new list.
     */
    val mPriceList = ArrayList<Price>()
    lateinit var mPriceAdapter: HomePriceAdapter
    /**
     * Holds at most two announcement articles after initArtical. onMessageEvent indexes it by
     * App.mHomeArticlePosition, so its order must match the order that was on screen when the
     * article was clicked.
     */
    val mArticlesList = ArrayList<Article>()
    val mArticlesAdapter = ArticleAdapter(mArticlesList)
    /**
     * Retrofit service created per fragment instance; here it is called only for the banner
     * request in loadData.
     */
    val sevice = RetrofitHelper().getRetrofit()!!.create(ApiSevice::class.java)
    /**
     * Reassigned with a new adapter each time the push list loads successfully, so it is
     * uninitialised until the first such response.
     */
    private lateinit var mPushAdapter: OneSecondAdapter
    private val mPushList = ArrayList<ChuanqiPushModel>()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_home
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        // dataView keeps this state until onReceive gets HOME_DATA and calls setGone(dataView,
        // true).
        setGone(dataView, false)
        initTopTitle()
        // Must run before any home data arrives, because initRecommend calls notifyDataSetChanged
        // on the lateinit mPriceAdapter that only initAdapter assigns.
        initAdapter()
        layout_chuanqi_push_more.onClickDelay {
            startActivity<PushChuanqiActivity>()
        }
        btnArticleMore.onClick {
            startActivity<ArticleListActivity>()
        }
        btnRank.onClickDelay { //更多，跳转到打赏榜列表
            // The index is sent as the "selectItem" extra; 0, 1 and 2 follow the 总榜, 月榜, 周榜 page
            // order that loadRichBillboard builds.
            val selectItem = vp_rich_rank.currentItem
            startActivity<RankActivity>("selectItem" to selectItem)
        }
    }

    /**
     * Pairs a category tab title with its page. fragment stays null until that category's live
     * list response arrives in loadChuanqiList; bindChuanqiList puts an empty placeholder in its
     * place.
     */
    data class ChuanqiModel(val title: String, var fragment: HomeLiveItemFragment2?) {

    }

    /**
     * Creates the price adapter over mPriceList. Its click handler routes by the item's type and
     * may also report the click back to the server.
     */
    private fun initAdapter() {
        mPriceAdapter = HomePriceAdapter(mPriceList)
        mPriceAdapter.setOnItemClickListener { adapter, view, position ->
            val price = mPriceList[position]
            // An item with a null or empty url ignores the click completely, including the manage
            // check below.
            if (!price.url.isNullOrEmpty()) {
                // Type 0 opens a live room and type 1 opens a web page. Any other type opens
                // nothing but still reaches the isManage check.
                when (price.type) {
                    0 -> { //直播间
                        ActivityBuilder.startLiveActivity(context!!, price.url)
                    }
                    1 -> { //网页
                        toWebActivity(price!!.url)
                    }
                }
                if (price.isManage == 1) { //是管理
                    // Sent under the HOME_PRICE tag. onReceive has a branch only for HOME_DATA, so
                    // nothing on screen changes from this response.
                    presenter.setType(HOME_PRICE).checkPush(price.priceId)
                }
            }
        }
        rvPrice.adapter = mPriceAdapter
    }

    private fun initTopTitle() {
        // Fixed labels for the top strip. convert and the click handler both compare the label
        // text, so renaming a label means changing it in all three places.
        val data = arrayListOf("全部", "热门传奇推荐", "热门主播推荐", "颜值", "传奇")
        val mTitleAdapter = object : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_title, data) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                helper.setText(R.id.tv, item)
                val tv = helper.getView<TextView>(R.id.tv)
                // Only the first label is drawn larger and bold; every other label gets the normal
                // size and typeface.
                if (item == "全部") {
                    tv.textSize = 18f
                    tv.typeface = Typeface.DEFAULT_BOLD
                } else {
                    tv.textSize = 15f
                    tv.typeface = Typeface.DEFAULT
                }
            }
        }
        // Clicking 全部 matches no branch and does nothing. 颜值 and 传奇 post TO_LIVE_TAB with the
        // label as payload, for whichever subscriber switches tabs.
        mTitleAdapter.setOnItemClickListener { adapter, view, position ->
            var item = adapter.getItem(position) as String
            when (item) {
                "热门传奇推荐" -> {
                    startActivity<RecommendChuanqiActivity>()
                }
                "热门主播推荐" -> {
                    startActivity<RecommendAnchorActivity>()
                }
                "颜值" -> {
                    EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "颜值"))
                }
                "传奇" -> {
                    EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇"))
                }
            }
        }
        rv_top.adapter = mTitleAdapter
    }

    override fun loadData(page: Int) {
        // The page argument is not used; every call reloads the first page of each section.
        loadData()
        presenter.setType(HOME_DATA).homeData()
        sevice.getBanner(Constants.BANNER.HOME)
            .compose(RxJavaUtils().applySchedulers())
            .bindToLifecycle(this)
            .subscribe(object : Consumer<BaseResponse> {
                override fun accept(e: BaseResponse) {
                    // e.data has no fixed type, so it is serialised back to JSON and parsed again
                    // as BannerData.
                    val json = Gson().toJson(e.data)
                    val data = Gson().fromJson(json, BannerData::class.java)
                    bindBanner(data)
                }
            }, Consumer<Throwable> { })
        loadChuanqiPush()
    }

    private fun loadChuanqiPush() {
        val map = HashMap<String, Any>()
        // Asks for page 1 with four rows of type 0 push items.
        map.put("type", 0)
        map.put("page", "1")
        map.put("rows", "4")
        NetClient.api
            .getChuanqiPushList(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    // Only a successful, non-empty page replaces the list and shows layout_tj.
                    // Empty or failed responses leave both as they were.
                    if (data.isSuccess && data.data != null && !data.data!!.rows.isNullOrEmpty()) {
                        mPushList.clear()
                        mPushList.addAll(data.data!!.rows)
                        // A new adapter is built and attached each time instead of notifying the
                        // old one.
                        mPushAdapter = OneSecondAdapter(mPushList)
                        rv_push_chuanqi.adapter = mPushAdapter
                        setGone(layout_tj, true)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    private fun bindBanner(data: BannerData) {
        // Page items are the banner picture values, in the same order as data.banner, so a clicked
        // position indexes data.banner directly.
        val list = ArrayList<Any>()
        for (item in data.banner) {
            list.add(item.pic)
        }
        // With no banners, one local default image is shown so the banner never gets an empty page
        // list.
        if (list.isEmpty()) {
            list.add(R.mipmap.ic_banner_default)
        }
        cb.setPages(object : CBViewHolderCreator {
            override fun createHolder(itemView: View): NetImgHolderView {
                return NetImgHolderView(itemView)
            }

            override fun getLayoutId(): Int {
                return R.layout.item_home_banner
            }
        }, list)
            .setPageIndicator(intArrayOf(R.drawable.ic_indicator_normal, R.drawable.ic_indicator_selected))
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
            .setOnItemClickListener(object : OnItemClickListener {
                override fun onItemClick(position: Int) {
                    // When the default image is showing, data.banner is empty, so this guard makes
                    // its click do nothing.
                    if (!data.banner.isNullOrEmpty()) {
                        val banner = data.banner[position]
                        // Type 1 opens a live room and type 2 a web page. Type 3 picks a native
                        // screen by url, and only "celebrate" is matched; other urls and types do
                        // nothing.
                        when (banner.type) {
                            1 -> ActivityBuilder.startLiveActivity(context!!, banner.url)
                            2 -> toWebActivity(banner.url)
                            3 -> {
                                when (banner.url) {
                                    "celebrate" -> {
                                        startActivity<CelebrateActiveActivity>()
                                    }
                                }
                            }
                        }
                    }
                }
            })
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        val json = Gson().toJson(data.data)
        when (type) {
            // Only this branch finishes the pull-to-refresh, so the refresh indicator stops when
            // the home data arrives, not when the other requests do.
            HOME_DATA -> {
                val home = Gson().fromJson(json, HomeIndexLive::class.java)
                setGone(dataView, true)
                refreshLayout.finishRefresh(true)
                initHomeData(home)
            }
        }
    }

    /**
     * Fills each home section from one response. layout_item3 is always hidden here, whatever the
     * data.
     */
    private fun initHomeData(home: HomeIndexLive) {
        initArtical(home)
        initRecommend(home)
        initAnchorBillboard(home)
        layout_item3.visibility = View.GONE
        addNosGameToView(home)
        addShowToView(home)
    }

    private fun initRecommend(home: HomeIndexLive) {
        mPriceList.clear()
        // shuffled returns a new list, so home.priceList keeps its order. For example, 10 prices
        // give 6 distinct random ones, while 4 prices are all shown in server order.
        if (home.priceList.size > 6) {
            val subList = home.priceList.shuffled().subList(0, 6)
            mPriceList.addAll(subList)
        } else {
            mPriceList.addAll(home.priceList)
        }
        mPriceAdapter.notifyDataSetChanged()
    }

    /**
     * Runs once every category request from loadChuanqiList has reported. Categories whose
     * fragment is still null get an empty HomeLiveItemFragment2(null) page so titles and pages
     * stay aligned.
     */
    internal fun bindChuanqiList(list: ArrayList<ChuanqiModel>) {
        val titles = ArrayList<String>()
        val fragments = ArrayList<HomeLiveItemFragment2>()
        for (item in list) {
            titles.add(item.title)
            if (item.fragment == null) {
                fragments.add(HomeLiveItemFragment2(null))
            } else {
                fragments.add(item.fragment!!)
            }

        }
        // Sums the items across all pages. For example, tabs with 0, 3 and 5 items give 8, so the
        // section shows all three tabs, including the empty one. A total of 0 hides the whole
        // section.
        var size = 0
        for (i in fragments) {
            size += i.mList!!.size
        }
        if (size == 0) {
            layout_chuanqi.visibility = View.GONE
        } else {
            layout_chuanqi.visibility = View.VISIBLE
            setViewPagerAndIndicator(fragments, titles, mi1, vp1)
            layout_more_chuanqi.setOnClickListener {
                startActivity<RecommendChuanqiActivity>()
            }
        }
    }

    /**
     * Builds two fixed pages from the home data: data.anchor first, then data.hotAnchorMonthrList.
     */
    private fun initAnchorBillboard(data: HomeIndexLive) {
        //主播排行
        val fragments = arrayListOf(HomeRichRankItemFragment(data.anchor, true), HomeRichRankItemFragment(data.hotAnchorMonthrList, true))
        val titles = arrayListOf("推荐主播", "主播排行")
        setViewPagerAndIndicator(fragments, titles, mi_anchor_rank, vp_anchor_rank)
        // The more button shows when either list has entries. It passes both lists plus the
        // current page index, so Rank2Activity receives the same data already on screen.
        if (!data.anchor.isNullOrEmpty() || !data.hotAnchorMonthrList.isNullOrEmpty()) {
            btn_anchor_more.visibility = View.VISIBLE
            btn_anchor_more.onClickDelay {
                val intent = Intent(context!!, Rank2Activity::class.java)
                intent.putExtra("tjzb", data.anchor)
                intent.putExtra("zbph", data.hotAnchorMonthrList)
                intent.putExtra("selectItem", vp_anchor_rank.currentItem)
                startActivity(intent)
            }
        } else {
            btn_anchor_more.visibility = View.GONE
        }
    }

    fun loadData() {
        //加载传奇列表
        loadRecommendClass()
        //加载打赏榜
        loadRichBillboard()
    }

    /**
     * Keeps classes whose parentId is "3" in server order and stops at the second match. If fewer
     * than two match, loadChuanqiList is never called and the section keeps its current state.
     */
    private fun loadRecommendClass() { //获取传奇列表
        NetClient.api.getRecommendClass()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArrayList<RecommendClassModel>>>(context!!, false) {
                override fun success(data: RestResult<ArrayList<RecommendClassModel>>) {
                    if (data.isSuccess) {
                        val list = ArrayList<RecommendClassModel>()
                        data.data?.forEach { item ->
                            if (item.parentId == "3") {
                                list.add(item)
                                if (list.size >= 2) {
                                    loadChuanqiList(list)
                                    // forEach is inline, so this return leaves success itself,
                                    // which ends the loop after the second match.
                                    return
                                }
                            }
                        }
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    /**
     * Puts a 全部 entry with an empty classId at the front. For example, two classes become three
     * tabs and three list requests, each asking for page 1 with eight rows.
     */
    fun loadChuanqiList(list: ArrayList<RecommendClassModel>) {
        val tcm = RecommendClassModel()
        tcm.parentId = "3"
        tcm.className = "全部"
        tcm.classId = ""
        list.add(0, tcm)
        val listc = ArrayList<ChuanqiModel>()
        list.forEach {
            listc.add(ChuanqiModel(it.className, null))
        }
        // Counts finished requests, successes and failures alike. bindChuanqiList runs when the
        // count reaches listc.size, after the last of the three responses, whatever order they
        // come back in.
        var index = 0
        list.forEach {
            val model = it
            val map = HashMap<String, String>()
            map.put("page", "1")
            map.put("rows", "8")
            map.put("firstClzId", it.parentId)
            // The 全部 entry has an empty classId, so towClzId is left out and its request covers
            // the whole parent class "3".
            if (it.classId.isNotEmpty()) map.put("towClzId", it.classId)
            NetClient.api.getLiveList(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<HomeLive>>(context!!, false) {
                    override fun success(data: RestResult<HomeLive>) {
                        if (data.isSuccess) {
                            val liveList = data.data?.liveList ?: ArrayList()
                            listc.forEach {
                                // Responses are matched to tabs by className, not by position, so
                                // two classes with the same name would both receive the same list.
                                if (it.title == model.className) {
                                    it.fragment = HomeLiveItemFragment2(liveList)
                                }
                            }
                        } else {
                            toast(data.msg)
                        }
                        index++
                        if (index >= listc.size) {
                            bindChuanqiList(listc)
                        }
                    }

                    // A failed category still counts toward index. Its fragment stays null and
                    // becomes the empty placeholder, so one failure does not stop the section from
                    // binding.
                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                        index++
                        if (index == listc.size) {
                            bindChuanqiList(listc)
                        }
                    }

                    override fun end() {
                    }
                })
        }
    }

    private fun loadRichBillboard() {
        //打赏榜
        NetClient.api.getRank()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<RankModel>>(context!!, false) {
                override fun success(data: RestResult<RankModel>) {
                    if (data.isSuccess) {
                        // Page order is total, month, week; btnRank sends the current index of
                        // this pager to RankActivity.
                        val tabs = arrayListOf(HomeRichRankItemFragment(data.data!!.volvoAll), HomeRichRankItemFragment(data.data!!.volvoMonth), HomeRichRankItemFragment(data.data!!.volvoWeek))
                        val titles = arrayListOf("总榜", "月榜", "周榜")
                        setViewPagerAndIndicator(tabs, titles, mi_rich_rank, vp_rich_rank)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {

                }
            })
    }

    /**
     * Keeps only articles whose articleClz is 官方公告 and writes that filtered list back into
     * home.articleList. The section is hidden when none are left.
     */
    private fun initArtical(home: HomeIndexLive) {
        mArticlesList.clear()
        home.articleList = home.articleList.filter {
            it.articleClz == "官方公告"
        }
        layout_artical.visibility = if (home.articleList.isNullOrEmpty()) View.GONE else View.VISIBLE
        // At most the first two are shown. For example, 5 matching articles give 2 rows and 1
        // gives 1.
        if (home.articleList.size >= 2) {
            mArticlesList.addAll(home.articleList.subList(0, 2))
        } else {
            mArticlesList.addAll(home.articleList)
        }
        mArticlesAdapter.notifyDataSetChanged()
        rvArticle.adapter = mArticlesAdapter
        // Records the clicked position so that later like, unlike and comment events in
        // onMessageEvent update that same row.
        mArticlesAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity<ArticleDetailsActivity>(
                "articleId" to mArticlesList[position].articleId,
                "articleBref" to mArticlesList[position].articleBref
            )
            App.mHomeArticlePosition = position
        }
    }

    override fun onReceive(data: BaseResponse) {
    }

    /**
     * A null nostalgiaGames hides the section. Otherwise the first tab is the parent class and
     * each sub-class adds one more tab, in server order.
     */
    fun addNosGameToView(home: HomeIndexLive) {
        if (home.liveList.nostalgiaGames == null) {
            layout_item4.visibility = View.GONE
            return
        }
        layout_item4.visibility = View.VISIBLE

        val nostalgiaGames = home.liveList.nostalgiaGames!!
        val titleList = ArrayList<String>()
        val tagList = ArrayList<HomeTab>()
        tagList.add(HomeTab(nostalgiaGames.clz.firstClzName, nostalgiaGames.clz.firstClzId))
        titleList.add(nostalgiaGames.clz.firstClzName)
        for (item in nostalgiaGames.clz.towClz) {
            tagList.add(HomeTab(item.towClzName, item.towClzId))
            titleList.add(item.towClzName)
        }

        var isShowFirstData = true
        val fragmentList = ArrayList<HomeLiveItemFragment>()
        for (item in tagList) {
            val fragment = HomeLiveItemFragment()
            val bundle = Bundle()
            // Only the first page gets the already-loaded games as JSON under "data". The other
            // pages get only their class IDs in their arguments.
            if (isShowFirstData) {
                bundle.putString("data", Gson().toJson(nostalgiaGames.nostalgiaGames))
                isShowFirstData = false
            }
            bundle.putString("towClzId", item.id)
            bundle.putString("firstClzId", nostalgiaGames.clz.firstClzId)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        setViewPagerAndIndicator(fragmentList, titleList, mi4, viewPager4)
        btnMore4.onClickDelay {
            // Posts "parentName,currentTitle". For example, with parent A on tab 0 the payload is
            // "A,A", and on a sub-class tab B it is "A,B".
            val tab = nostalgiaGames.clz.firstClzName + "," + titleList[viewPager4.currentItem]
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, tab))
        }
    }

    /**
     * Same layout as addNosGameToView, but for showSite. A null showSite hides layout_item5.
     */
    fun addShowToView(home: HomeIndexLive) {
        if (home.liveList.showSite == null) {
            layout_item5.visibility = View.GONE
            return
        }
        layout_item5.visibility = View.VISIBLE

        val item = home.liveList.showSite!!
        val titleList = ArrayList<String>()
        val tagList = ArrayList<HomeTab>()
        tagList.add(HomeTab(item.clz.firstClzName, item.clz.firstClzId))
        titleList.add(item.clz.firstClzName)
        // The loop variable shadows the outer item only inside this loop. After it, item again
        // means showSite, which is why the next loop uses item2.
        for (item in item.clz.towClz) {
            tagList.add(HomeTab(item.towClzName, item.towClzId))
            titleList.add(item.towClzName)
        }
        val fragmentList = ArrayList<HomeLiveItemFragment>()
        var isShowFirstData = true
        for (item2 in tagList) {
            val fragment = HomeLiveItemFragment()
            val bundle = Bundle()
            if (isShowFirstData) {
                bundle.putString("data", Gson().toJson(item.showSite))
                isShowFirstData = false
            }
            bundle.putString("towClzId", item2.id)
            bundle.putString("firstClzId", item.clz.firstClzId)
            fragment.arguments = bundle
            fragmentList.add(fragment)
        }
        setViewPagerAndIndicator(fragmentList, titleList, mi5, viewPager5)
        btnMore5.onClickDelay {
            val tab = item.clz.firstClzName + "," + titleList[viewPager5.currentItem]
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, tab))
        }
    }

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // -1 means no home article has been opened. The LOGIN reload below still runs while no
        // position is recorded.
        if (App.mHomeArticlePosition == -1 && event.type != MessageEvent.LOGIN) return
        // Like and unlike change goodNum by exactly one on the recorded row, so
        // App.mHomeArticlePosition must still be a valid index into mArticlesList.
        when (event.type) {
            MessageEvent.TYPE_UPDATA_LIKE -> {
                var curArticle = mArticlesList[App.mHomeArticlePosition]
                curArticle.goodNum += 1
                mArticlesAdapter.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_UNLIKE -> {
                var curArticle = mArticlesList[App.mHomeArticlePosition]
                curArticle.goodNum -= 1
                mArticlesAdapter.notifyDataSetChanged()
            }
            MessageEvent.TYPE_UPDATA_COMMET -> {
                var curArticle = mArticlesList[App.mHomeArticlePosition]
                curArticle.commentNum += 1
                adapter?.notifyDataSetChanged()
            }
            MessageEvent.LOGIN -> { //登录成功
                loadData()
            }
        }
    }

    /**
     * Every tabbed section is wired through here, and it is called again whenever a section's data
     * reloads. The fragments come from the caller, and the pages live in childFragmentManager.
     */
    private fun setViewPagerAndIndicator(fragments: List<Fragment>, titles: List<String>, mi: MagicIndicator, vp: ViewPager) {
        val fm = childFragmentManager
        // This behaviour resumes only the page on screen; the other pages are held at STARTED.
        val pagerAdapter = object : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }

            override fun getItemId(position: Int): Long {
                // FragmentPagerAdapter tags each page with this id. A hash of the instance gives
                // new fragments new tags when a pager is rebound, instead of reusing pages left
                // from an older bind.
                return fragments[position].hashCode().toLong()
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titles[position]
            }
        }
        // Keeps every page alive, so switching tabs never destroys and rebuilds a list page.
        vp.offscreenPageLimit = fragments.size
        vp.setAdapter(pagerAdapter)
        val commonNavigator = CommonNavigator(context!!).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    val simplePagerTitleView = HomeColorTransitionPagerTitleView(context).apply {
                        normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                        // The title colour is the only sign of which tab is selected, because the
                        // indicator line below has zero width and height.
                        selectedColor = 0xff000000.toInt()
                        text = pagerAdapter.getPageTitle(index)
                        setOnClickListener {
                            // A title tap jumps straight to that page with no scroll animation.
                            vp.setCurrentItem(index, false)
                        }
                    }
                    return simplePagerTitleView
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    val indicator = LinePagerIndicator(context).apply {
                        lineWidth = 0f
                        lineHeight = 0f
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                    return indicator
                }


                override fun getCount(): Int {
                    return pagerAdapter.count
                }
            }
        }
        mi.navigator = commonNavigator
        // Keeps the indicator in step with swipes on the pager and with taps on the titles.
        ViewPagerHelper.bind(mi, vp)
    }
}
