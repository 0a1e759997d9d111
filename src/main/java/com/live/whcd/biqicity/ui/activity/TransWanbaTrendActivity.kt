/*
 * Reposts a trend with an optional comment. initData takes a WanbaTrendModel from the "params"
 * extra and shows its avatar, "@user" name and content. The title bar's right-hand send button
 * calls trans. trans checks the typed text for sensitive words, then posts the trend id and text.
 * On success it returns RESULT_OK and closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.view.View
import android.widget.TextView

import com.google.android.material.appbar.AppBarLayout
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.WanbaTrendModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.SensitiveWordUtil

import kotlinx.android.synthetic.main.activity_trans_wanba_trend.*

class TransWanbaTrendActivity : BaseTitleActivity() {
    private var mTrendModel: WanbaTrendModel? = null

    override fun initTitleBar() {
        super.initTitleBar()
        // The title bar uses the same colour as the status bar from statusColorResId, so the top
        // reads as one band.
        findViewById<AppBarLayout>(R.id.abl).setBackgroundColor(getResColor(R.color.color_f5))
        findViewById<TextView>(R.id.tv_title_right).setTextColor(getResColor(R.color.topic_color))
        findViewById<TextView>(R.id.tv_title_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title_right).text = getString(R.string.send)
        findViewById<TextView>(R.id.tv_title_right).onClickDelay {
            trans()
        }
    }

    override fun statusColorResId(): Int {
        return R.color.color_f5
    }

    override fun getContentId(): Int {
        return R.layout.activity_trans_wanba_trend
    }

    override fun initView() {

    }

    override fun initData() {
        (intent.getSerializableExtra("params") as? WanbaTrendModel)?.let {
            mTrendModel = it
            bindData()
        }
    }

    private fun bindData() {
        // This is called only right after mTrendModel is assigned, which is why the non-null
        // assertions hold.
        iv_avatar.loadAvatar(mTrendModel!!.userPic)
        tv_username.text = "@${mTrendModel!!.userName}"
        tv_content.text = mTrendModel!!.content
    }

    private fun trans() {
        // Inside apply, `id` is the trend's id. That is why the callback below must name the
        // activity explicitly with this@TransWanbaTrendActivity.
        mTrendModel?.apply {
            val content = et_content.text.toString()
            // Text containing a sensitive word is rejected before any request is sent; empty text
            // is still allowed through.
            if (SensitiveWordUtil.contains(content)) {
                toast("内容包含关键字")
                return
            }
            NetClient.api.trans(id, content)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<Any>>(this@TransWanbaTrendActivity) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess()) {
                            toast("转发成功")
                            // RESULT_OK tells a caller that started this screen for a result that
                            // the repost went through.
                            setResult(Activity.RESULT_OK)
                            finish()
                        } else toast(data.msg)
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        toast(errorModel.message)
                    }
                })
        }
    }
}
