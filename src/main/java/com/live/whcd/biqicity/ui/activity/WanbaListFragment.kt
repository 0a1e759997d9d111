/*
 * Shows a paged, pull-to-refresh list of posts, where the query is chosen by a type code plus
 * optional topic, user and resource-type arguments. newInstance packs these into the arguments
 * Bundle, and initData reads them back and saves the current login token. lazyLoadData, and a
 * changed token in onResume, call srl.autoRefresh; that resets mPage to 1 and runs loadData, which
 * fetches ten rows per page into mList. The adapter reads mList directly. Its convert method lays
 * out each recycled row, and child clicks toggle full text, forward the post, open the profile or
 * video, show a popup menu or praise the post.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.fastjson.JSON
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.adapter.NinePicAdapter
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.AutoPlayer
import com.live.whcd.biqicity.helper.TrendHandleHelper
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.OtherUtil
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.simple_refresh_rv.*

import java.io.Serializable
import java.util.HashMap

/**
 * 哇吧列表，根据type判断具体类型
 */
class WanbaListFragment : BaseLazyFragmentX(){

    companion object {

        /**
         * The topic and user keys have the same text as the request parameter names used in
         * loadData, and PARAMS_RESOURCE_TYPE is itself used as a request key. The type code is
         * stored under the literal key "type", which initData must match.
         */
        const val PARAMS_TOPIC_NAME = "topicName"
        const val PARAMS_USER_ID = "othersUserId"
        const val PARAMS_RESOURCE_TYPE = "resourceType"


        // 全部
        const val TYPE_ALL = "all"

        // 点我
        const val TYPE_LIKE = "like"

        // 关注
        const val TYPE_FOLLOW = "follow"

        // 自己
        const val TYPE_SELF = "self"

        // 别人
        const val TYPE_OTHER_USER = "others"

        // 最新话题
        const val TYPE_NEW = "newTopic"

        // 热门话题
        const val TYPE_HOT = "hotTopic"

        // 艾特我
        const val TYPE_AT = "at"

        /**
         * Every argument is stored, and the defaults are empty strings, so initData reads ""
         * instead of null for anything the caller leaves out.
         */
        @JvmStatic
        fun newInstance(type: String, topicName: String = "", othersUserId: String = "",resourceType: String = ""): WanbaListFragment {
            // type  all:全部、like:点我、follow:关注、self:自己、others:别人、newTopic:最新话题、hotTopic:热门话题、at:艾特我
            return WanbaListFragment().apply {
                arguments = Bundle().apply {
                    putString("type", type)
                    putString(PARAMS_TOPIC_NAME, topicName)
                    putString(PARAMS_USER_ID, othersUserId)
                    putString(PARAMS_RESOURCE_TYPE,resourceType)
                }
            }
        }

    }

    /**
     * This is the same list instance handed to the adapter constructor. loadData changes it in
     * place and then calls notifyDataSetChanged, so assigning a new list here would detach it from
     * the adapter.
     */
    private val mList = ArrayList<WanbaTrendModel>()
    /**
     * This is assigned in initAdapter, which runs from initView, so using it before initView
     * throws.
     */
    private lateinit var mAdapter: BaseQuickAdapter<WanbaTrendModel, BaseViewHolder>

    /**
     * These are filled by initData from the arguments. An empty mResourecType means loadData
     * leaves that parameter out of the request.
     */
    private var mTopicName: String = ""
    private var mUserId: String = ""
    private var mResourecType:String = ""

    //    all:全部、like:点我、follow:关注、self:自己、others:别人、newTopic:最新话题、hotTopic:热门话题
    private var mType: String = TYPE_ALL

    override fun initView() {

        initAdapter()

        // Load-more keeps the current mPage, which each successful response has already moved on
        // by one. Refresh starts again at page 1.
        srl.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadData()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // For example, after pages 1 and 2 have loaded, mPage is 3. Refresh sets it to 1,
                // so the next success clears mList before adding rows.
                mPage = 1
                loadData()
            }
        })
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<WanbaTrendModel, BaseViewHolder>(R.layout.item_wanba, mList) {
            override fun convert(helper: BaseViewHolder, data: WanbaTrendModel) {
                val tvContent: TextView = helper.getView(R.id.tv_content_wrap)
                // Rows are recycled, and the full-text toggle may have raised a previous item to
                // 99 lines, so every bind resets the row to three lines.
                tvContent.maxLines = 3
                StringBuilder().let { sb ->
                    if (data.isForward) {
                        // A forwarded post shows its text prefixed with "@name :" using
                        // createUserName.
                        sb.append("@" + data.createUserName + " :" + data.content)
                    } else {
                        sb.append(data.content)
                    }
                    OtherUtil.handleWanbaContent(tvContent, sb.toString())
                }

                // The line count and layout are only valid after the TextView has been measured.
                // For that reason the ellipsis check is posted to run after layout, and it shows
                // the button only if line index 2 (maxLines − 1) was cut.
                tvContent.post (EllipsisCheckRunnable (tvContent, helper))

                //查看全文
                helper.setText(R.id.tv_find_all_content, "查看全文")
                // Every child registered this way is delivered to the OnItemChildClickListener set
                // below.
                helper.addOnClickListener(R.id.tv_find_all_content)
                val ivAvatar: ImageView = helper.getView(R.id.iv_avatar)
                ivAvatar.loadAvatar(data.userPic)
                helper.setText(R.id.tv_user_name, data.userName)

                //时间
                helper.setText(R.id.tv_create_time, DateUtil.getSimpleTime(DateUtil.format(data.createTime, "yyyy-MM-dd HH:mm:ss")))

                // The forward author label appears for any forward, but the forwarded text only
                // appears when forwardInfo is also non-empty.
                helper.setGone(R.id.tv_forward_user, data.isForward)
                val showForward = data.isForward && !data.forwardInfo.isNullOrEmpty()
                helper.setGone(R.id.tv_forward_content_wrap, showForward)

                // Both branches set the text and background so that a recycled row never keeps a
                // previous item's forward block.
                if (data.isForward) {
                    helper.setText(R.id.tv_forward_content_wrap, data.forwardInfo.judgeNull())
                    helper.setText(R.id.tv_forward_user, "转发自" + data.createUserName + "的动态")
                    helper.setBackgroundColor(R.id.layout_forward_wrap, getResColor(R.color.color_f5))
                } else {
                    helper.setText(R.id.tv_forward_content_wrap, "")
                    helper.setText(R.id.tv_forward_user, "")
                    helper.setBackgroundColor(R.id.layout_forward_wrap, getResColor(R.color.transparent))
                }

                //转发评论数
                helper.setText(R.id.tv_forward_count, if (data.forwardNum > 0) data.forwardNum.toString() else "转发")
                helper.setText(R.id.tv_comment_count, if (data.commentNum > 0) data.commentNum.toString() else "评论")

                //P主 撩妹
                helper.setGone(R.id.tv_iden_creator, data.isAnchor == 1)
                helper.setGone(R.id.tv_iden_matcher, data.isHowe == 1)

                //点赞
                val tvPraiseCount: TextView = helper.getView(R.id.tv_praise_count)
                TrendHandleHelper.setPraiseStatus(tvPraiseCount, data.islike, data.likeNum)
                helper.addOnClickListener(R.id.tv_praise_count)
                helper.addOnClickListener(R.id.tv_forward_count)

                helper.addOnClickListener(R.id.btn_more)
                helper.addOnClickListener(R.id.iv_avatar)

                // The media area depends on resourceType: 2 shows the video cover, 1 shows an
                // image grid and 0 shows neither. Any other value changes neither view, so the row
                // keeps whatever visibility it had from its previous binding.
                val flTrendImage: View = helper.getView(R.id.fl_trend_image)
                val rvImages: RecyclerView = helper.getView(R.id.rv_images)

                helper.addOnClickListener(R.id.iv_cover_wrap)
                ////类型 0纯文字 1图片列表  2视频
                if (data.resourceType == 2) {
                    flTrendImage.visibility = View.VISIBLE
                    rvImages.visibility = View.GONE
                    helper.setVisible(R.id.iv_cover, true)
                    val ivCover: ImageView = helper.getView(R.id.iv_cover)
                    ivCover.loadUrl(data.coverImg)
                } else if (data.resourceType == 1) {
                    flTrendImage.visibility = View.GONE
                    rvImages.visibility = View.VISIBLE
                    // A new three-column grid manager is set on every bind of an image post.
                    rvImages.layoutManager = GridLayoutManager(context!!, 3)
                    val resUrl = data.resourceUrl
                    if (!resUrl.isNullOrEmpty()) {
                        // resourceUrl holds a JSON array of image URL strings, and a null or empty
                        // array hides the grid.
                        val list = JSON.parseArray(resUrl, String::class.java)
                        if (list.isNullOrEmpty()) {
                            rvImages.visibility = View.GONE
                        } else {
                            rvImages.adapter = NinePicAdapter(list)
                        }
                    } else {
                        rvImages.visibility = View.GONE
                    }
                } else if (data.resourceType == 0) {
                    flTrendImage.visibility = View.GONE
                    rvImages.visibility = View.GONE
                }
            }
        }
        // getViewByPosition only finds views once the adapter is bound to its RecyclerView, which
        // happens at the end of initAdapter.
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

                val tvContent = adapter.getViewByPosition(position, R.id.tv_content_wrap) as TextView
                val tvShowAll = adapter.getViewByPosition(position, R.id.tv_find_all_content) as TextView

                val bean = adapter.getItem(position) as WanbaTrendModel
                val tvPraise = adapter.getViewByPosition(position, R.id.tv_praise_count) as TextView
                val tvForward = adapter.getViewByPosition(position, R.id.tv_forward_count) as TextView
                val btnMore = adapter.getViewByPosition(position, R.id.btn_more)

                when (view.id) {
                    R.id.tv_find_all_content -> {
                        // More than three lines means the row is expanded (99), so the click
                        // collapses it. Otherwise, for example from the default 3, the click
                        // expands it to 99 and relabels the button "收起".
                        if (tvContent.maxLines > 3) {
                            tvContent.maxLines = 3
                            tvShowAll.text = "查看全文"
                        } else {
                            tvContent.maxLines = 99
                            tvShowAll.text = "收起"
                        }
                    }
                    R.id.tv_forward_count -> {
                        // Forwarding, the more menu and praise all require a logged-in user.
                        // Opening the avatar and the video cover do not.
                        if (UserHelper.checkLogin(childFragmentManager)) {
                            val intent = Intent(context, TransWanbaTrendActivity::class.java)
                            intent.putExtra("params", bean as Serializable)
                            startActivity(intent)
                        }
                    }
                    R.id.iv_avatar -> {
                        ActivityBuilder.startUserDetailActivity(context!!, bean.userId)
                    }
                    R.id.iv_cover_wrap->{
                        // Full-screen playback receives the first URL of the post's resourceUrl
                        // JSON array.
                        val resUrl = bean.resourceUrl!!
                        var list = JSON.parseArray(resUrl, String::class.java)
                        ActivityBuilder.starFullPlayActivity(context!!,list.get(0),0)
                    }
                    R.id.btn_more -> {
                        if (UserHelper.checkLogin(childFragmentManager)) {
                            showMorePop(btnMore!!, bean)
                        }
                    }
                    R.id.tv_praise_count -> {
                        if (UserHelper.checkLogin(childFragmentManager)) {
                            TrendHandleHelper.praise(activity!! as AppCompatActivity, tvPraise, bean)
                        }
                    }
                }

            }
        })

        // Tapping anywhere else on the row opens the post detail by its id.
        mAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
                val bean = adapter.getItem(position) as WanbaTrendModel
                ActivityBuilder.startWanbaDetailActivity(context!!, bean.id)
            }
        })

        // The adapter shows this view whenever mList is empty, for example after a first page with
        // no rows.
        val emptyView = View.inflate(context!!, R.layout.layout_empty_common_wrap, null)
        emptyView.findViewById<TextView>(R.id.tv_msg).text = "暂无动态"
        mAdapter.emptyView = emptyView

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mAdapter

        // Binding the adapter to the RecyclerView is what lets getViewByPosition look up views in
        // the child-click handler.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv))
        // The AutoPlayer is attached to the list here. onResume starts it and onPause stops it.
        autoPlayer = AutoPlayer().apply { addListener(requireView().findViewById(R.id.rv)) }
    }

    private var autoPlayer: AutoPlayer? = null

    private fun showMorePop(layoutMore: View, bean: WanbaTrendModel) {
        // The popup content depends on who owns the post: the author's own posts offer delete, and
        // everyone else's offer report. Each action dismisses the window after it runs.
        val window = PopupWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val view: View
        if (bean.userId == UserHelper.userId) {
            view = View.inflate(context!!, R.layout.pop_trend_me, null)
            view.findViewById<View>(R.id.layout_delete).setOnClickListener {
                deleteTrend(bean)
                window.dismiss()
            }
        } else {
            view = View.inflate(context!!, R.layout.pop_trend_other, null)
            view.findViewById<View>(R.id.layout_report).setOnClickListener {
                reportTrend(bean)
                window.dismiss()
            }
        }
        window.contentView = view
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Being outside-touchable and focusable lets a touch outside the popup, or the back key,
        // dismiss it.
        window.isOutsideTouchable = true
        window.isFocusable = true
        window.showAsDropDown(layoutMore)
    }

    private fun deleteTrend(bean: WanbaTrendModel) {
        // The post is removed only when the callback reports true. Its index is found again by id,
        // because the list may have changed since the popup opened, and a missing post (index −1)
        // is skipped.
        TrendHandleHelper.delete(activity as AppCompatActivity, bean) {
            if (it) {
                val delIndex = mList.indexOfFirst { item -> item.id == bean.id }
                if (delIndex >= 0) {
                    mAdapter.remove(delIndex)
                }
            }
        }
    }

    private fun reportTrend(bean: WanbaTrendModel) {
        // Copies the post's id, content and author into a ReportInfo and opens the report screen.
        val reportInfo = ReportInfo()
        reportInfo.trendId = bean.id
        reportInfo.trendContent = bean.content
        reportInfo.userId = bean.userId
        reportInfo.userName = bean.userName
        ActivityBuilder.startReportActivity(context!!, 2, reportInfo)
    }

    override fun initData() {

        arguments?.let {
            // all:全部、like:点我、follow:关注、self:自己、others:别人、newTopic:最新话题、hotTopic:热门话题
            mType = it.getString("type").judgeNull()
            mTopicName = it.getString(PARAMS_TOPIC_NAME, "")
            mUserId = it.getString(PARAMS_USER_ID, "")
            mResourecType = it.getString(PARAMS_RESOURCE_TYPE, "")
        }

        // This token snapshot lets onResume detect a login, a logout or an account switch that
        // happened while the screen was away.
        mLastUserToken = UserHelper.getUserToken()
    }

    private var mLastUserToken = ""

    override fun getFragmentLayoutID() = R.layout.simple_refresh_rv

    override fun onResume() {
        super.onResume()
        val currUserToken = UserHelper.getUserToken()
        // Results can depend on the user, so a changed token forces a fresh first page and saves
        // the new token.
        if (mLastUserToken != currUserToken) {
            srl.autoRefresh()
            mLastUserToken = currUserToken
        }
        autoPlayer?.play()
    }

    override fun onPause() {
        super.onPause()
        autoPlayer?.stop()
    }

    /**
     * The first lazy load reuses the refresh path, so it always starts at page 1.
     */
    override fun lazyLoadData() {
        srl.autoRefresh()
    }

    private fun loadData() {
        // Clearing the no-more-data flag on page 1 lets load-more work again after an earlier page
        // ran out.
        if (mPage == 1) {
            srl.setNoMoreData(false)
        }
        val params = HashMap<String, String>()
        // all:全部、like:点我、follow:关注、self:自己、others:别人、newTopic:最新话题、hotTopic:热门话题
        params["code"] = mType
        params["topicName"] = mTopicName
        params["othersUserId"] = mUserId
        // resourceType is sent only when it is non-empty, while topicName and othersUserId are
        // always sent, even if empty.
        if (mResourecType.isNotEmpty()) {
            params[PARAMS_RESOURCE_TYPE] = mResourecType
        }
        params["page"] = mPage.toString()
        params["rows"] = 10.toString()
        NetClient.api
            .getWanbaTrendList(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<BasePageModel2<WanbaTrendModel>>>(context!!, false) {
                override fun success(data: RestResult<BasePageModel2<WanbaTrendModel>>) {
                    if (data.isSuccess) {
                        // On page 1, mList is cleared only once the response arrives, so the old
                        // rows stay visible while the request runs.
                        if (mPage == 1) {
                            srl.setNoMoreData(false)
                            mList.clear()

                        }
                        // An empty page after the first marks the end of the data. An empty first
                        // page just leaves the list empty, and the empty view shows. Either way
                        // mPage still advances; for example, an empty page 3 leaves mPage at 4.
                        if (data.data?.rows.isNullOrEmpty()) {
                            if (mPage != 1) {
                                srl.setNoMoreData(true)
                            }
                        } else {
                            mList.addAll(data.data!!.rows)
                            mHasLoaded = true
                        }
                        mAdapter.notifyDataSetChanged()
                        mPage++
                    } else {
                        // A response the server marks as failed shows its message and leaves mPage
                        // unchanged, so the same page is requested again next time.
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }

                // Both the refresh and load-more indicators are finished, whichever one started
                // the request.
                override fun end() {
                    srl.finishRefresh()
                    srl.finishLoadMore()
                }
            })
    }
}
