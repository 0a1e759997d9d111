/*
 * Builds the live home screen's category tabs: a fixed first tab, then one per first-level class
 * from HomeLiveClassify, each backed by a LiveListFragment and shown in a ViewPager with a
 * MagicIndicator strip. The classes come from App.classfiy when it is already set; otherwise they
 * are requested through the presenter, and the reply is handled in onReceive. initClassify
 * rebuilds the tab titles and fragments together so their indexes match, then wires the adapter
 * and navigator. The selected page is found by tab name into mIndex, from App.fristTab during
 * setup and later from TO_LIVE_TAB events.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.HomeLiveClassify
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.activity.SearchLiveActivity
import com.live.whcd.biqicity.ui.adapter.MyFragementPagerAdapter
import com.live.whcd.biqicity.ui.base.BaseFragment
import com.live.whcd.biqicity.ui.widget.LiveColorTransitionPagerTitleView
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil
import kotlinx.android.synthetic.main.fragment_home_live.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.sdk27.coroutines.onClick

class HomeLiveFragment : BaseFragment() {

    /**
     * Set to true in initView before any build; initClassify applies App.fristTab only while this
     * is true, and nothing shown resets it.
     */
    var init: Boolean = false
    /**
     * Parallel with fragments: tabs[i] is the title of fragments[i], and initClassify clears and
     * refills both together.
     */
    val tabs: ArrayList<String> by lazy { arrayListOf<String>() }
    val fragments: ArrayList<androidx.fragment.app.Fragment> by lazy { arrayListOf<androidx.fragment.app.Fragment>() }
    var mClassifys: HomeLiveClassify? = null
    override fun getLayoutResId(): Int {
        return R.layout.fragment_home_live
    }

    override fun initView(savedInstanceState: Bundle?, layoutView: View) {
        init = true
        // A cached classification builds the tabs at once; otherwise the tabs stay empty until the
        // requested data reaches onReceive.
        if (App.classfiy != null) {
            var json = App.classfiy
            initClassify(json!!)
        } else {
            presenter.setType_2(0).getLiveClz()
        }
        btnSearch.onClick {
            val pairs = arrayOf<Pair<String, Any?>>()
            AnkoInternals.internalStartActivity(requireActivity(), SearchLiveActivity::class.java, pairs)
        }

    }

    override fun loadData(page: Int) {

    }

    override fun onReceive(data: BaseResponse) {
        // Serializing data.data and parsing it back turns the untyped payload into a
        // HomeLiveClassify.
        var json = Gson().toJson(data.data)
        var classfiy = Gson().fromJson<HomeLiveClassify>(json, HomeLiveClassify::class.java)
        initClassify(classfiy)


    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }

    private fun initClassify(classifys: HomeLiveClassify) {
        mClassifys = classifys
        tabs.clear()
        fragments.clear()
        // The leading tab always exists, even with an empty clzList, and uses classifyId "0".
        tabs.add("全部")
        fragments.add(LiveListFragment().apply {
            arguments = Bundle().apply {
                putString("classifyId", "0")
            }
        })
        for (clz in classifys.clzList) {
            tabs.add(clz.firstClzName)
            val fragment = LiveListFragment()
            val bundle = Bundle()
            // Second-level classes are passed as JSON only when present, so the child fragment may
            // find no "classifys" argument.
            if (clz.towClz != null) {
                bundle.putString("classifys", Gson().toJson(clz.towClz))
            }
            // fristTab has the form "firstTabName,secondTabName"
            if (init && !App.fristTab.isNullOrEmpty() && App.fristTab!!.split(",").size > 1) {
                bundle.putString("towName", App.fristTab!!.split(",")[1])
            }
            bundle.putString("classifyId", clz.firstClzId)
            fragment.arguments = bundle
            fragments.add(fragment)
        }
        childFragmentManager?.let {
            val adapter = MyFragementPagerAdapter(it, tabs, fragments)
            viewPager.adapter = adapter
            // A limit equal to the page count keeps every LiveListFragment alive instead of
            // recreating it on swipe.
            viewPager.offscreenPageLimit = fragments.size
            // Throws if the fragment is not attached to a context when the classification arrives.
            val commonNavigator = CommonNavigator(context!!)
            val color = UiUtils.getInstance().getColor(R.color.main_color)
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getIndicator(context: Context?): IPagerIndicator {
                    val indicator = LinePagerIndicator(context)
                    DensityUtil.dip2px(context!!, 3F).let {
                        indicator.lineHeight = it.toFloat()
                        indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                        indicator.roundRadius = it.toFloat()
                        indicator.setColors(color)
                    }
                    return indicator

                }

                override fun getTitleView(context: Context?, index: Int): IPagerTitleView {
                    val inflater = LiveColorTransitionPagerTitleView(context)
                    inflater.normalColor = UiUtils.getInstance().getColor(R.color.color_333)
                    inflater.selectedColor = color
                    // Titles come from the adapter, which was given the same tabs list, so index i
                    // matches the page.
                    inflater.text = adapter.getPageTitle(index)
                    inflater.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View?) {
                            // Passing false jumps to the page without a scroll animation.
                            viewPager.setCurrentItem(index, false)
                        }
                    })
                    return inflater

                }

                override fun getCount(): Int = adapter.count
            }
            mi.navigator = commonNavigator
            ViewPagerHelper.bind(mi, viewPager)
            // Only the part before the comma is matched; if no tab has that name, mIndex keeps its
            // earlier value, which starts at 0.
            if (init && !App.fristTab.isNullOrEmpty()) {
                val fristTabs = App.fristTab!!.split(",")
                for (i in 0 until tabs.size) {
                    if (tabs[i] == fristTabs[0]) {
                        mIndex = i
                        break
                    }
                }
                tabs.indexOf("page")
                viewPager.currentItem = mIndex
            }

        }


    }

    /**
     * Shared by initClassify and onMessageEvent; it holds the last matched tab index.
     */
    var mIndex: Int = 0

    override fun onMessageEvent(event: MessageEvent) {
        super.onMessageEvent(event)
        // Event data has the form "firstName,secondName"; "Music,0" selects the Music tab and
        // posts nothing more, while "Music,Piano" also posts Piano. Without a comma, split[0] is
        // the whole string.
        if (event.type == MessageEvent.TO_LIVE_TAB) {
            val tabName = event.data as String
            val split = tabName.split(",")
            for (i in 0 until tabs.size) {
                if (tabs[i] == split[0]) {
                    mIndex = i
                    break
                }
            }

            if (split.size > 1) {
                val towName = split[1]
                if (towName != "0")
                    // The second-level name is posted before this fragment changes its current
                    // page.
                    EventBus.getDefault().post(MessageEvent(MessageEvent.TO_LIVE_TAB_TOW, towName))
            }
            tabs.indexOf(tabName[0].toString())
            viewPager.currentItem = mIndex
        }
    }
}
