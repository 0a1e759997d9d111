/*
 * Shows a full-width dialog pinned to the bottom of the screen that shares one web link, with its
 * title, description and thumbnail, to WeChat, WeChat Moments, QQ or QZone through Umeng's
 * ShareAction. show stores the activity and share data in fields of this single object, so it must
 * run before the dialog starts. onStart then lays out the window and wires the buttons from those
 * fields. The shared listener shows a toast for each outcome, and when a share starts it reports
 * it to the server and may add points.
 */
package com.live.whcd.biqicity.ui.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShareInfo
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.PointHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * Being an object, one fragment instance and its fields serve every show call, so each call
 * overwrites the previous activity and share info.
 */
object ShareDialog : DialogFragment() {
    private lateinit var rxActivity: RxAppCompatActivity
    private lateinit var mShareInfo: ShareInfo

    private val umShareListener = object : UMShareListener {
        override fun onResult(p0: SHARE_MEDIA?) {
            toast("分享成功")
        }

        override fun onCancel(p0: SHARE_MEDIA?) {
            toast("分享取消")
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable) {
            toast("分享失败")
        }

        override fun onStart(p0: SHARE_MEDIA?) {
            // The report runs when sharing starts, before Umeng reports a result, so it is sent
            // even for shares that end up cancelled or failed.
            shareSucNet()
        }
    }

    private fun shareSucNet() {
        val params = getUserInfoMap()
        // anchorId is added only when non-empty; otherwise the request carries just the map from
        // getUserInfoMap.
        if (!mShareInfo.anchorId.isEmpty()) {
            params["anchorId"] = mShareInfo.anchorId
        }
        // The subscription is bound to rxActivity's lifecycle, and both the success and failure
        // results are ignored.
        NetClient.api.shareSuccess(params)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(rxActivity)
            .subscribe(object : NetResponse<RestResult<Any>>(rxActivity, false) {
                override fun success(data: RestResult<Any>) {
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                }
            })

        //添加积分
        if(mShareInfo.title.contains("直播间")) {
            // This runs right after subscribing, not after the request succeeds, and only for
            // titles containing 直播间.
            PointHelper.addPoint("day_room_share")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share, null)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // activity!! throws if the fragment is not attached.
        return Dialog(activity!!, R.style.BottomDialog)
    }

    fun show(activity: RxAppCompatActivity, shareInfo: ShareInfo) {
        mShareInfo = shareInfo
        rxActivity = activity
        // When already visible, the new data is stored but the buttons keep the web object built
        // at the last onStart, until the dialog starts again.
        if (isVisible)
            return

        super.show(activity.supportFragmentManager, "login")
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setGravity(Gravity.BOTTOM)
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Wiring on every onStart rebuilds the share content from the current mShareInfo whenever
        // the dialog is shown again.
        initDialogView()
    }

    private fun initDialogView() {
        val web = UMWeb(mShareInfo.url)
        web.title = mShareInfo.title//标题
        web.description = mShareInfo.desc//描述

        // A network thumbnail is used when imgUrl has text; a null or empty imgUrl falls back to
        // the local resource localImgId.
        val thumb = if (mShareInfo.imgUrl.isNullOrEmpty()) {
            UMImage(rxActivity, mShareInfo.localImgId)
        } else {
            UMImage(rxActivity, mShareInfo.imgUrl)
        }
        thumb.compressFormat = Bitmap.CompressFormat.PNG
        web.thumb = thumb  //缩略图
        // Each platform button starts a share with the same web object and listener, then
        // dismisses; Cancel only dismisses.
        dialog?.findViewById<View>(R.id.btnWeChat)?.onClickDelay {
            ShareAction(rxActivity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umShareListener).share()
            this.dismiss()
        }
        dialog?.findViewById<View>(R.id.btnWeChatC)?.onClickDelay {
            ShareAction(rxActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umShareListener).share()
            this.dismiss()
        }
        dialog?.findViewById<View>(R.id.btnQQ)?.onClickDelay {
            ShareAction(rxActivity).setPlatform(SHARE_MEDIA.QQ).withMedia(web).setCallback(umShareListener).share()
            this.dismiss()
        }
        dialog?.findViewById<View>(R.id.btnQQSpace)?.onClickDelay {
            ShareAction(rxActivity).setPlatform(SHARE_MEDIA.QZONE).withMedia(web).setCallback(umShareListener).share()
            this.dismiss()
        }
        dialog?.findViewById<View>(R.id.btnCancel)?.onClick {
            this@ShareDialog.dismiss()
        }
    }
}
