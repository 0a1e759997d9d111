/*
 * Shows one article with its paged comment list, and lets the user like, collect, share and
 * comment on it. initData reads the article id, requests the details and sets up the comment list.
 * The untyped onReceive then fills the views through setData, which also wires the buttons and the
 * comment input. Each action tags its presenter request with a number via setType, and the typed
 * onReceive branches on that same number to update counters, post EventBus events or reload
 * comments.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.inputmethod.EditorInfo
import android.widget.Toast

import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.google.gson.Gson
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.bean.response.ArticleDetails
import com.live.whcd.biqicity.bean.response.CommentData
import com.live.whcd.biqicity.bean.response.CommentInfo
import com.live.whcd.biqicity.dialog.LoginDialog
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.ActivityBuilder
import com.live.whcd.biqicity.ui.adapter.CommentAdapter
import com.live.whcd.biqicity.ui.base.BaseRefreshActivity
import com.live.whcd.biqicity.ui.dialog.ShareDialog
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.SPUtils
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.zzhoujay.richtext.RichText

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_article_details.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sdk27.coroutines.onFocusChange

/**
 * Detail screen whose data arrives only through the two onReceive callbacks below.
 */
class ArticleDetailsActivity : BaseRefreshActivity() {
    private lateinit var articleId: String    //文章ID
    var mArticle: ArticleDetails? = null  //文章信息
    private var collectionNum = 0     //收藏数
    private var goodNum = 0           //点赞数
    /**
     * Count of comments in the last page received; loadNewData compares it with
     * Constants.APP.PAGE_SIZE to decide whether another page exists.
     */
    private var pageSize = 0
    /**
     * Backing list handed to CommentAdapter; the item click listener indexes it by position, so
     * every change is followed by an adapter notify.
     */
    val mCommentDatas by lazy { arrayListOf<CommentInfo>() }

    override fun initData(savedInstanceState: Bundle?) {
        //获取文章ID
        articleId = intent.getStringExtra("articleId") ?: ""
        //获取文章详情
        val params = this.params
        params["articleId"] = articleId
        presenter.getArticleDetails(params)


        //初始化刷新监听
        setMRefreshLayout(findViewById(R.id.refreshLayout))
        //初始化 RecyclerView
        setAdapter(CommentAdapter(mCommentDatas))
        rvComment.run {
            setLinearLayoutManagerVertical(this)
            adapter = this@ArticleDetailsActivity.getAdapter()
            // Tapping the avatar or name of a comment opens that commenter's profile, using the
            // item at the clicked position.
            this@ArticleDetailsActivity.getAdapter()?.setOnItemChildClickListener { adapter, view, i ->
                when (view.id) {
                    R.id.imgHead,R.id.txtName->ActivityBuilder.startUserDetailActivity(this@ArticleDetailsActivity,mCommentDatas[i].commentUserId)
                }
            }
        }
    }

    /**
     * 设置内容和监听
     */
    private fun setData(datas: ArticleDetails) {
        mArticle = datas
        txtTitle.text = datas.articleTile
        txtTime.text = datas.articleTime
        RichText.fromHtml(datas.context).into(txtArticle)
        collectionNum = datas.collectionNum
        goodNum = datas.goodNum
        setNum()
        // The server marks these flags with 1; any other value leaves the button unchecked, and no
        // request fires because the listeners are attached only further down.
        rbtnCollection.isChecked = datas.isCollection == 1
        rbtnGood.isChecked = datas.isGood == 1

        val token = SPUtils.getInstance().token
        // Without a token both toggles are disabled, so a logged-out user cannot send like or
        // collect requests.
        if (token.isNullOrEmpty()) {
            rbtnCollection.isEnabled = false
            rbtnGood.isEnabled = false
        } else {
            rbtnCollection.isEnabled = true
            rbtnGood.isEnabled = true
        }
        layoutBtn.onLoginClickDelay {  }
        //设置 收藏按钮监听
        rbtnCollection.setOnCheckedChangeListener { _, p1 ->
            val pm = HashMap<String, Any>()
            // Checking sends request type 4 and unchecking sends type 5; the matching branches
            // below raise or lower collectionNum.
            pm["type"] = 1
            pm["id"] = articleId
            if (p1) {
                presenter.setType(4).followOrCollection(pm)
            } else {
                presenter.setType(5).cancelFollowOrCollection(pm)
            }
        }
        //设置 点赞按钮监听
        rbtnGood.setOnCheckedChangeListener { _, p1 ->
            val pm = HashMap<String, Any>()
            pm["type"] = 0
            pm["id"] = articleId
            if (p1) {
                // Status 0 likes and 1 unlikes, with request types 2 and 3 respectively.
                pm["status"] = 0
                presenter.setType(2).putIsGood(pm)
            } else {
                pm["status"] = 1
                presenter.setType(3).putIsGood(pm)
            }
        }
        //设置 分享按钮监听
        btnShare.onClickDelay {
            mArticle?.run {
                val url = "https://www.newsapp.example/news/$articleId"
                val info = ShareInfo()
                info.url = url
                info.title = articleTile
                ShareDialog.show(this@ArticleDetailsActivity as RxAppCompatActivity, info)
            }
        }
        //设置 评论输入框监听
        extComment.onFocusChange { _, hasFocus ->
            if (hasFocus && UserHelper.getUserToken().isEmpty()) {
                LoginDialog.show(supportFragmentManager)
            }
        }
        //设置 输入框动作监听
        extComment.setOnEditorActionListener { p0, p1, p2 ->
            if (p1 == EditorInfo.IME_ACTION_SEND) {
                // Blank text sends nothing, yet the keyboard is still hidden and the field
                // cleared; returning true consumes the send action.
                if (!StringUtils.isEmpty(extComment.text)) {
                    params.run {
                        // The comment text goes into params under the key "commet", together with
                        // the article id already stored there.
                        put("commet", extComment.text.toString())
                        presenter.setType(6).putCommentArticle(params)
                    }
                }
                KeyboardUtils.hideSoftInput(this)
                extComment.text.clear()
                return@setOnEditorActionListener true
            }
            false
        }
        //点击空白区域隐藏虚拟键盘
        KeyboardUtils.clickBlankArea2HideSoftInput()


    }

    /**
     * 设置收藏数 和 点赞数
     */
    private fun setNum() {
        txtCommentNum.text = collectionNum.toString()
        txtGoodNum.text = goodNum.toString()
    }

    /**
     * 重载 设置评论列表
     */
    override fun loadData(page: Int) {
        // The page argument is not read here; the request takes its page from params, which
        // loadNewData updates.
        presenter.setType(1).getArticleCommentList(params)
    }

    /**
     * 接口回调
     */
    override fun onReceive(data: BaseResponse) {
        // Round-trips data.data through JSON to map it onto ArticleDetails.
        val jsonStr = Gson().toJson(data.data)
        val datas = Gson().fromJson(jsonStr, ArticleDetails::class.java)
        setData(datas)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
        when (type) {
            //获取评论列表
            1 -> {
                val jsonStr = Gson().toJson(data.data)
                val datas = Gson().fromJson(jsonStr, CommentData::class.java)
                // Page 1 replaces the list and later pages append; for example, a reply of 10
                // comments on page 2 adds to the existing ones.
                if (getPage() == 1) {
                    mCommentDatas.clear()
                    getAdapter()?.notifyDataSetChanged()
                }
                mCommentDatas.addAll(datas.commentList)
                // If PAGE_SIZE is 10 and 10 comments came back, loadNewData moves on to the next
                // page; fewer means this was the last page.
                pageSize = datas.commentList.size
                loadData(datas.commentList)
                getAdapter()?.notifyDataSetChanged()
            }
            //点赞
            2 -> {
                // Counters change only after the server answers, and setNum then refreshes both
                // labels.
                goodNum++
                setNum()
                EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_LIKE))
            }
            //取消点赞
            3 -> {
                goodNum--
                setNum()
                EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_UNLIKE))
            }
            4 -> {
                //收藏
                collectionNum++
                setNum()
            }
            5 -> {
                //取消收藏
                collectionNum--
                setNum()
            }
            // After a comment is posted, the list restarts at page 1 and reloads so the new
            // comment appears.
            6 -> {
                //发表评论
                EventBus.getDefault().post(MessageEvent(MessageEvent.TYPE_UPDATA_COMMET))
                setPage(1)
                loadData(getPage())
                val toast = Toast.makeText(this@ArticleDetailsActivity, data.msg, Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * 载入数据
     */
    fun loadNewData() {
        // The page advances only after a full page; otherwise the same page is requested again.
        if (pageSize == Constants.APP.PAGE_SIZE) {
            setPage(getPage() + 1)
            params["page"] = getPage()
        }
        loadData(getPage())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the screen resets both position markers stored on App to -1.
        App.mHomeArticlePosition = -1
        App.mArticlePosition=-1
    }

    override fun getLayoutId(): Int = R.layout.activity_article_details

}
