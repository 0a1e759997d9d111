/*
 * Builds a scrolling home screen from independent sections: a title strip, recommended types, a
 * rotating announcement line, a banner, a short push list, tabbed live lists, recommended anchors,
 * a rank carousel and articles. A pull-to-refresh, which lazyLoadData starts automatically, calls
 * loadData, and loadData starts one request per section. Each request's success callback hands its
 * payload to a matching set or bind method, and that method builds an adapter and attaches it to a
 * view found in the fragment's layout. The tabbed live lists take two request stages, and
 * finishLoad runs at the end of that chain. Other sections fill in whenever their own responses
 * arrive and ignore failures.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.azoft.carousellayoutmanager.CarouselLayoutManager
import com.azoft.carousellayoutmanager.CarouselZoomPostLayoutListener
import com.azoft.carousellayoutmanager.CenterScrollListener
import com.bigkoo.convenientbanner.ConvenientBanner
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.NetImgHolderView
import com.live.whcd.biqicity.bean.response.ArticleListModel
import com.live.whcd.biqicity.bean.response.BannerModel
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.ChuanqiPushModel
import com.live.whcd.biqicity.bean.response.HomeLive
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.bean.response.RecommendAnchorModel
import com.live.whcd.biqicity.bean.response.RecommendClassModel
import com.live.whcd.biqicity.bean.response.RecommendTypeModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.showFire
import com.live.whcd.biqicity.ext.toWebActivity
import com.live.whcd.biqicity.helper.UserHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.activity.ArticleDetailsActivity
import com.live.whcd.biqicity.ui.activity.ArticleListActivity
import com.live.whcd.biqicity.ui.activity.CelebrateActiveActivity
import com.live.whcd.biqicity.ui.activity.PushChuanqiActivity
import com.live.whcd.biqicity.ui.activity.RankActivity
import com.live.whcd.biqicity.ui.activity.RecommendAnchorActivity
import com.live.whcd.biqicity.ui.activity.RecommendChuanqiActivity
import com.live.whcd.biqicity.ui.adapter.OneSecondAdapter
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.ui.widget.HomeColorTransitionPagerTitleView
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.UiUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.trello.rxlifecycle3.android.FragmentEvent
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.trello.rxlifecycle3.kotlin.bindUntilEvent
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlin.jvm.internal.Ref
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.startActivity
import java.util.concurrent.TimeUnit

class Home2Fragment : BaseLazyFragmentX() {

    /**
     * Handle for the repeating announcement ticker started in setGonggao. It is kept so a later
     * refresh can dispose the old ticker before it starts a new one, so two timers never advance
     * the same TextSwitcher.
     */
    private var mGonggaoInterval: Disposable? = null

    override fun getFragmentLayoutID(): Int = R.layout.fragment_home2

    /**
     * Registers the refresh listener but loads nothing itself. Data arrives only when a refresh
     * fires, either from lazyLoadData's autoRefresh or from a user pull, and both paths end in
     * loadData.
     */
    override fun initView() {
        initClicks()
        initTopTitle()
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            loadData()
        }
    }

    /**
     * Wires the section "more" buttons. These open activities or post a TO_LIVE_TAB event, and
     * need no loaded data, so they are set once when the view is created.
     */
    private fun initClicks() {
        view!!.findViewById<TextView>(R.id.layout_more_type).onClickDelay {
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇"))
        }
        view!!.findViewById<TextView>(R.id.layout_chuanqi_push_more).onClickDelay {
            startActivity<PushChuanqiActivity>()
        }
        view!!.findViewById<TextView>(R.id.btn_rank_more).onClickDelay { startActivity<RankActivity>("selectItem" to 0) }
        view!!.findViewById<TextView>(R.id.btn_rank_more).onClickDelay { startActivity<RankActivity>("selectItem" to 0) }
        view!!.findViewById<TextView>(R.id.btn_article_more).onClickDelay { startActivity<ArticleListActivity>() }
    }

    /**
     * Fills the top strip from a fixed list of five titles. The strip's content never depends on a
     * response.
     */
    private fun initTopTitle() {
        val rvTop = view!!.findViewById<RecyclerView>(R.id.rv_top)
        val list = arrayListOf("首页", "热门传奇推荐", "热门主播推荐", "颜值", "传奇")
        val adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_home_title, list) {
            override fun convert(helper: BaseViewHolder, item: String?) {
                helper.setText(R.id.tv, item)
                // "首页" is drawn larger and in the primary color, and every other title is smaller
                // and grey. The item click listener below has no branch for "首页", so tapping it
                // does nothing.
                if (item == "首页") {
                    helper.getView<TextView>(R.id.tv).textSize = 20f
                    helper.getView<TextView>(R.id.tv).setTextColor(getResColor(R.color.colorPrimary))
                } else {
                    helper.getView<TextView>(R.id.tv).textSize = 15f
                    helper.getView<TextView>(R.id.tv).setTextColor(getResColor(R.color.three))
                }
            }
        }
        // Matches on the title text, so renaming an entry in the list above also needs the
        // matching branch here. Otherwise the tap silently does nothing.
        adapter.setOnItemClickListener { adapter, view, position ->
            when (adapter.getItem(position) as String) {
                "热门传奇推荐" -> startActivity<RecommendChuanqiActivity>()
                "热门主播推荐" -> startActivity<RecommendAnchorActivity>()
                "颜值" -> EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "颜值"))
                "传奇" -> EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇"))
            }
        }
        rvTop.adapter = adapter
    }

    /**
     * One tab of the live-list pager. The title comes from a class name, and the fragment stays
     * null until that class's live-list request succeeds. bindChuanqiList later puts an empty
     * fragment in place of any null.
     */
    data class ChuanqiModel(
        val title: String,
        var fragment: HomeLiveItemFragment2?
    )

    /**
     * Only triggers the refresh animation. The SmartRefreshLayout then calls the listener set in
     * initView, which runs loadData.
     */
    override fun lazyLoadData() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh()
    }

    override fun initData() {
    }

    /**
     * Starts all eight section requests at once, with no ordering between them. Each one fills its
     * own section whenever it answers, so the sections can appear in any order.
     */
    fun loadData() {
        loadRecommendType()
        loadGonggao()
        loadBanner()
        loadOneSecond()
        loadRecommendClass()
        loadRecommendAnchor()
        loadRichRank()
        loadArticleAll()
    }

    /* ---------------------------------------------- 推荐分类列表 --- */
    private fun loadRecommendType() {
        // The list stays empty unless the response succeeds with at least one type, because a
        // failure or an empty result leaves the previous adapter in place.
        NetClient.api.getHomeType()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<ArrayList<RecommendTypeModel>>>() {
                override fun success(data: RestResult<ArrayList<RecommendTypeModel>>) {
                    // Failures and empty results are ignored, so after a failed refresh the
                    // section keeps whatever it showed before.
                    if (data.isSuccess && !data.data.isNullOrEmpty()) {
                        setRecommendType(data.data!!)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })
    }

    /**
     * Replaces the recommended-type adapter on every successful refresh, rather than updating the
     * existing one.
     */
    private fun setRecommendType(list: ArrayList<RecommendTypeModel>) {
        val adapter = object : BaseQuickAdapter<RecommendTypeModel, BaseViewHolder>(
            R.layout.item_home_type,
            list
        ) {
            override fun convert(helper: BaseViewHolder, data: RecommendTypeModel) {
                loadUrl(helper.getView(R.id.iv), data.classPic)
                helper.setText(R.id.tv, data.className)
            }
        }
        // Tapping a type switches the host to the live tab, and then asks for the second-level tab
        // named by the type's className.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RecommendTypeModel
            // The two events are posted one after the other, first the tab switch and then the
            // TO_LIVE_TAB_TOW request carrying the class name.
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB, "传奇"))
            EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB_TOW, item.className))
        }
        view!!.findViewById<RecyclerView>(R.id.rv_recommend_type).adapter = adapter
    }

    /* ---------------------------------------------- 公告 --- */
    fun loadGonggao() {
        // Requests the first page of up to ten articles in the given class. Only their titles are
        // shown, one at a time, in the TextSwitcher.
        val params = HashMap<String, Any>()
        params["firstClzId"] = "2c980fff6fb325c3016fbc6342480027"
        params["page"] = 1
        params["rows"] = 10
        NetClient.api.getGonggaoArticleList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArticleListModel>>() {
                override fun success(data: RestResult<ArticleListModel>) {
                    if (data.isSuccess && data.data != null) {
                        setGonggao(data.data!!.articleList)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * Rotates the article titles through the TextSwitcher every five seconds and makes the "find"
     * button open whichever article is currently shown. Both rely on one shared counter.
     */
    private fun setGonggao(list: List<ArticleListModel.ArticleListBean>) {
        val newList = ArrayList<String>()
        list.forEach {
            newList.add(it.articleTitle)
        }
        // With no titles, the method returns before touching the view. The old ticker and click
        // handler, if any, keep running on the previous list.
        if (newList.isEmpty()) return
        val ts = view!!.findViewById<TextSwitcher>(R.id.ts)
        // The factory creates the switcher's two child TextViews, and a ViewSwitcher holds only
        // two. The childCount check makes sure the factory is installed only on the first load,
        // not again on each refresh.
        if (ts.childCount == 0) ts.setFactory {
            val textView = TextView(context!!)
            textView.setLines(1)
            textView.ellipsize = TextUtils.TruncateAt.END
            textView.textSize = 12f
            textView.setTextColor(getResColor(R.color.three))
            textView
        }
        // A mutable counter shared by the ticker and the click listener. It counts ticks, so after
        // each tick i.element - 1 is the index of the title on screen.
        val i = Ref.IntRef()
        i.element = 0
        // Stops the previous refresh's ticker first. Without this, two intervals would both
        // advance the counter and switch titles twice as often.
        mGonggaoInterval?.dispose()
        // interval emits at once and then every five seconds. The subscription ends when the
        // fragment's view is destroyed, so it never touches a view that is gone.
        mGonggaoInterval = Observable.interval(0L, 5L, TimeUnit.SECONDS)
            .bindUntilEvent(this, FragmentEvent.DESTROY_VIEW)
            .subscribe(Consumer {
                // interval delivers on a background scheduler, so the view update is moved to the
                // UI thread. Each tick shows newList[i % size] and then increments i. Example:
                // with three titles, the ticks show indices 0, 1, 2, 0 and so on.
                requireActivity().runOnUiThread {
                    view!!.findViewById<TextSwitcher>(R.id.ts).setText(newList[(i.element++) % newList.size])
                }
            })
        // Opens the article currently on screen, using the same index arithmetic as the ticker.
        // The index into list matches newList because newList was built from list in the same
        // order.
        view!!.findViewById<TextView>(R.id.layout_find_gonggao).onClickDelay {
            val intent = Intent(context!!, ArticleDetailsActivity::class.java)
            // Example: with 3 titles after 4 ticks, i is 4, so (4-1)%3 = 0, which is the title
            // shown by the fourth tick. Before the first tick i is 0 and Kotlin's % gives -1,
            // which the next line clamps to 0.
            var si = (i.element - 1) % newList.size
            if (si < 0) si = 0
            intent.putExtra("articleId", list[si].articleId)
            intent.putExtra("articleBref", list[si].articleBref)
            startActivity(intent)
        }
    }

    /* ---------------------------------------------- 轮播图 --- */
    private fun loadBanner() {
        NetClient.api.getBanner(Constants.BANNER.HOME)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BannerModel>>() {
                override fun success(data: RestResult<BannerModel>) {
                    if (data.isSuccess && data.data != null) {
                        bindBanner(data.data!!)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * Builds banner pages from picture URLs. The list is typed Any, so it can hold either URL
     * strings or a drawable resource id.
     */
    private fun bindBanner(bannerData: BannerModel) {
        val list = arrayListOf<Any>()
        bannerData.banner.forEach {
            list.add(it.picUrl)
        }
        // With no banners, a single default image is shown so the banner view is never empty. That
        // placeholder has no entry in bannerData.banner, which is why the click handler checks the
        // list first.
        if (list.isEmpty()) {
            list.add(R.mipmap.ic_banner_default)
        }
        view!!.findViewById<ConvenientBanner>(R.id.cb)
            .setPages(object : CBViewHolderCreator {
                override fun createHolder(itemView: View): NetImgHolderView {
                    return NetImgHolderView(itemView)
                }

                override fun getLayoutId(): Int {
                    return R.layout.item_home_banner
                }
            }, list)
            .setPageIndicator(
                intArrayOf(
                    R.drawable.ic_indicator_normal,
                    R.drawable.ic_indicator_selected
                )
            )
            .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_RIGHT)
            .setOnItemClickListener {
                // The guard keeps clicks on the default placeholder from indexing an empty banner
                // list. With real banners, the page index `it` lines up with bannerData.banner
                // because pages were built from it in order.
                if (!bannerData.banner.isNullOrEmpty()) {
                    val bean = bannerData.banner[it]
                    // type 1 opens a live room by url, type 2 opens the url in the web activity,
                    // and type 3 matches a fixed keyword. Any other type, or a type-3 url other
                    // than "celebrate", does nothing.
                    when (bean.type) {
                        1 -> ActivityBuilder.startLiveActivity(context!!, bean.url)
                        2 -> toWebActivity(bean.url!!)
                        3 -> {
                            when (bean.url) {
                                "celebrate" -> startActivity<CelebrateActiveActivity>()
                            }
                        }
                    }
                }
            }
    }

    /* ---------------------------------------------- 1秒传奇列表 --- */
    private fun loadOneSecond() {
        // Asks for the first page of four push entries of type 0.
        val params = HashMap<String, Any>()
        params["type"] = 0
        params["page"] = "1"
        params["rows"] = "4"
        NetClient.api.getChuanqiPushList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object :
                NetResponse<RestResult<BasePageModel2<ChuanqiPushModel>>>() {
                override fun success(data: RestResult<BasePageModel2<ChuanqiPushModel>>) {
                    if (data.isSuccess && data.data != null) {
                        setOneSeconds(data.data!!.rows)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * A new OneSecondAdapter is built on each refresh, and the visibility of the wrapping layout
     * is set from whether the list has any entries.
     */
    private fun setOneSeconds(list: List<ChuanqiPushModel>) {
        val adapter = OneSecondAdapter(list)
        view!!.findViewById<RecyclerView>(R.id.rv_push_chuanqi).adapter = adapter
        view!!.findViewById<LinearLayout>(R.id.layout_one_second).setGone(list.isNotEmpty())
    }

    /* ---------------------------------------------- 传奇列表 --- */
    private fun loadRecommendClass() {
        // First stage of the tabbed live lists. It fetches all classes and keeps those whose
        // parentId is "3", which become the tabs.
        NetClient.api.getRecommendClass()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(
                object :
                    NetResponse<RestResult<ArrayList<RecommendClassModel>>>(context!!, false) {
                    override fun success(data: RestResult<ArrayList<RecommendClassModel>>) {
                        // finishLoad below runs when the response is unsuccessful, when data is
                        // null, or when fewer than two matching classes are found. In those cases
                        // the section is not rebuilt, but the refresh still ends.
                        if (data.isSuccess) {
                            val newList = ArrayList<RecommendClassModel>()
                            data.data?.forEach {
                                if (it.parentId == "3") {
                                    newList.add(it)
                                    // forEach is inline, so this return leaves success() itself.
                                    // That skips finishLoad here, and the loadChuanqiList chain
                                    // calls it later. Only the first two matching classes are
                                    // used, and any further ones are ignored.
                                    if (newList.size >= 2) {
                                        loadChuanqiList(newList)
                                        return
                                    }
                                }
                            }
                        }
                        finishLoad()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        finishLoad()
                    }
                }
            )
    }

    /**
     * Second stage. It adds an "全部" tab in front and sends one live-list request per tab, all in
     * parallel. Once every request has ended, it binds the pager. With the two classes from
     * loadRecommendClass there are three tabs and three requests.
     */
    fun loadChuanqiList(list: ArrayList<RecommendClassModel>) {
        val qbClass = RecommendClassModel()
        qbClass.parentId = "3"
        qbClass.className = "全部"
        qbClass.classId = ""
        // The "全部" entry has an empty classId, so its request below carries no towClzId and
        // filters only by parentId "3".
        list.add(0, qbClass)
        val newList = ArrayList<ChuanqiModel>()
        list.forEach {
            newList.add(ChuanqiModel(it.className, null))
        }
        // Counts finished requests across all the parallel subscriptions. The pager is bound only
        // when the count reaches newList.size, so this relies on end() being called exactly once
        // per request.
        val i = Ref.IntRef()
        i.element = 0
        list.forEach { bean ->
            val params = HashMap<String, String>()
            params["page"] = "1"
            params["rows"] = "8"
            // Each request asks for up to eight lives in the tab's first-level class.
            params["firstClzId"] = bean.parentId
            // The second-level filter is added only for real classes, so the "全部" tab sends no
            // towClzId.
            if (bean.classId.isNotEmpty()) {
                params["towClzId"] = bean.classId
            }
            NetClient.api.getLiveList(params)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<HomeLive>>(context!!, false) {
                    override fun success(data: RestResult<HomeLive>) {
                        if (data.isSuccess) {
                            // A success with null data still creates a fragment, with an empty
                            // list. A failed request leaves the tab's fragment null.
                            val liveList = data.data?.liveList ?: arrayListOf()
                            // Tabs are matched by title. If two classes share a className, both
                            // tabs receive the fragment of whichever response arrives last.
                            newList.forEach {
                                if (it.title == bean.className) {
                                    it.fragment = HomeLiveItemFragment2(liveList)
                                }
                            }
                        }
                    }

                    // Runs for every request whatever its outcome, so a failed tab does not stall
                    // the pager. Example: with three tabs, the third end() call makes i.element 3,
                    // which triggers finishLoad and bindChuanqiList.
                    override fun end() {
                        i.element++
                        if (i.element >= newList.size) {
                            finishLoad()
                            bindChuanqiList(newList)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {}
                })
        }
    }

    /**
     * Refresh completion and mHasLoaded are set only here. This runs after all chuanqi tab
     * requests end or when the class request fails or yields too few classes; other sections do
     * not affect it.
     */
    private fun finishLoad() {
        view!!.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
        mHasLoaded = true
    }

    /**
     * Converts the tab models into parallel title and fragment lists. It hides the whole section
     * when no tab has any live, and otherwise rebuilds the pager and indicator.
     */
    private fun bindChuanqiList(list: ArrayList<ChuanqiModel>) {
        val newTitles = ArrayList<String>()
        val newFragments = ArrayList<HomeLiveItemFragment2>()

        list.forEach {
            newTitles.add(it.title)
            if (it.fragment == null) {
                newFragments.add(HomeLiveItemFragment2(null))
            } else {
                newFragments.add(it.fragment!!)
            }
        }
        // Adds up the live counts of all tabs. A null mList counts as zero.
        var size = 0
        newFragments.forEach {
            size += it.mList?.size ?: 0
        }
        // Example: three tabs with 0, 0 and 2 lives give a size of 2, so the section is shown. If
        // every request failed or came back empty, the size is 0 and the section is hidden.
        if (size == 0) {
            view!!.findViewById<LinearLayout>(R.id.layout_chuanqi).visibility = View.GONE
        } else {
            view!!.findViewById<LinearLayout>(R.id.layout_chuanqi).visibility = View.VISIBLE
            setViewPagerAndIndicator(
                newFragments, newTitles,
                view!!.findViewById(R.id.mi_chuanqi),
                view!!.findViewById(R.id.vp_chuanqi)
            )
            view!!.findViewById<TextView>(R.id.layout_more_chuanqi).setOnClickListener {
                startActivity<RecommendChuanqiActivity>()
            }
        }
    }

    /**
     * Attaches a fresh FragmentPagerAdapter and MagicIndicator navigator built from the given
     * lists. titles and fragments must be the same length and in the same order, because both are
     * indexed by page position.
     */
    private fun setViewPagerAndIndicator(
        fragments: List<Fragment>,
        titles: List<String>,
        mi: MagicIndicator,
        vp: ViewPager
    ) {
        // Child fragments belong to this fragment's childFragmentManager. With this behavior, only
        // the current page is resumed and the other pages are held at STARTED.
        val mAdapter = object : FragmentPagerAdapter(childFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int) = fragments[position]

            override fun getCount() = fragments.size

            override fun getPageTitle(position: Int) = titles[position]

            // FragmentPagerAdapter tags the fragments it adds with getItemId. Using the identity
            // of each fragment object gives every refresh's new fragments new ids, so the manager
            // does not hand back the old fragments cached for the same positions.
            override fun getItemId(position: Int) = System.identityHashCode(fragments[position]).toLong()
        }
        // Keeps every tab's page attached, so switching tabs does not destroy and rebuild pages.
        vp.offscreenPageLimit = fragments.size
        vp.adapter = mAdapter

        val commonNavigator = CommonNavigator(context!!)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val colorTransitionPagerTitleView = HomeColorTransitionPagerTitleView(context)
                colorTransitionPagerTitleView.normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                colorTransitionPagerTitleView.selectedColor = Color.BLACK
                colorTransitionPagerTitleView.text = mAdapter.getPageTitle(index)
                // Tapping a title jumps to its page without a scroll animation.
                // ViewPagerHelper.bind below keeps the indicator in sync with swipes.
                colorTransitionPagerTitleView.setOnClickListener { vp.setCurrentItem(index, false) }
                return colorTransitionPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // A zero-size line makes the indicator invisible, so the selected tab is shown
                // only by the title color moving from grey to black.
                indicator.lineWidth = 0f
                indicator.lineHeight = 0f
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }

            override fun getCount(): Int {
                return mAdapter.count
            }
        }
        mi.navigator = commonNavigator
        ViewPagerHelper.bind(mi, vp)
    }

    /* ---------------------------------------------- 主播列表 --- */
    private fun loadRecommendAnchor() {
        // Fills the recommended anchor list. Failures and null data leave the previous list as it
        // was.
        NetClient.api.getRecommendAnchor()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<RecommendAnchorModel>>() {
                override fun success(data: RestResult<RecommendAnchorModel>) {
                    if (data.isSuccess && data.data != null) {
                        setRecommendAnchor(data.data!!.anchorList)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * Each row's user area opens the anchor's live room, and its follow area follows the user
     * after a login check. Both are child clicks, so the whole row has no click action of its own.
     */
    private fun setRecommendAnchor(list: List<RecommendAnchorModel.AnchorListBean>) {
        val adapter = object : BaseQuickAdapter<RecommendAnchorModel.AnchorListBean, BaseViewHolder>(
            R.layout.item_recommend_anchor,
            list
        ) {
            override fun convert(helper: BaseViewHolder, data: RecommendAnchorModel.AnchorListBean) {
                loadAvatar(helper.getView(R.id.iv_avatar), data.userPic)
                helper.setText(R.id.tv_title, data.userName)
                helper.setText(R.id.tv_type, data.liveTag)
                // BaseViewHolder.setGone makes the living badge visible only when liveStatus is 1,
                // and gone otherwise.
                helper.setGone(R.id.iv_living, data.liveStatus == 1)
                helper.addOnClickListener(R.id.layout_user)
                helper.addOnClickListener(R.id.layout_follow)
            }
        }
        // Child clicks arrive here only for the two view ids registered in convert.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RecommendAnchorModel.AnchorListBean
            when (view.id) {
                R.id.layout_user -> ActivityBuilder.startLiveActivity(context!!, item.anchorId)
                R.id.layout_follow -> {
                    // When the user is not logged in, checkLogin is given the child fragment
                    // manager and no follow request is sent. Otherwise, the clicked view's text
                    // changes only if followUser reports success.
                    if (UserHelper.checkLogin(childFragmentManager)) {
                        UserHandleHelper.followUser(context!!, item.userId) {
                            if (it) {
                                (view as TextView).text = "已关注"
                            }
                        }
                    }
                }
            }
        }
        view!!.findViewById<RecyclerView>(R.id.rv_recommend_anchor).adapter = adapter
    }

    /* ---------------------------------------------- 榜单 --- */
    private fun loadRichRank() {
        // Fills the rank carousel from the volvoAll list of the rank response.
        NetClient.api.getRank()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<RankModel>>() {
                override fun success(data: RestResult<RankModel>) {
                    if (data.isSuccess && data.data != null) {
                        setRichRank(data.data!!.volvoAll)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * Stamps each entry with its original rank, reorders the list so the top entry sits at
     * position 1, and shows it in a three-item zoom carousel centered on that entry.
     */
    private fun setRichRank(list: ArrayList<RankModel.Rank>) {
        // num keeps the rank from before the reordering, so the medal images below follow true
        // rank rather than position. Example: after the reorder, position 0 holds num 1, which
        // gets the second-place image.
        list.forEachIndexed { index, rank ->
            rank.num = index
        }
        // Moves the second-ranked entry to the front and drops the now-duplicated copy, so the
        // first-ranked entry sits at position 1. Example: [A0, A1, A2, A3] becomes [A1, A0, A1,
        // A2, A3], then [A1, A0, A2, A3]. Lists with fewer than two entries are left as they are.
        if (list.size >= 2) {
            list.add(0, list[1])
            list.removeAt(2)
        }
        val adapter = object : BaseQuickAdapter<RankModel.Rank, BaseViewHolder>(
            R.layout.item_rank_card,
            list
        ) {
            override fun convert(helper: BaseViewHolder, data: RankModel.Rank) {
                loadAvatar(helper.getView(R.id.iv_avatar), data.pic)
                helper.setText(R.id.tv_title, data.userName)
                helper.setText(R.id.tv_money, "消费银票:" + showFire(data.money))
                // Only the top three ranks get a medal image. For the rest, resource 0 clears any
                // image left from a recycled row.
                when (data.num) {
                    0 -> helper.setImageResource(R.id.iv_rank, R.mipmap.ic_rank_1)
                    1 -> helper.setImageResource(R.id.iv_rank, R.mipmap.ic_rank_2)
                    2 -> helper.setImageResource(R.id.iv_rank, R.mipmap.ic_rank_3)
                    else -> helper.setImageResource(R.id.iv_rank, 0)
                }
                helper.addOnClickListener(R.id.tv_chat)
                helper.addOnClickListener(R.id.tv_follow)
            }
        }
        // Both chat and follow need a logged-in user, and the login check runs before the view id
        // is examined.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RankModel.Rank

            if (UserHelper.checkLogin(childFragmentManager)) {
                when (view.id) {
                    R.id.tv_chat -> {
                        ActivityBuilder.startChatC2CActivity(context!!, item.userId, item.userName)
                    }
                    R.id.tv_follow -> {
                        UserHandleHelper.followUser(context!!, item.userId) {
                            if (it) {
                                (view as TextView).text = "已关注"
                            }
                        }
                    }
                }
            }
        }
        // A tap anywhere else on the card opens the user's detail page.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as RankModel.Rank
            ActivityBuilder.startUserDetailActivity(context!!, item.userId)
        }

        // With at most three visible items and a zoom listener, the centered card is enlarged.
        // CenterScrollListener snaps the scroll so a card always ends up centered.
        val carouselLayoutManager = CarouselLayoutManager(CarouselLayoutManager.HORIZONTAL)
        carouselLayoutManager.maxVisibleItems = 3
        carouselLayoutManager.setPostLayoutListener(CarouselZoomPostLayoutListener())
        view!!.findViewById<RecyclerView>(R.id.rv_rich).addOnScrollListener(CenterScrollListener())
        view!!.findViewById<RecyclerView>(R.id.rv_rich).layoutManager = carouselLayoutManager
        view!!.findViewById<RecyclerView>(R.id.rv_rich).setHasFixedSize(true)
        view!!.findViewById<RecyclerView>(R.id.rv_rich).adapter = adapter
        // Position 1 holds the first-ranked entry after the reorder, so the carousel opens
        // centered on it, with second place on the left and third on the right.
        view!!.findViewById<RecyclerView>(R.id.rv_rich).scrollToPosition(1)
    }

    /* ---------------------------------------------- 主题列表 --- */
    private fun loadArticleAll() {
        // Reuses the announcement endpoint with an empty class id, asking for the first page of
        // three articles.
        val params = HashMap<String, Any>()
        params["firstClzId"] = ""
        params["page"] = 1
        params["rows"] = 3
        NetClient.api.getGonggaoArticleList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<ArticleListModel>>() {
                override fun success(data: RestResult<ArticleListModel>) {
                    if (data.isSuccess && data.data != null) {
                        setArticle(data.data!!.articleList)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {}
            })
    }

    /**
     * Shows the articles with title, time, class, summary and cover. Tapping one opens its details
     * with the same extras that the announcement button sends.
     */
    private fun setArticle(list: List<ArticleListModel.ArticleListBean>) {
        val adapter = object : BaseQuickAdapter<ArticleListModel.ArticleListBean, BaseViewHolder>(
            R.layout.item_article_new,
            list
        ) {
            override fun convert(helper: BaseViewHolder, data: ArticleListModel.ArticleListBean) {
                helper.setText(R.id.tv_title, data.articleTitle)
                    .setText(R.id.tv_date, data.articleTime.toString())
                    .setText(R.id.tv_tag, data.articleClz.toString())
                    .setText(R.id.tv_message, data.articleBref.toString())
                loadUrl(helper.getView(R.id.iv_cover), data.articlePic)
            }
        }
        // ArticleDetailsActivity receives both articleId and articleBref, matching the intent
        // built in setGonggao.
        adapter.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as ArticleListModel.ArticleListBean
            val intent = Intent(context!!, ArticleDetailsActivity::class.java)
            intent.putExtra("articleId", item.articleId)
            intent.putExtra("articleBref", item.articleBref)
            startActivity(intent)
        }
        view!!.findViewById<RecyclerView>(R.id.rv_article).adapter = adapter
    }
}
