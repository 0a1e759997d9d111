/*
 * Shows a bottom dialog with paged comments for the item mId and expandable second-level replies,
 * and posts new comments or replies. Loading starts in onStart. loadComment fetches level-1 pages
 * of 10 into mCommentList, which backs mCommentAdapter. Each row builds an inner adapter over its
 * parent's innerCommentList, so network callbacks and adapters edit the same lists. Tapping a row
 * or an inner reply records the reply target in mCurrentReplyModel and mCurrentSecondReplyModel;
 * reply sends the text with that target, addComment puts the result in the matching list, and
 * clearInput resets the targets.
 */
package com.live.whcd.biqicity.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.KeyboardUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.BasePageModel2
import com.live.whcd.biqicity.bean.response.WanbaCommentModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.utils.DateUtil
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

/**
 * mId is sent as dataId when loading and as videoId when replying; commentNum only drives the
 * title and grows by one after each successful reply.
 */
class VideoCommentDialog(val mId: String = "", var commentNum: Int = 0) : DialogFragment() {

    /**
     * Top-level comment being answered, set by tapping a row or, for an inner reply, to that
     * reply's parent; when both targets are null the next reply posts a new top-level comment.
     */
    private var mCurrentReplyModel: WanbaCommentModel? = null
    /**
     * Second-level reply being answered; when set, its id wins over mCurrentReplyModel as
     * commentId and its user name is shown in the hint.
     */
    private var mCurrentSecondReplyModel: WanbaCommentModel? = null
    private lateinit var mCommentAdapter: BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
    /**
     * Next page of top-level comments to request: it starts at 1, is reset to 1 on
     * pull-to-refresh, and advances after every successful load, even one that returned no rows.
     */
    var mPage = 1
    /**
     * Backing list of mCommentAdapter, which keeps this reference as its data, so clear/addAll
     * here and addData on the adapter change the same list.
     */
    private val mCommentList = ArrayList<WanbaCommentModel>()


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a parent, so the size comes from the window layout set in onStart
        // rather than from the root's layout params.
        return inflater.inflate(R.layout.dialog_video_comment, null)
    }


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the BottomDialog theme and requires the fragment to be attached to an activity.
        return Dialog(activity!!, R.style.BottomDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Anchors the window to the bottom, full width and 440 dp tall; the window must exist by
        // onStart.
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context!!, 440f));
        // initView must run before initData, because loadComment calls notifyDataSetChanged on
        // mCommentAdapter, which initCommentAdapter creates.
        initView()
        initData()
    }

    private fun initView() {
        setTitle()
        initCommentAdapter()
        requireView().findViewById<EditText>(R.id.et_reply).setOnEditorActionListener { v, actionId, event ->
            if (actionId == KeyEvent.KEYCODE_BACK && UserHelper.checkLogin(childFragmentManager)) {
                reply()
            }

            true
        }
        requireView().findViewById<ImageView>(R.id.layout_close).setOnClickListener { dismiss() }
        requireView().findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                loadComment()
            }

            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1, and loadComment clears the list when that page
                // arrives; load-more just requests the current mPage.
                mPage = 1
                loadComment()
            }
        })
    }

    private fun setTitle() {
        requireView().findViewById<TextView>(R.id.tv_title).text = getString(R.string.num_comment_count, commentNum)
    }

    private fun initData() {
        loadComment()
    }

    private fun initCommentAdapter() {
        mCommentAdapter = object : BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>(R.layout.item_shortvideo_comment, mCommentList) {
            override fun convert(helper: BaseViewHolder, item: WanbaCommentModel?) {
                val data = item!!
                helper.getView<ImageView>(R.id.iv_avatar).loadAvatar(data.userPic)
                helper.setText(R.id.tv_time, DateUtil.getSimpleTime(DateUtil.format(data.createTime, "yyyy-MM-dd HH:mm:ss")))
                helper.setText(R.id.tv_name, data.userName)
                helper.setText(R.id.tv_content, data.content)
                // The button text carries the total reply count; for example, commentNum 12 gives
                // "展开12条回复".
                helper.setText(R.id.tv_findmore, "展开" + data.commentNum + "条回复")

                // BaseViewHolder.setGone shows the view when the flag is true, so the expand
                // button appears only while the comment has replies and loadInnerComment has not
                // marked them all loaded.
                helper.setGone(R.id.tv_findmore, data.commentNum > 0 && !data.loadComplete)
                helper.addOnClickListener(R.id.tv_findmore)
                //二级评论列表
                val tv_contentInner = helper.getView<RecyclerView>(R.id.tv_contentInner)
                val secondData = data.innerCommentList
                // The inner list is visible only when replies were already fetched or added. A
                // fresh adapter over the same innerCommentList is built on every bind, so recycled
                // rows don't keep another comment's replies.
                helper.setGone(R.id.tv_contentInner, !(secondData == null || secondData.isEmpty()))
                if (!(secondData == null || secondData.isEmpty())) {
                    tv_contentInner.adapter = getInnerCommentAdapter(data)
                }
            }
        }
        mCommentAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as WanbaCommentModel
            // Tapping a top-level comment makes it the reply target, opens the keyboard on
            // et_reply and refreshes the hint.
            mCurrentReplyModel = data
            KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_reply))
            refreshEtReplyHint()
        }
        mCommentAdapter.setOnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as WanbaCommentModel
            when (view.id) {
                R.id.tv_findmore -> {
                    // The expand button is the only registered child view, and tapping it loads
                    // the next page of that comment's replies.
                    loadInnerComment(position)
                }
            }
        }
        val emptyView = View.inflate(context!!, R.layout.layout_empty_no_comment, null)
        // The adapter shows this view when mCommentList is empty, for example after a first page
        // with no rows.
        mCommentAdapter.setEmptyView(emptyView)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter = mCommentAdapter
        // bindToRecyclerView is what lets getViewByPosition work; loadInnerComment and addComment
        // use it to reach a row's inner RecyclerView.
        mCommentAdapter.bindToRecyclerView(requireView().findViewById(R.id.rv))
    }

    /**
     * Builds the reply list for one parent, with the parent's innerCommentList itself as its data.
     * loadInnerComment and addComment compare against that identity to decide whether an existing
     * adapter can be reused.
     */
    fun getInnerCommentAdapter(parentComment: WanbaCommentModel?): BaseQuickAdapter<WanbaCommentModel, BaseViewHolder> {
        val mAdapter = object : BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>(R.layout.item_second_comment2, parentComment?.innerCommentList) {
            override fun convert(helper: BaseViewHolder, item: WanbaCommentModel?) {
                val data = item!!
                // The text reads "user 回复 target:content", and the span offsets rely on " 回复 "
                // being 4 characters long.
                val builder = SpannableStringBuilder(data.userName + " 回复 " + data.commentUserName + ":" + data.content)
                builder.setSpan(ForegroundColorSpan(getResColor(R.color.nine)), 0, data.userName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                // For userName "Ann" and commentUserName "Bo", the spans cover 0..3 and 7..9,
                // coloring both names but not the separator or the content.
                builder.setSpan(ForegroundColorSpan(getResColor(R.color.nine)), data.userName.length + 4, data.userName.length + 4 + data.commentUserName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                helper.setText(R.id.tv_content, builder)
            }
        }
        mAdapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as WanbaCommentModel
            mCurrentSecondReplyModel = data
            // Tapping an inner item records both the reply and its parent. The server then gets
            // the inner reply's id, while addComment inserts into the parent's inner list.
            mCurrentReplyModel = parentComment
            KeyboardUtils.showSoftInput(requireView().findViewById<EditText>(R.id.et_reply))
            refreshEtReplyHint()
        }
        return mAdapter
    }

    private fun loadInnerComment(position: Int) {
        val model = mCommentList[position]
        // Both casts assume the row is laid out on screen, which holds when this runs from the
        // row's own expand button.
        val rv = mCommentAdapter.getViewByPosition(position, R.id.tv_contentInner) as RecyclerView
        val tvFindmore = mCommentAdapter.getViewByPosition(position, R.id.tv_findmore) as TextView
        val mInnerAdapter: BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
        // An existing inner adapter of this comment is reused so the replies and footer it already shows are kept.
        if (rv.adapter == null || (rv.adapter as BaseQuickAdapter<*, *>).data !== model.innerCommentList) {
            mInnerAdapter = getInnerCommentAdapter(model)
        } else {
            mInnerAdapter = rv.adapter as BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
        }
        rv.adapter = mInnerAdapter

        val map = hashMapOf<String, String>()
        map["dataId"] = model.id
        map["level"] = "2"
        // Inner replies page independently per comment through innerCommentPage, 10 per request.
        map["page"] = model.innerCommentPage.toString()
        map["rows"] = "10"
        NetClient.api.getWanbaTrendComment(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity as RxAppCompatActivity)
                .subscribe(object : NetResponse<RestResult<BasePageModel2<WanbaCommentModel>>>(context, false) {
                    override fun success(data: RestResult<BasePageModel2<WanbaCommentModel>>) {
                        if (data.isSuccess) {
                            if (model.innerCommentPage == 1) {
                                // Page 1 replaces any replies already present, including ones
                                // addComment inserted locally; the adapter shares this list and
                                // shows the change on notifyDataSetChanged.
                                model.innerCommentList.clear()
                            }
                            if (!(data.data?.rows == null || data.data?.rows!!.isEmpty())) {
                                model.innerCommentList.addAll(data.data?.rows!!)
                                // After the first non-empty batch, the button text changes to
                                // "展开更多回复" while more pages remain.
                                tvFindmore.text = "展开更多回复"
                            }
                            // Paging stops when a page is empty or the loaded count reaches
                            // commentNum. For example, with commentNum 12, page 1 brings 10 and
                            // the button stays; page 2 brings 2, and 12 >= 12 ends paging.
                            if (data.data?.rows == null || data.data?.rows!!.isEmpty() || model.innerCommentList.size >= model.commentNum) {
                                //没有更多评论
                                val view = View.inflate(context, R.layout.comment_nomore, null)
                                // Removing footers first keeps a single "no more" footer if this
                                // branch runs again.
                                mInnerAdapter.removeAllFooterView()
                                mInnerAdapter.addFooterView(view)
                                tvFindmore.visibility = View.GONE
                                // loadComplete keeps convert hiding the button when the row is
                                // rebound.
                                model.loadComplete = true
                            }
                            mInnerAdapter.notifyDataSetChanged()
                            // Advanced after every successful response, so the next tap requests
                            // the following page.
                            model.innerCommentPage++
                            rv.visibility = View.VISIBLE
                        } else {
                            toast(data.msg)
                        }

                    }

                    override fun end() {
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun refreshEtReplyHint() {
        // The hint names the inner reply target first, then the top-level one; with neither, it
        // shows the default hint.
        if (mCurrentReplyModel == null && mCurrentSecondReplyModel == null) {
            requireView().findViewById<EditText>(R.id.et_reply)
                    .hint = getString(R.string.trend_et_hint)
        } else if (mCurrentSecondReplyModel != null) {
            requireView().findViewById<EditText>(R.id.et_reply)
                    .hint = "回复@" + mCurrentSecondReplyModel?.userName + ":"
        } else if (mCurrentReplyModel != null) {
            requireView().findViewById<EditText>(R.id.et_reply)
                    .hint = "回复@" + mCurrentReplyModel?.userName + ":"
        }
    }

    private fun loadComment() {
        if (mPage == 1) {
            // A new first page clears the "no more data" state left from an earlier end of list.
            requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
        }
        val map = hashMapOf<String, String>()
        map["dataId"] = mId
        map["level"] = "1"
        map["page"] = mPage.toString()
        map["rows"] = "10"


        NetClient.api.getWanbaTrendComment(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity as RxAppCompatActivity)
                .subscribe(object : NetResponse<RestResult<BasePageModel2<WanbaCommentModel>>>(context, false) {
                    override fun success(data: RestResult<BasePageModel2<WanbaCommentModel>>) {
                        // The result is dropped if the dialog's view is gone, since requireView
                        // would throw.
                        if (this@VideoCommentDialog.view == null) return
                        if (data.isSuccess) {
                            if (mPage == 1) {
                                requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(false)
                                // Page 1 replaces the list, so a refresh doesn't duplicate rows.
                                mCommentList.clear()
                            }
                            if (data.data?.rows == null || data.data?.rows!!.isEmpty()) {
                                //没有更多评论
                                if (mPage != 1) {
                                    requireView().findViewById<SmartRefreshLayout>(R.id.srl).setNoMoreData(true)
                                }
                            } else {
                                mCommentList.addAll(data.data?.rows!!)
                            }
                            // After the rows update, the page advances and clearInput drops any
                            // typed text and pending reply target.
                            mCommentAdapter.notifyDataSetChanged()
                            mPage++
                            clearInput()
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun end() {
                        // Finishes both the refresh and the load-more indicators, since
                        // loadComment serves both, and returns early if the view is gone.
                        val srl = this@VideoCommentDialog.view?.findViewById<SmartRefreshLayout>(R.id.srl) ?: return
                        srl.finishRefresh()
                        srl.finishLoadMore()
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun reply() {
        val et = requireView().findViewById<EditText>(R.id.et_reply)
        val replyText = et.text.toString()
        // Empty text shows the default hint as a toast and sends nothing.
        if (replyText.isEmpty()) {
            toast(getString(R.string.trend_et_hint))
            return
        }
        // Text containing a sensitive word is refused before any request is made.
        if (SensitiveWordUtil.contains(replyText)) {
            toast("内容包含敏感词")
            return
        }
        val map = hashMapOf<String, String>()
        map["content"] = replyText
        map["videoId"] = mId
        // commentId comes from the inner target when set, else from the top-level one; with
        // neither set, the request carries no commentId.
        if (mCurrentSecondReplyModel != null) {
            map["commentId"] = mCurrentSecondReplyModel!!.id
        } else if (mCurrentReplyModel != null) {
            map["commentId"] = mCurrentReplyModel!!.id
        }
        NetClient.api.replyShortTrend(map)
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(activity as RxAppCompatActivity)
                .subscribe(object : NetResponse<RestResult<WanbaCommentModel>>(context) {
                    override fun success(data: RestResult<WanbaCommentModel>) {
                        if (this@VideoCommentDialog.view == null) return
                        if (data.isSuccess && data.data != null) {
                            // addComment must run before clearInput, because it reads
                            // mCurrentReplyModel, which clearInput sets to null.
                            addComment(data.data!!)
                            requireView().findViewById<RecyclerView>(R.id.rv).scrollToPosition(0)
                            clearInput()
                            // commentNum counts replies of every level here, and the title is
                            // redrawn from it.
                            commentNum++
                            setTitle()
                            toast("回复成功")
                        } else {
                            toast(data.msg)
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
    }

    private fun clearInput() {
        requireView().findViewById<EditText>(R.id.et_reply).setText("")
        requireView().findViewById<EditText>(R.id.et_reply).hint = getString(R.string.trend_et_hint)
        this.mCurrentReplyModel = null
        this.mCurrentSecondReplyModel = null
        // Hiding the keyboard is delayed 100 ms on a Handler tied to the calling thread's looper;
        // the view lookup is null-safe in case the dialog closed in between.
        Handler().postDelayed({
            view?.findViewById<EditText>(R.id.et_reply)?.let { KeyboardUtils.hideSoftInput(it) }
        }, 100)
    }

    private fun addComment(data: WanbaCommentModel) {
        if (mCurrentReplyModel == null) {
            // With no parent target, the new comment goes to the top of mCommentList through the
            // adapter.
            mCommentAdapter.addData(0, data)
        } else {

            // indexOf finds the parent row by WanbaCommentModel equality.
            val indexOf = mCommentList.indexOf(mCurrentReplyModel!!)
            // getViewByPosition returns null when the row is not currently laid out.
            val rv = mCommentAdapter.getViewByPosition(indexOf, R.id.tv_contentInner) as RecyclerView?
            if (rv == null) {
                // For an off-screen row, the reply goes straight into the parent's list and the
                // row is rebound, so convert then builds an inner adapter over it.
                mCurrentReplyModel!!.innerCommentList?.add(0, data)
                mCommentAdapter.notifyItemChanged(indexOf)
                return
            }
            // A parent with no replies shown yet, or a row recycled from another comment, gets its
            // inner list created and made visible here.
            if (rv.adapter == null || (rv.adapter as BaseQuickAdapter<*, *>).data !== mCurrentReplyModel!!.innerCommentList) {
                rv.adapter = getInnerCommentAdapter(mCurrentReplyModel)
                rv.visibility = View.VISIBLE
            }
            val mInnerAdapter = rv.adapter as BaseQuickAdapter<WanbaCommentModel, BaseViewHolder>
            // addData inserts into the shared innerCommentList and notifies only the inner
            // adapter.
            mInnerAdapter.addData(0, data)

        }
    }
}
