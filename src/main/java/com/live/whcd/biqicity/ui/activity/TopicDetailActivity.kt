/*
 * Shows one topic's header and four tabbed feeds, using the topic name passed in the "params"
 * extra. initData stores the name and requests the topic detail. On success, bindData fills the
 * cover, name and counters and then calls initFragments. initFragments builds the pager and the
 * tab strip. The pager's four fragments are created lazily, so they first exist inside
 * initFragments, after both mTopicName and mTopicDetail are set.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.TopicDetailModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.VideoListFragment
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.live.whcd.biqicity.utils.UiUtils

import kotlinx.android.synthetic.main.activity_topic_detail.*

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

class TopicDetailActivity : BaseTitleActivity() {
    private var mTopicName: String = ""
    /**
     * The two list fragments are keyed by mTopicName, while the two video fragments read
     * mTopicDetail's name; both values must be set before first access, which the call order
     * guarantees.
     */
    private val mNewListFragment: WanbaListFragment by lazy {
        WanbaListFragment.newInstance("newTopic", mTopicName)
    }
    private val mHotListFragment: WanbaListFragment by lazy {
        WanbaListFragment.newInstance("hotTopic", mTopicName)
    }
    /**
     * The numeric first argument is passed as it stands to VideoListFragment; 2 here and 3 below
     * are the only difference between these two tabs.
     */
    private val mVideoListNowFragment: VideoListFragment by lazy {
        VideoListFragment.newInstance(2, mTopicDetail?.topicName ?: "", true)
    }
    private val mVideoListHotFragment: VideoListFragment by lazy {
        VideoListFragment.newInstance(3, mTopicDetail?.topicName ?: "", true)
    }
    private var mTopicDetail: TopicDetailModel? = null

    override fun getContentId(): Int {
        return R.layout.activity_topic_detail
    }

    override fun initView() {
        // Opens the publish screen with the current topic name under "topic_name", so a new post
        // is tied to this topic.
        layout_discusting.onClickDelay {
            startActivity(Intent(this, PublishWanbaActivity::class.java).apply {
                putExtra("topic_name", mTopicName)
            })
        }
    }

    override fun initData() {
        // The name must be stored before loadData runs, because the request and the lazy list
        // fragments both read it.
        mTopicName = intent.getStringExtra("params").judgeNull()
        loadData()
    }

    private fun loadData() {
        NetClient.api.getTopicDetail(mTopicName)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<TopicDetailModel>>(this) {
                override fun success(data: RestResult<TopicDetailModel>) {
                    // A detail is bound only when the server reports success and the payload is
                    // non-null. Otherwise the server's message is shown and the pager is never
                    // built.
                    if (data.isSuccess() && data.data != null) bindData(data.data!!)
                    else toast(data.msg)
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    private fun bindData(data: TopicDetailModel) {
        mTopicDetail = data
        // With no cover, a grey placeholder is shown with a letter over it. Otherwise the cover
        // URL is loaded with a different placeholder.
        if (data.coverImg.isNullOrEmpty()) {
            tv_default_word.visibility = View.VISIBLE
            iv_img.setImageResource(R.mipmap.ic_topic_default_grey)
            // The first character of the name is used after removing '#'; for "#Music#" the
            // overlay shows "M".
            tv_default_word.text = data.topicName.replace("#", "")[0].toString()
        } else {
            tv_default_word.visibility = View.GONE
            iv_img.loadUrl(data.coverImg, R.mipmap.ic_topic_default)
        }
        tv_topic_name.text = data.topicName
        tv_read_count.text = data.readNum.judgeNull().toString()
        tv_discussion_count.text = data.discussNum.judgeNull().toString()
        initFragments()
    }

    private fun initFragments() {
        // The order of the fragments here must match the order of the titles in list1, because
        // both adapters index by the same position.
        val list = arrayListOf(mNewListFragment, mHotListFragment, mVideoListNowFragment, mVideoListHotFragment)
        // A limit of 4 keeps all pages alive once created. BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
        // still lets only the visible page reach the resumed state.
        vp.offscreenPageLimit = list.size
        vp.adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        val list1 = arrayListOf("实时动态", "热门动态", "实时短视频", "热门短视频")
        mi.navigator = CommonNavigator(this).apply {
            adapter = object : CommonNavigatorAdapter() {
                override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                    return ColorTransitionPagerTitleView(context).apply {
                        normalColor = getResColor(R.color.nine)
                        selectedColor = getResColor(R.color.three)
                        text = list1[index]
                        textSize = 14f
                        // Tapping a title jumps straight to its page without the scroll animation.
                        setOnClickListener { vp.setCurrentItem(index, false) }
                    }
                }

                override fun getCount(): Int {
                    return list1.size
                }

                override fun getIndicator(context: Context): IPagerIndicator {
                    return LinePagerIndicator(context).apply {
                        roundRadius = DensityUtil.dip2px(this@TopicDetailActivity, 2f).toFloat()
                        lineWidth = DensityUtil.dip2px(this@TopicDetailActivity, 18f).toFloat()
                        lineHeight = DensityUtil.dip2px(this@TopicDetailActivity, 4f).toFloat()
                        setColors(UiUtils.getInstance().getColor(R.color.topic_color))
                        // MODE_EXACTLY draws the underline at the fixed 18dp lineWidth instead of
                        // the title's width.
                        mode = LinePagerIndicator.MODE_EXACTLY
                    }
                }
            }
            // Adjust mode spreads the four titles evenly across the strip's width.
            isAdjustMode = true
        }
        // Links the indicator to the pager so swipes move the underline and the title colours.
        ViewPagerHelper.bind(mi, vp)
    }
}
