/*
 * Hosts four activity tabs in a ViewPager under a MagicIndicator title bar. initData runs
 * initView, which fills the pager and binds the titles before jumping to the page named by the
 * "params" int extra, so the adapter is set when setCurrentItem runs. The fragment list and the
 * title list are read by index by two separate adapters, so both must keep the same order and
 * count of four. Tapping a title and swiping both move the pager, and the ViewPagerHelper binding
 * keeps the titles and indicator line in step.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.os.Bundle

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.ActiveCenterCelebratetFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterPacketCenterFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterSigntFragment
import com.live.whcd.biqicity.ui.fragment.ActiveCenterTurntFragment
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil

import kotlinx.android.synthetic.main.activity_celebrate_center.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * @className: 活动中心
 */
class ActiveCenterActivity : BaseActivity() {


    /**
     * Page indexes for the "params" extra, matching the fragment order in setViewPager; the fourth
     * page, index 3, has no constant.
     */
    companion object {
        const val SHOW_CELEBRATE = 0
        const val SHOW_PACKET = 1
        const val SHOW_SIGN = 2

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_celebrate_center
    }

    override fun initData(savedInstanceState: Bundle?) {
        initView()

    }


    private fun initView() {
        setViewPager()
        setViewPagerIndicator()
        // A missing extra falls back to the first page; ViewPager clamps an out-of-range value to
        // a valid page, and false skips the scroll animation.
        var position = intent.getIntExtra("params", SHOW_CELEBRATE)
        vp!!.setCurrentItem(position, false)
    }

    /**
     * Creates the four fragments once and hands out the same instances by index; the offscreen
     * limit equal to the list size keeps every page alive after it is first built, so switching
     * tabs never destroys a page.
     */
    private fun setViewPager() {
        //viewpager填充
        val fragmentArrayList =
            arrayListOf(
                ActiveCenterCelebratetFragment(), ActiveCenterPacketCenterFragment(),
                ActiveCenterSigntFragment(), ActiveCenterTurntFragment()
            )

        // With this behavior only the visible page's fragment is resumed; the other pages stay
        // started.
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(i: Int): Fragment {
                return fragmentArrayList[i]
            }

            override fun getCount(): Int {
                return fragmentArrayList.size
            }
        }

        //设置缓存页面数
        vp.setOffscreenPageLimit(fragmentArrayList.size)
        vp.adapter = adapter
    }

    private fun setViewPagerIndicator() {
        val tabTitles = arrayListOf("庆典活动", "红包活动", "签到活动", "抽奖活动")
        val commonNavigator = CommonNavigator(this)
        // With adjust mode off, titles keep their own width and the bar scrolls instead of
        // splitting the screen width evenly.
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return tabTitles.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {

                val titleView = ColorTransitionPagerTitleView(context)
                // 100dp is converted to pixels for the device density, so each title is at least
                // that wide.
                titleView.minWidth = DensityUtil.dip2px(this@ActiveCenterActivity, 100F)
                titleView.normalColor = UiUtils.getInstance().getColor(R.color.color_999)
                titleView.selectedColor = UiUtils.getInstance().getColor(R.color.color_ce0000)
                titleView.text = tabTitles[index]
                titleView.textSize = 15F
                // A tap jumps straight to the matching page; the highlight follows through the
                // page-change binding.
                titleView.setOnClickListener {
                    vp.setCurrentItem(index, false)
                }
                return titleView

            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val linePagerIndicator = LinePagerIndicator(context)
                // The 2dp radius and 3dp height are converted to whole pixels, then to Float as
                // the indicator expects.
                linePagerIndicator.roundRadius = DensityUtil.dip2px(this@ActiveCenterActivity, 2F).toFloat();
                linePagerIndicator.lineHeight = DensityUtil.dip2px(this@ActiveCenterActivity, 3F).toFloat();
                linePagerIndicator.setColors(UiUtils.getInstance().getColor(R.color.color_ce0000))
                // Wrap-content mode makes the line as wide as the selected title's text rather
                // than the whole tab.
                linePagerIndicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT)
                return linePagerIndicator
            }
        }

        mi!!.navigator = commonNavigator
        // bind registers a page-change listener on vp that forwards scrolls and selections to mi,
        // so swipes also update the titles and line.
        ViewPagerHelper.bind(mi, vp)
    }

    /**
     * Both onReceive overrides are empty; responses delivered to this screen are ignored.
     */
    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
