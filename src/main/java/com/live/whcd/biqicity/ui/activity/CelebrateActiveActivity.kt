/*
 * Shows one celebration activity with a product header, a join progress bar, a preview list and
 * six tabbed pages, all filled from a single API call. initView builds the fragments, pager and
 * tab indicator, and initData then calls loadData. bindData depends on the lateinit fragment
 * fields that setViewPager assigns, and it pushes ids and images into those fragments. Tapping
 * join opens JoinCelebrateActivity with request code 1, and a RESULT_OK reply reloads the data.
 * Sharing sends the loaded product id together with the user info map.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.CelebrateInfoModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.CelebrateJoinFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateLivesFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateLuckyFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateRecommendChuanqiFragment
import com.live.whcd.biqicity.ui.fragment.CelebrateRewardFragment
import com.live.whcd.biqicity.ui.widget.BoldColorTransitionPagerTitleView
import com.live.whcd.biqicity.ui.widget.WrapContentHeightViewPager
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.UiUtils
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.io.Serializable

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class CelebrateActiveActivity : BaseTitleActivity() {

    /**
     * Set to the last bean received by bindData and null before that. The join click passes it as
     * the "params" extra.
     */
    private var mData: CelebrateInfoModel.ActiveBean? = null
    /**
     * Two separate CelebrateRewardFragment instances are kept. This one gets productIntroducePic
     * and mCelebrateRewardInfoFragment gets productParamPic. All of these lateinit fields are
     * assigned in setViewPager and read in bindData.
     */
    private lateinit var mCelebrateRewardFragment: CelebrateRewardFragment
    private lateinit var mCelebrateRewardInfoFragment: CelebrateRewardFragment
    private lateinit var mCelebrateLuckyFragment: CelebrateLuckyFragment
    private lateinit var mCelebrateJoinFragment: CelebrateJoinFragment
    private lateinit var mCelebrateRecommendChuanqiFragment: CelebrateRecommendChuanqiFragment
    /**
     * Stays empty until bindData copies the activity id into it. It gates the join click and is
     * sent as "productId" when sharing.
     */
    var mProductId: String = ""
    override fun getContentId(): Int = R.layout.activity_celebrate_active


    /**
     * setViewPager must run before setViewPagerIndicator, because the indicator is bound to the
     * pager that setViewPager configures.
     */
    override fun initView() {
        setTitleStyle()
        setViewPager()
        setViewPagerIndicator()
        findViewById<LinearLayout>(R.id.ll_celebrate_join).setOnClickListener {
            // Clicks before the first successful load do nothing, because mProductId is still
            // empty.
            if (mProductId.isNotEmpty()) {
                // Request code 1 is the value that onActivityResult checks before reloading.
                startActivityForResult(
                    Intent(this, JoinCelebrateActivity::class.java).apply {
                        putExtra("params", mData as Serializable?)
                    },
                    1
                )
            }
        }

        findViewById<TextView>(R.id.layout_celebrate_share).setOnClickListener {
            shareActive()
        }
    }

    override fun initData() {
        loadData()
    }

    /**
     * A RESULT_OK return from JoinCelebrateActivity with request code 1 re-fetches the activity so
     * that progress and counts are current.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadData()
        }
    }

    /**
     * The position of each fragment must line up with the same index in titleList of
     * setViewPagerIndicator. CelebrateLivesFragment is created inline with no field, so bindData
     * passes it nothing.
     */
    private fun setViewPager() {
        mCelebrateRewardFragment = CelebrateRewardFragment()
        mCelebrateLuckyFragment = CelebrateLuckyFragment()
        mCelebrateJoinFragment = CelebrateJoinFragment()
        mCelebrateRewardInfoFragment = CelebrateRewardFragment()
        mCelebrateRecommendChuanqiFragment = CelebrateRecommendChuanqiFragment()
        val list: ArrayList<Fragment> = arrayListOf(
            mCelebrateLuckyFragment,
            CelebrateLivesFragment(),
            mCelebrateJoinFragment,
            mCelebrateRewardFragment,
            mCelebrateRewardInfoFragment,
            mCelebrateRecommendChuanqiFragment
        )

        // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the selected page's fragment reaches the
        // resumed state, and the others stop at started.
        val adapter = object : FragmentPagerAdapter(
            supportFragmentManager,
            FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        ) {

            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }


        }
        findViewById<WrapContentHeightViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                // Selecting page 1 or 2 scrolls the NestedScrollView back to its top. Every
                // selection, including these two, also requests new insets for the pager.
                if (position == 1 || position == 2){
                    findViewById<NestedScrollView>(R.id.nsv).scrollTo(0,0)
                }

                findViewById<WrapContentHeightViewPager>(R.id.vp).requestApplyInsets()
            }
        })
        findViewById<WrapContentHeightViewPager>(R.id.vp).apply {
            // The limit equals the page count (6), so every page stays attached instead of having
            // its view destroyed when it is far from the current one.
            offscreenPageLimit = list.size
            setAdapter(adapter)
        }
    }

    private fun setViewPagerIndicator() {
        // These titles are matched to the fragments by index, so reordering one list means
        // reordering the other.
        val titleList = arrayListOf(
            "中奖榜单",
            "赞助商直播间",
            "参与用户",
            "活动奖品",
            "奖品参数",
            "热门传奇推荐",
        )
        findViewById<MagicIndicator>(R.id.mi).apply {
            val commonNavigator = CommonNavigator(this@CelebrateActiveActivity)
            // Overwritten below before the navigator is attached.
            commonNavigator.isAdjustMode = true
            commonNavigator.adapter = object : CommonNavigatorAdapter() {
                override fun getCount(): Int {
                    return titleList.size
                }

                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return BoldColorTransitionPagerTitleView(context).apply {

                        // Normal and selected colors are identical, so the title color does not
                        // change on selection and the line indicator marks the current tab.
                        normalColor =
                            UiUtils.getInstance().getColor(R.color.color_ffe1a6)
                        selectedColor =
                            UiUtils.getInstance().getColor(R.color.color_ffe1a6)
                        text = titleList[index].toString()
                        setTextSize(14f)
                        setOnClickListener {
                            // Passing false jumps straight to the page without a smooth-scroll
                            // animation.
                            this@CelebrateActiveActivity.findViewById<WrapContentHeightViewPager>(R.id.vp).setCurrentItem(
                                index,
                                false
                            )
                        }
                    }
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        // Sizes are given in dp and converted to pixels: a 2dp corner radius, a
                        // 30dp line width and a 3dp line height.
                        roundRadius = DensityUtil.dip2px(this@CelebrateActiveActivity, 2f).toFloat()
                        lineWidth = DensityUtil.dip2px(this@CelebrateActiveActivity, 30f).toFloat()
                        lineHeight = DensityUtil.dip2px(this@CelebrateActiveActivity, 3f).toFloat()
                        setColors(
                            UiUtils.getInstance().getColor(R.color.color_ffe1a6)
                        )
                        // MODE_EXACTLY keeps the line at exactly lineWidth, regardless of how wide
                        // the title is.
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                }
            }

            // This value is the one in effect when the navigator is assigned below, so tabs keep
            // their own widths inside a horizontal scroll instead of sharing the width evenly.
            commonNavigator.isAdjustMode = false

            this@CelebrateActiveActivity.findViewById<MagicIndicator>(R.id.mi).navigator = commonNavigator

            // Binding forwards the pager's scroll and selection callbacks to the indicator, so the
            // indicator follows swipes as well as tab taps.
            ViewPagerHelper.bind(this@CelebrateActiveActivity.findViewById<MagicIndicator>(R.id.mi),  this@CelebrateActiveActivity.findViewById<WrapContentHeightViewPager>(R.id.vp))
        }
    }

    /**
     * The base class uses this color with white status bar text, which matches the color
     * setTitleStyle applies directly.
     */
    override fun statusColorResId(): Int = R.color.three
    override fun statusTextBlack(): Boolean = false

    private fun setTitleStyle() {
        BarUtils.setStatusBarColor(this, getResColor(R.color.three))
        findViewById<ImageView>(R.id.iv_back).setImageResource(R.mipmap.icon_quxiao_white)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(getResColor(R.color.three))
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
    }

    /**
     * Results come back through NetResponse. A response whose isSuccess is false only shows its
     * msg, and a transport failure shows errorModel.message. end() dismisses the LoadingDialog
     * after either outcome.
     */
    private fun loadData() {
        NetClient.api
            .getCelebrateJoinGoods()
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<CelebrateInfoModel>>(this) {
                override fun success(data: RestResult<CelebrateInfoModel>) {
                    if (data.isSuccess) {
                        // bindData runs first, so mData and mProductId are set before the preview
                        // list is built.
                        bindData(data.data!!.active)
                        bindPreviewData(data.data!!.noticeList)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                override fun end() {
                    LoadingDialog.cancel()
                }
            })
    }

    private fun bindPreviewData(noticeList: List<CelebrateInfoModel.NoticeListBean>) {
        // An empty list hides the whole preview section. A non-empty list creates a new adapter on
        // each load, replacing the previous one.
        if (noticeList.isNullOrEmpty()) {
            findViewById<LinearLayout>(R.id.laout_active_preview).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.laout_active_preview).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rv_preview).adapter = object :
                BaseQuickAdapter<CelebrateInfoModel.NoticeListBean, BaseViewHolder>(
                    R.layout.item_activity_preview,
                    noticeList
                ) {
                override fun convert(helper: BaseViewHolder, data: CelebrateInfoModel.NoticeListBean?) {
                    helper.setText(R.id.tv_desc, data!!.productDescribe)
                    helper.setText(R.id.tv_date, data.dayNo)
                    // R.string.dijiqi is formatted with the raw number here, but with
                    // number.toInt() in bindData.
                    helper.setText(R.id.tv_no, getString(R.string.dijiqi, data.number))
                    helper.setText(R.id.tv_price, data.productName)
                }
            }
        }
    }

    private fun bindData(data: CelebrateInfoModel.ActiveBean) {
        mData = data
        GlideUtils.loadImg(findViewById(R.id.iv_product), data.productPic, R.drawable.ic_default_img_square)
        findViewById<TextView>(R.id.tv_celebrate_productname).text = data.productName
        findViewById<TextView>(R.id.tv_celebrate_xiane).text =
            getString(R.string.xiane_d_ming, data.joinNum)
        findViewById<TextView>(R.id.tv_celebrate_price).text = data.price
        findViewById<TextView>(R.id.tv_celebrate_count).text = data.lotteryUserNum
        findViewById<TextView>(R.id.tv_renshu_kaijiang).text =
            getString(R.string.renshu_kaijiang, data.timeNum)
        // The fill ratio is paymentNum divided by joinNum, both as Float. For example, 30 of 50
        // gives 0.6, shown below as "60.00". If joinNum is 0, a positive paymentNum gives Infinity
        // and takes the full branch, while 0/0 gives NaN and takes the else branch.
        val pro: Float = (data.paymentNum.toFloat() / data.joinNum.toFloat())
        // A ratio of 1 or more (for example 50 of 50) shows a fixed drawing-in-progress label and
        // hides the join button, whatever the value of activitieState.
        if (pro >= 1) {
            findViewById<TextView>(R.id.tv_celebrate_state).text = "开奖中"
            findViewById<LinearLayout>(R.id.ll_celebrate_join).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_celebrate_state).text = data.stateLable
            // Below full, the join button is shown only when activitieState is "1".
            findViewById<LinearLayout>(R.id.ll_celebrate_join).visibility=if (data.activitieState == "1") View.VISIBLE else View.GONE
        }
        findViewById<ProgressBar>(R.id.pb_celebrate_progress).apply {
            // The bar uses integer counts, so it shows the same ratio without the two-decimal
            // text.
            max = data.joinNum.toInt()
            progress = data.paymentNum.toInt()
        }
        findViewById<TextView>(R.id.tv_celebrate_progress).text =
            getString(R.string.huodong_progress_d, "%.2f".format((pro * 100)))
        findViewById<TextView>(R.id.tv_celebrate_already_user).text =
            getString(R.string.d_user_join_in, data.paymentNum)
        findViewById<TextView>(R.id.tv_celebrate_join).text =
            getString(R.string.s_lijicanyu, data.averagePrice)
        findViewById<TextView>(R.id.tv_orderdate).text =
            "${data.dayNo} ${getString(R.string.dijiqi, data.number.toInt())}"
        // This feeds the two reward fragments built in setViewPager, one with the introduction
        // image and one with the parameter image.
        mCelebrateRewardFragment.setImg(data.productIntroducePic.judgeNull())
        mCelebrateRewardInfoFragment.setImg(data.productParamPic.judgeNull())
        // From this point the join click is enabled and sharing sends the real product id.
        mProductId = data.id
        mCelebrateJoinFragment.setId(data.id)
        mCelebrateLuckyFragment.setId(data.id)
        // For state "2" the screen switches to the sponsor live-room page (index 1) and collapses
        // the header.
        if (data.activitieState=="2"){
            findViewById<WrapContentHeightViewPager>(R.id.vp).setCurrentItem(1)
            // Collapse the app bar so the indicator sits at the top
            @Suppress("UNCHECKED_CAST")
            val appBarLayoutBehavior = (findViewById<AppBarLayout>(R.id.main_appbar)
                .layoutParams as CoordinatorLayout.LayoutParams)
                .behavior as CoordinatorLayout.Behavior<AppBarLayout>?
            appBarLayoutBehavior?.onNestedPreScroll(findViewById<CoordinatorLayout>(R.id.cl), findViewById<AppBarLayout>(R.id.main_appbar), findViewById<MagicIndicator>(R.id.mi), 0,findViewById<MagicIndicator>(R.id.mi).top,
                intArrayOf(0, 0), 0.toInt())
        }
    }

    /**
     * The user info map is extended with productId, which is empty if no data has loaded yet.
     */
    private fun shareActive() {
        val params: HashMap<String, String> = getUserInfoMap()
        params["productId"] = mProductId
        NetClient.api
            .getCelebrateShareHtml(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<String>>(this) {
                // Only unsuccessful results are reported, as a toast of msg. A successful result
                // shows nothing here.
                override fun success(data: RestResult<String>) {
                    if (!data.isSuccess) {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
