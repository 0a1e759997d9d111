/*
 * Shows a three-tab ranking screen. The back button is wired first, then rank data is requested
 * through NetClient. On success, initFragments builds one RankFragment per list (volvoAll,
 * volvoMonth, volvoWeek) and setViewPagerAndIndicator binds them to a ViewPager and a
 * MagicIndicator tab strip. mSelectItem is read from the intent before the request and applied
 * only after the pages exist. On an unsuccessful result or a failure a toast is shown and the
 * pager gets no adapter.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.RankModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.RankFragment
import com.tencent.liteav.demo.play.utils.DensityUtil
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class RankActivity : BaseActivity2() {

    /**
     * Page index to open once pages exist; 0 (all-time tab) when the "selectItem" extra is
     * missing.
     */
    var mSelectItem = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rank)
        // initView runs before the request so the back button works while data is still loading.
        initView()
        initData()
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack(): Boolean {
        return false
    }

    private fun initData() {
        //选中项
        mSelectItem = intent.getIntExtra("selectItem", 0)

        NetClient.api.getRank()
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<RankModel>>(this) {
                override fun success(data: RestResult<RankModel>) {
                    if (data.isSuccess) {
                        // data.data may be null. Each fragment then receives an empty list.
                        initFragments(data.data)
                    } else {
                        // The pager is left without an adapter here, so the screen shows no tabs.
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    fun initView() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Fragment order decides tab order: index 0 is all-time, 1 monthly, 2 weekly, matching the
     * titles list and the index taken from mSelectItem.
     */
    private fun initFragments(data: RankModel?) {
        //fragment列表
        val fragments = arrayListOf(
            RankFragment.newInstance(data?.volvoAll ?: arrayListOf()),
            RankFragment.newInstance(data?.volvoMonth ?: arrayListOf()),
            RankFragment.newInstance(data?.volvoWeek ?: arrayListOf())
        )

        //标题列表
        val titles = arrayListOf(
            "总榜", "月榜", "周榜"
        )

        //设置ViewPage和指示器
        setViewPagerAndIndicator(fragments, titles, findViewById(R.id.mi), findViewById(R.id.vp))
    }

    /**
     * 设置ViewPage和指示器
     * @param fragments 列表
     * @param titles 标题列表
     * @param mi 指示器
     * @param vp ViewPage
     */
    private fun setViewPagerAndIndicator(
        fragments: List<Fragment>,
        titles: List<String>,
        mi: MagicIndicator,
        vp: ViewPager
    ) {
        //设置适配器
        val adapter =
            object : FragmentPagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
                // Returns the pre-built instance for the position. FragmentPagerAdapter calls this
                // only when the manager holds no fragment for that position yet.
                override fun getItem(position: Int): Fragment {
                    return fragments[position]
                }

                override fun getCount(): Int {
                    return fragments.size
                }

                // titles must be at least as long as fragments, because getCount uses
                // fragments.size while this indexes titles.
                override fun getPageTitle(position: Int): CharSequence? {
                    return titles[position]
                }
            }

        //设置viewPage缓存
        vp.offscreenPageLimit = fragments.size

        //设置viewpage的适配器
        vp.adapter = adapter


        //指示器
        val commonNavigator = CommonNavigator(this)
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return ColorTransitionPagerTitleView(context).apply {
                    normalColor = Color.WHITE
                    selectedColor = getResColor(R.color.main_color)
                    // The label comes from the pager adapter, so tab text and page order stay in
                    // step.
                    text = adapter.getPageTitle(index)
                    this.setOnClickListener {
                        // false switches pages immediately, without the smooth scroll animation.
                        vp.setCurrentItem(index, false)
                    }
                }
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context).apply {
                    // The line is a fixed 30dp wide, converted to pixels. MODE_EXACTLY below makes
                    // the indicator use this width rather than the title's width.
                    lineWidth = DensityUtil.dip2px(this@RankActivity, 30f).toFloat()
                    lineHeight = DensityUtil.dip2px(this@RankActivity, 2f).toFloat()
                    setColors(getResColor(R.color.main_color))
                    mode = LinePagerIndicator.MODE_EXACTLY
                }
            }

            override fun getCount(): Int {
                return adapter.count
            }
        }
        // Adjust mode spreads the three titles evenly across the strip instead of letting it
        // scroll.
        commonNavigator.isAdjustMode = true
        mi.navigator = commonNavigator
        //将ViewPage和指示器绑定
        ViewPagerHelper.bind(mi, vp)

        // Set after the indicator is bound so the tab strip follows the initial page. For example,
        // selectItem 2 opens the weekly tab. ViewPager clamps an out-of-range index to the last
        // page, so 5 also lands on index 2.
        vp.currentItem = mSelectItem
    }
}
