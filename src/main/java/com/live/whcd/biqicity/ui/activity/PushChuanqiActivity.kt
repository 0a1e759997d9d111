/*
 * Shows four list pages in a ViewPager under a tab strip, with a row of tags above them. The tags
 * are the second-level entries of the app-wide classification entry whose firstClzId is "3".
 * Tapping a tag calls reload on every page that implements Reload, passing the tag's towClzId.
 * Tapping the selected tag again clears the selection and passes an empty string instead. initView
 * fills mFragmentList and gives the pager its adapter before the tab strip is bound to that pager.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TowClz
import com.live.whcd.biqicity.ui.adapter.HomeLiveMenuAdapter
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.ChuanqiPushList2Fragment
import com.live.whcd.biqicity.ui.fragment.ChuanqiPushListFragment
import com.live.whcd.biqicity.utils.Reload
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_taohuang_manage.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class PushChuanqiActivity : BaseTitleActivity() {

    /**
     * Holds the pages by index. instantiateItem overwrites each entry with the fragment the
     * FragmentManager actually shows, which may be a restored instance. This keeps the tag clicks'
     * reload calls aimed at the live fragments.
     */
    var mFragmentList: ArrayList<Fragment> = ArrayList<Fragment>()

    override fun getContentId(): Int {
        return R.layout.activity_taohuang_manage
    }

    override fun initData() {

    }

    override fun initView() {
        setViewPager()
        setViewPagerIndicator()
        setMenu()
    }

    private fun setMenu() {

        // If the classification or its clzList is null, no adapter is set and the tag row stays
        // empty. If several entries match, each one replaces the adapter and the last match wins.
        val classfiy = App.classfiy
        if (classfiy != null) {
            val clzList = classfiy.clzList
            if (clzList != null) {
                for (clz in clzList) {
                    if (clz.firstClzId == "3") {
                        var menuAdapter = HomeLiveMenuAdapter(clz.towClz.toMutableList())

                        // -1 means no tag is selected, so the row starts with nothing highlighted.
                        menuAdapter.selectPosition = -1
                        rv_tags.adapter = menuAdapter

                        menuAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
                            override fun onItemChildClick(
                                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                view: View,
                                position: Int
                            ) {
                                // The click acts as a toggle. For example, tapping position 2 sets
                                // selectPosition to 2 and reloads with item 2's towClzId. Tapping
                                // position 2 again resets it to -1 and reloads with "".
                                if (menuAdapter.selectPosition == position) {
                                    menuAdapter.selectPosition = -1
                                    mFragmentList.forEach {
                                        if (it is Reload) {
                                            it.reload("")
                                        }
                                    }
                                } else {
                                    menuAdapter.selectPosition = position

                                    mFragmentList.forEach {
                                        if (it is Reload) {

                                            // Looked up again for each page. The non-null
                                            // assertion throws if the adapter has no item at this
                                            // position.
                                            val clz: TowClz = menuAdapter.getItem(position)!!


                                            it.reload(clz.towClzId)
                                        }
                                    }
                                }
                                // Rebinds every row so each one is redrawn against the new
                                // selectPosition, not only the tapped row.
                                menuAdapter.notifyDataSetChanged()

                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Page order must match titleList in setViewPagerIndicator, because tab i is bound to page i.
     * Pages 0, 2 and 3 differ only by the number passed to newInstance.
     */
    private fun setViewPager() {
        mFragmentList.add(ChuanqiPushListFragment.newInstance(0))
        mFragmentList.add(ChuanqiPushList2Fragment())
        mFragmentList.add(ChuanqiPushListFragment.newInstance(3))
        mFragmentList.add(ChuanqiPushListFragment.newInstance(4))
        // With this behavior only the visible page reaches RESUMED; the other pages are held at
        // STARTED.
        val adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {
            override fun getItem(position: Int): Fragment {

                return mFragmentList[position]
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val fragment = super.instantiateItem(container, position) as Fragment
                mFragmentList[position] = fragment
                return fragment
            }

        }
        // A limit of 4 with 4 pages keeps every page instantiated once created, so they are not
        // destroyed while swiping.
        vp.offscreenPageLimit = mFragmentList.size
        vp.adapter = adapter
    }


    private fun setViewPagerIndicator() {
        val titleList = arrayListOf(
            "刚开一秒",
            "即将开服", "明天开服", "后天开服"
        )
//        note: 标签栏指标器
        val navigator = CommonNavigator(this)
        // Adjust mode spreads the four titles evenly across the strip's width.
        navigator.adjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                // 100dp is converted to pixels for this screen's density.
                simplePagerTitleView.minWidth = DensityUtil.dip2px(this@PushChuanqiActivity, 100f)
                simplePagerTitleView.normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                simplePagerTitleView.selectedColor = UiUtils.getInstance().getColor(R.color.color_ce0000)
                simplePagerTitleView.text = titleList[index]
                simplePagerTitleView.textSize = 15f
                simplePagerTitleView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        // Jumps straight to the page without a smooth-scroll animation.
                        vp.setCurrentItem(index, false)
                    }
                })
                return simplePagerTitleView
            }

            override fun getCount(): Int {
                return titleList.size
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.roundRadius = DensityUtil.dip2px(this@PushChuanqiActivity, 2f).toFloat()
                indicator.lineHeight = DensityUtil.dip2px(this@PushChuanqiActivity, 3f).toFloat()
                indicator.setColors(UiUtils.getInstance().getColor(R.color.color_ce0000))
                // The underline is as wide as the title text, not the whole tab cell.
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                return indicator
            }
        }
        // The navigator must be attached before binding, so that pager scroll and selection events
        // move the tabs and the underline.
        mi.navigator = navigator
        //把MagicIndicator和ViewPager进行绑定。
        ViewPagerHelper.bind(mi, vp)
    }

}
