/*
 * Hosts two short-video list pages, "follow" and "recommend", in a ViewPager with a custom title
 * strip above it, and opens the recording or video-list screens from two buttons. initView builds
 * the pages and adapter first, then binds the title strip to the pager, then selects page 1. This
 * order gives the pager an adapter before the selection and lets the strip already be listening
 * for it. mFragmentList feeds both the pager adapter and the title click handler, so its order
 * must match the title order.
 */
package com.live.whcd.biqicity.ui.fragment

import android.Manifest
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ui.activity.TakeShortVideoActivity
import com.live.whcd.biqicity.ui.activity.VideoListActivity
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.ui.widget.BoldColorTransitionPagerTitleView
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.play.utils.DensityUtil
import kotlinx.android.synthetic.main.fragment_home_short_video.*
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import org.jetbrains.anko.support.v4.startActivity

/**
 *  说明：短视频
 */
class HomeShortVideoFragment : BaseLazyFragmentX() {

    /**
     * Index 0 is the "follow" list and index 1 the "recommend" list, matching the title indices in
     * setViewPagerIndicator.
     */
    val mFragmentList = arrayListOf<ShortVideoListFragment>()
    private var mCurrentTabPosition = 0


    override fun initView() {
        initFragment()
        setViewPagerIndicator()
        // Opens on the recommend page. This must come after initFragment, since a ViewPager
        // ignores setCurrentItem while it has no adapter, and after setViewPagerIndicator, so the
        // bound indicator receives the page change.
        vp.currentItem = 1
        initClick()
    }

    private fun initClick() {
        layout_upload.onLoginClickDelay {
            // RxPermissions emits a single true only when every requested permission is granted.
            // The recorder therefore opens only with camera, microphone and storage access all
            // allowed, and any denial does nothing.
            RxPermissions(this)
                .request(
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe {
                    if (it) {
                        startActivity(Intent(context!!, TakeShortVideoActivity::class.java))
                    }
                }
        }

        iv_video_list.onClickDelay {
            startActivity<VideoListActivity>()
        }
    }

    private fun initFragment() {
        val fragment1 = ShortVideoListFragment.newInstance("follow")
        val fragment2 = ShortVideoListFragment.newInstance("recommend")


        mFragmentList.add(fragment1)
        mFragmentList.add(fragment2)
        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed and the
        // other stays at most started, so resume-time logic in a page runs only for the shown tab.
        val mAdapter = object : FragmentPagerAdapter(childFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return mFragmentList[position]
            }

            override fun getCount(): Int {
                return mFragmentList.size
            }
        }
        vp.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                mCurrentTabPosition = position
            }
        })

        vp.adapter = mAdapter

        // Setting the limit to the page count (2) keeps both pages attached while switching, so
        // neither list is destroyed and rebuilt on each swipe.
        vp.offscreenPageLimit = mFragmentList.size
    }



    private fun setViewPagerIndicator() {
        val mDataList = arrayListOf<String>(
            "关注",
            "推荐"
        )
        //自定义指示器:标题
        val commonNavigator = CommonNavigator(context!!)
        //不使用自适应模式，标题按各自宽度排列
        commonNavigator.isAdjustMode = false
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return mDataList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView: BoldColorTransitionPagerTitleView =
                    BoldColorTransitionPagerTitleView(context)
                simplePagerTitleView.normalColor = Color.parseColor("#80FFFFFF")
                simplePagerTitleView.selectedColor = Color.WHITE
                simplePagerTitleView.text = mDataList[index]
                simplePagerTitleView.textSize = 18f
                // A fixed width gives both titles the same space whatever their text length.
                simplePagerTitleView.width = DensityUtil.dip2px(context,56f)
                //点击当前标签时刷新列表，否则切换页面
                simplePagerTitleView.setOnClickListener {
                    if (vp.currentItem == index) {
                        mFragmentList[index].refresh()
                    } else {
                        vp.setCurrentItem(index, true)
                    }
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context?): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.roundRadius = DensityUtil.dip2px(context!!,2f).toFloat()
                indicator.lineWidth = DensityUtil.dip2px(context,23f).toFloat()
                indicator.lineHeight = DensityUtil.dip2px(context,3f).toFloat()
                indicator.setColors(Color.WHITE)
                // MODE_EXACTLY draws the line at the fixed 23dp lineWidth instead of sizing it to
                // the title.
                indicator.mode = LinePagerIndicator.MODE_EXACTLY
                return indicator
            }
        }
        mi.navigator = commonNavigator
        // bind forwards the pager's scroll and selection events to the strip, so the line and
        // title colours follow swipes.
        ViewPagerHelper.bind(mi, vp)
    }


    override fun initData() {
    }

    override fun lazyLoadData() {
    }

    override fun getFragmentLayoutID(): Int =R.layout.fragment_home_short_video
}
