/*
 * Hosts a tab pager whose list pages depend on login state: two fixed pages always, plus two more
 * while a user token exists. The `mTitles` and `mFragments` lists feed both the tab strip adapter
 * and the pager adapter, so they must grow and shrink together in the same order. Setup runs from
 * `initView`, which registers for bus events before building tabs. Later LOGIN and LOGIN_OUT
 * events add or drop the extra pages and refresh both adapters. A floating button opens the
 * publish screen behind a login check.
 */
package com.live.whcd.biqicity.ui.fragment

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.PublishWanbaActivity
import com.live.whcd.biqicity.ui.activity.WanbaListFragment
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.ui.widget.TrendPagerTitleView
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class HomeWanbaFragment : BaseLazyFragmentX() {
    /**
     * Index N in this list is the title for index N in `mFragments`, since both adapters look them
     * up by the same position.
     */
    private val mTitles: ArrayList<String> = arrayListOf("话题", "全部")
    /**
     * Starts with two pages, so index 1 is the second fixed page, which later code selects by
     * default.
     */
    private val mFragments: ArrayList<Fragment> = arrayListOf(TopicListFragment.newInstance(), WanbaListFragment.newInstance("all"))
    private val mFocusListFragment by lazy { WanbaListFragment.newInstance("follow") }
    private val mPraiseListFragment by lazy { WanbaListFragment.newInstance("like") }
    private val mAtListFragment by lazy { WanbaListFragment.newInstance("at") }
    // Tab count once the logged-in tabs have been added
    private val MaxItemSize: Int = 4

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_home_wanba
    }

    override fun initView() {
        // Registration must come before tab setup so LOGIN and LOGIN_OUT events reach `event`; it
        // is undone in `onDestroy`.
        EventBus.getDefault().register(this)
        initFragments()
        initClick()
    }

    private fun initClick() {
        requireView().findViewById<FloatingActionButton>(R.id.layout_publish).onLoginClickDelay {
            startActivity(Intent(requireContext(), PublishWanbaActivity::class.java))
        }
    }

    private fun initFragments() {
        // A non-empty token counts as logged in, giving four tabs from the start instead of two.
        if (UserHelper.getUserToken().isNotEmpty()) {
            addFragment()
        }
        mCommonNavigator = CommonNavigator(requireContext())
        val normalColor = UiUtils.getInstance().getColor(R.color.color_333)
        val colorWhite = UiUtils.getInstance().getColor(R.color.white)
        val colorRed = UiUtils.getInstance().getColor(R.color.main_color)
        mCommonNavigator.adapter = object : CommonNavigatorAdapter() {
            // Reads the list size on each call, so `notifyDataSetChanged` picks up titles added or
            // removed later.
            override fun getCount(): Int = mTitles.size
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return TrendPagerTitleView(context).apply {
                    this.normalColor = normalColor
                    this.selectedColor = colorRed
                    textSize = 15f
                    text = mTitles[index]
                    // Jumps straight to the tapped page without a scroll animation.
                    setOnClickListener { requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(index, false) }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                val indicator = LinePagerIndicator(context)
                // One 3dp value, converted to pixels, sets both the line height and the corner
                // radius, giving a rounded bar.
                val dp3 = DensityUtil.dip2px(context, 3f).toFloat()
                indicator.lineHeight = dp3
                indicator.mode = LinePagerIndicator.MODE_WRAP_CONTENT
                indicator.roundRadius = dp3
                indicator.setColors(colorWhite)
                return indicator
            }
        }
        // With this behaviour, only the visible page is moved to the resumed state; the others
        // stop at started.
        mPagerAdapter = object : FragmentPagerAdapter(childFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getCount(): Int = mFragments.size
            override fun getItem(position: Int): Fragment = mFragments[position]
            override fun getPageTitle(position: Int): CharSequence? = mTitles[position]
        }
        // Uses the page count at setup time, either 2 or 4, so all of those pages stay loaded.
        requireView().findViewById<ViewPager>(R.id.vp).offscreenPageLimit = mFragments.size
        requireView().findViewById<ViewPager>(R.id.vp).adapter = mPagerAdapter
        requireView().findViewById<MagicIndicator>(R.id.mi).navigator = mCommonNavigator
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.mi), requireView().findViewById<ViewPager>(R.id.vp))
        // Opens on the second fixed page rather than the first.
        requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(1)
    }

    /**
     * Appends titles and pages in matching pairs so positions stay aligned across both lists.
     */
    private fun addFragment() {
        mTitles.add("关注")
        mFragments.add(mFocusListFragment)

        mTitles.add("赞过")
        mFragments.add(mPraiseListFragment)
    }

    override fun initData() {

    }

    override fun lazyLoadData() {
    }

    @Subscribe
    fun event(event: MessageEvent) {
        when (event.type) {
            MessageEvent.LOGIN -> {
                addFragments()
            }
            MessageEvent.LOGIN_OUT -> {
                removeFragments()
            }
        }
    }

    private fun addFragments() {
        // Guards against repeated LOGIN events: two pages grow to four, and a second event at four
        // is skipped.
        if (mFragments.size < MaxItemSize) {
            addFragment()
            mCommonNavigator.notifyDataSetChanged()
            mPagerAdapter.notifyDataSetChanged()
        }
    }

    private fun removeFragments() {
        // Runs only when the login pages are present; with two pages, LOGIN_OUT does nothing.
        if (mFragments.size >= MaxItemSize) {
            mTitles.remove("关注")
            // Removes by identity, using the same lazy instances that `addFragment` added.
            mFragments.remove(mFocusListFragment)

            mTitles.remove("赞过")
            mFragments.remove(mPraiseListFragment)

            mCommonNavigator.notifyDataSetChanged()
            mPagerAdapter.notifyDataSetChanged()
            // Resets to the second fixed page, so a user viewing page 3 or 4 is moved to a page
            // that still exists after the list shrinks back to two.
            requireView().findViewById<ViewPager>(R.id.vp).setCurrentItem(1, false)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Both are assigned in `initFragments`, and the event handlers use them to refresh the tabs.
     */
    private lateinit var mCommonNavigator: CommonNavigator
    private lateinit var mPagerAdapter: FragmentPagerAdapter
}
