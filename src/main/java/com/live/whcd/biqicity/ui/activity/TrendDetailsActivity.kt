/*
 * Shows one post with its images, author, text, like state and a paged list of comments, and lets
 * the user like it, comment on it, reply to a comment, report it or delete it. initData reads the
 * post id from the intent, stores it in the shared params map and requests the details; the parsed
 * Dynamics then fills the header in setData, which also attaches the like and reply handlers. The
 * other requests go through presenter.setType(n), and each n used here matches a case in the
 * two-argument onReceive: 1 comment list, 2 like, 3 unlike, 5 delete, 6 new comment. The same
 * params map is reused by the details, comment-list and comment requests, so a key put for one
 * request is still there for the next until it is removed. commentId carries the reply target from
 * a reply tap to the send.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.bean.response.CommentDynamicInfo
import com.live.whcd.biqicity.bean.response.CommentDynamicsData
import com.live.whcd.biqicity.bean.response.Dynamics
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.ext.startPreview
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.DynamicsCommentAdapter
import com.live.whcd.biqicity.ui.adapter.TrendsImageAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.live.whcd.biqicity.ui.widget.PopupWindow.CommonPopupWindow
import com.live.whcd.biqicity.utils.SPUtils

import kotlinx.android.synthetic.main.activity_trend_details.*

import org.greenrobot.eventbus.EventBus

class TrendDetailsActivity : BaseRefreshActivity(), CommonPopupWindow.ViewInterface {

    /**
     * Reply target for the next comment; empty means the comment goes to the post itself rather
     * than to a comment.
     */
    private var commentId = ""
    val mImages: ArrayList<String> by lazy { ArrayList<String>() }
    val imageAdapter: TrendsImageAdapter by lazy { TrendsImageAdapter(mImages) }
    /**
     * Set from the details response and used by getChildView to choose between the report and
     * delete entries.
     */
    var isMySelf: Boolean = false
    private lateinit var dynamicsId: String
    /**
     * Null until the details response arrives; setData returns early while it is null.
     */
    private var mDynamics: Dynamics? = null
    private var extReport: EditText? = null
    val mCommentDatas: ArrayList<CommentDynamicInfo> by lazy { ArrayList<CommentDynamicInfo>() }
    private var popupWindow: CommonPopupWindow? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_trend_details
    }

    override fun initData(savedInstanceState: Bundle?) {
        // A missing extra becomes an empty id rather than leaving the lateinit field unset.
        dynamicsId = intent.getStringExtra("dynamicsId") ?: ""
        params["dynamicsId"] = dynamicsId
        presenter.getDynamicsDetails(params)
        btn.onClickDelay {
            showDownPop(btn)
        }
        setGridLayoutManager(rvImage, 3)
        rvImage.adapter = imageAdapter
        imageAdapter.setOnItemClickListener { adapter, view, position -> startPreview(mImages, position) }
        mRefreshLayout = refreshLayout
        adapter = DynamicsCommentAdapter(mCommentDatas)
        setLinearLayoutManagerVertical(rvComment)
        rvComment.adapter = adapter
        // Clicks inside a comment row: the avatar opens that commenter's profile, and the reply
        // button only records a reply target and focuses the input without sending anything.
        adapter?.onItemChildClickListener = BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.imgHead ->
                    ActivityBuilder.startUserDetailActivity(this, mCommentDatas[position].userId)

                R.id.txtReplay -> {
                    val positionData = adapter.data[position] as CommentDynamicInfo
                    // With no sub-comments the reply targets the comment itself; otherwise it
                    // targets the last sub-comment, so sub-comments [a, b, c] give c's id.
                    commentId = if (positionData.subCommentList == null || positionData.subCommentList.isEmpty()) {
                        positionData.commentId
                    } else {
                        positionData.subCommentList[positionData.subCommentList.size - 1].commentId
                    }
                    extComment.requestFocus()
                    KeyboardUtils.showSoftInput(extComment)
                }
            }
        }
        // The keyboard send action posts the text as a reply when a target is set, otherwise as a
        // comment on the post; blank text sends nothing, but the keyboard is still hidden and the
        // input cleared, and returning true consumes the action.
        extComment.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                //发表
                if (commentId.isNotEmpty()) {
                    if (!StringUtils.isEmpty(extComment.text)) {
                        params["content"] = extComment.text.toString()
                        params["commentId"] = commentId
                        presenter.setType(6).putDynamicsComment(params)
                    }
                    KeyboardUtils.hideSoftInput(this)
                    extComment.text.clear()
                    commentId = ""
                } else {
                    if (!StringUtils.isEmpty(extComment.text)) {
                        params["content"] = extComment.text.toString()
                        presenter.setType(6).putDynamicsComment(params)
                    }
                    KeyboardUtils.hideSoftInput(this)
                    extComment.text.clear()
                }
                true
            } else {
                false
            }
        }
    }

    /**
     * Fills the header from mDynamics and attaches the like and reply handlers; the handlers are
     * attached only here, so the later !! uses in praise run only after the details have loaded.
     */
    private fun setData() {
        if (mDynamics == null) return
        (adapter as DynamicsCommentAdapter).hairUserId = mDynamics!!.sendUserId
        mImages.addAll(mDynamics!!.picList)
        imageAdapter.notifyDataSetChanged()
        setNum()
        imgHead.loadAvatar(mDynamics!!.userPic)
        txtName.text = mDynamics!!.userName

        txtTime.text = mDynamics!!.sendTime

        // Passes false to setGone when the post has no text and true when it has.
        if (mDynamics!!.context.isNullOrEmpty()) {
            textDetails.setGone(false)
        } else {
            textDetails.setGone(true)
        }
        textDetails.text = mDynamics!!.context
        rbtnGood.isChecked = (mDynamics!!.isGood == 1)
        // Without a stored login token the like button is disabled.
        rbtnGood.isEnabled = !SPUtils.getInstance().token.isNullOrEmpty()


        relaBtns.onLoginClickDelay { }
        rbtnGood.onLoginClickDelay {
            praise()
        }
        layout_praise.onLoginClickDelay {
            praise()
        }
        // Unlike the keyboard action, this button always puts commentId, which is an empty string
        // when no reply target is set.
        btnReply.onLoginClickDelay {
            //发表
            if (!StringUtils.isEmpty(extComment.text)) {
                params["content"] = extComment.text.toString()
                    params["commentId"] = commentId
                    presenter.setType(6).putDynamicsComment(params)
            }
            KeyboardUtils.hideSoftInput(this)
            extComment.text.clear()
            commentId = ""
        }
        KeyboardUtils.clickBlankArea2HideSoftInput()
    }

    /**
     * Toggles the like: a post with isGood 0 sends status 0 under type 2, and any other value
     * sends status 1 under type 3; the counts change only when the response succeeds.
     */
    private fun praise() {
        val map = HashMap<String, Any>()
        map["token"] = SPUtils.getInstance().token.toString()
        map["type"] = 1
        map["id"] = dynamicsId
        if (mDynamics!!.isGood == 0) {
            map["status"] = 0
            presenter.setType(2).putIsGood(map)
        } else {
            map["status"] = 1
            presenter.setType(3).putIsGood(map)
        }
    }

    /**
     * Copies the comment count, like count and like state from mDynamics into the views.
     */
    private fun setNum() {
        txtCommentNum.text = mDynamics!!.commetNum.toString()
        txtGoodNum.text = mDynamics!!.goodNum.toString()
        rbtnGood.isChecked = (mDynamics!!.isGood == 1)
    }

    /**
     * The page argument is not used; the request is sent with whatever is in params, including the
     * page key that loadNewData sets.
     */
    override fun loadData(page: Int) {
        presenter.setType(1).getDynamicsComment(params)
    }

    /**
     * Handles the details response by converting data back to JSON and parsing it as Dynamics;
     * isMySelf values other than 0 and 1 leave the flag unchanged.
     */
    override fun onReceive(baseBean: BaseResponse) {
        val json = Gson().toJson(baseBean.data)
        mDynamics = Gson().fromJson(json, Dynamics::class.java)
        when (mDynamics!!.isMySelf) {
            0 -> isMySelf = false
            1 -> isMySelf = true
        }
        setData()
    }

    override fun onReceive(baseBean: BaseResponse, type: Int) {
        when (type) {
            1 -> {
                //全部动态评论
                val json = Gson().toJson(baseBean.data)
                val commentDynamicsData = Gson().fromJson(json, CommentDynamicsData::class.java)
                // On the first page the list is cleared before the new comments are appended;
                // later pages are only appended.
                if (page == 1) {
                    mCommentDatas.clear()
                    adapter?.notifyDataSetChanged()
                }
                mCommentDatas.addAll(commentDynamicsData.commentList)
                loadData(commentDynamicsData.commentList)
            }
            2 -> {
                //点赞动态
                if (baseBean.isSuccess()) {
                    // The like count is updated locally, and an event is posted so other screens
                    // can update their copy.
                    mDynamics!!.goodNum++
                    mDynamics!!.isGood = 1
                    setNum()
                    EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_LIKE))
                } else {
                    Toast.makeText(this, baseBean.msg, Toast.LENGTH_SHORT).show()
                }
            }
            3 -> {
                //取消点赞动态
                if (baseBean.isSuccess()) {
                    mDynamics!!.goodNum--
                    mDynamics!!.isGood = 0
                    setNum()
                    EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_UNLIKE))
                } else {
                    Toast.makeText(this, baseBean.msg, Toast.LENGTH_SHORT).show()
                }
            }
            4 -> {
                //举报
                Toast.makeText(this, baseBean.msg, Toast.LENGTH_SHORT).show()
            }

            // Closes the screen whenever the delete response arrives; the success flag is not
            // checked.
            5 -> {
                //删除
                finish()
            }

            6 -> {
                //评论动态
                commentId = ""
                EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_COMMET))
                setNum()
                loadNewData()
            }
        }

    }

    /**
     * Resets paging to page 1 and drops the commentId key left by a reply, so it is not sent with
     * later requests.
     */
    fun loadNewData() {
        params["page"] = 1
        params.remove("commentId")
        loadData(page)
    }

    /**
     * 设置底部弹出popWindow
     *
     * @param view 父view
     */
    fun showDownPop(view: View) {
        // Returns early if the menu is already showing, so a second tap does not stack a second
        // popup.
        if (popupWindow != null && popupWindow!!.isShowing) return
        popupWindow = CommonPopupWindow.Builder(this)
            .setView(R.layout.popup_down)//设置popwindow布局
            .setWidthAndHeight(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)//设置宽度和高度
            .setAnimationStyle(R.style.AnimDown) //设置动画
            .setViewOnclickListener(this)   //设置子view点击监听
            .setOutsideTouchable(true)  //设置外部是否可点击
            .create()   //开始构建
        // The x offset is minus the popup width minus the anchor width, which lines up the right
        // edges: a popup 300 wide under an anchor 100 wide is shifted 200 to the left.
        popupWindow!!.showAsDropDown(view,
            -(popupWindow!!.width - view.width),
            0)//设置popwindow显示样式
    }

    /**
     * Builds the popup's items: isMySelf decides which of report and delete gets setGone(true) and
     * which gets false; both actions send a user who has no token to login and then dismiss the
     * popup.
     */
    override fun getChildView(view: View, layoutResId: Int) {
        val txtReport = view.findViewById<View>(R.id.btn_report) as TextView
        val txtDelete = view.findViewById<View>(R.id.btndelete) as TextView
        if (isMySelf) {
            txtDelete.setGone(true)
            txtReport.setGone(false)
        } else {
            txtReport.setGone(true)
            txtDelete.setGone(false)
        }
        txtReport.onClickDelay {
            if (SPUtils.getInstance().token.isNullOrEmpty()) {
                toLogin()
            } else {
                // The report is not sent from here; the post's id, text and author go to the
                // report screen, opened with type 2.
                val bean = ReportInfo().apply {
                    trendId = mDynamics!!.dynamicsId
                    trendContent = mDynamics!!.context
                    userId = mDynamics!!.userId
                    userName = mDynamics!!.userName
                }
                ActivityBuilder.startReportActivity(this, 2, bean)
            }
            popupWindow!!.dismiss()
        }
        txtDelete.onClickDelay {
            if (SPUtils.getInstance().token.isNullOrEmpty()) {
                toLogin()
            } else {
                val map = HashMap<String, Any>()
                map["dynamicsId"] = mDynamics!!.dynamicsId
                presenter.setType(5).putDeleteDynamics(map)
            }
            popupWindow!!.dismiss()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared App.mPosition to -1 when this screen is destroyed.
        App.mPosition = -1
    }

    /**
     * Only the error whose message equals the post-deleted text is handled: an event asks the post
     * lists to refresh, a toast is shown and the screen closes; any other error is ignored here.
     */
    override fun onError(throwable: Throwable, type: Int) {
        if ("该动态已删除" == throwable.message) {//  动态已经删除
            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_TREANDS))
            Toast.makeText(this, "该动态已删除", Toast.LENGTH_SHORT).show()
            // Finishes one second later without blocking the thread that delivered the error.
            btn.postDelayed({ finish() }, 1000)
        }
    }
}
