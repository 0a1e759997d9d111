/*
 * Collects a paid promotion request and submits it once a pay password is entered. On start it
 * reads a promotion JSON and an anchor id from the intent, then shows the user's balance and the
 * suggested price. The cover picture must be uploaded through OssManager first, because only a
 * successful upload sets picPath. The push button checks the fields in order and fills the shared
 * params map. The password dialog adds the password and calls presenter.releaseDeduction, whose
 * reply reaches onReceive (toast, refresh event, finish) or onError (clear the password).
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.google.gson.Gson
import com.jph.takephoto.model.TResult
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.response.MyPush
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.ui.base.BaseTakePhotoActivity
import com.live.whcd.biqicity.ui.widget.PayPassDialog
import com.live.whcd.biqicity.ui.widget.PayPassView
import com.live.whcd.biqicity.utils.SPUtils
import com.live.whcd.biqicity.utils.UiUtils

import kotlinx.android.synthetic.main.activity_push_recommend.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.toast

class PushRecommendActivity : BaseTakePhotoActivity() {

    /**
     * Set on each push click: 1 when rbHome is checked, 0 when rbAnchor is; it picks the source of
     * params["url"] and is sent as urlType.
     */
    private var pushType = 0

    /** 图片路径 */
    var picPath: String? = null

    /**
     * Built once and reused, so onError can clear the same dialog's entered password.
     */
    private val payPassDialog: PayPassDialog by lazy {
        PayPassDialog(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_push_recommend
    }

    override fun initData(savedInstanceState: Bundle?) {
        val data = intent.getStringExtra("data") //推广详情实体
        val anchorId = intent.getStringExtra("anchorId") //主播ID
        // proposalGold fills both the suggested-cost label and the hint of the base-price field.
        val myPush = Gson().fromJson(data, MyPush::class.java)
        tvMyGold.text = SPUtils.getInstance().userInfo?.myMoney.toString()
        tvProposalGold.text = "建议费用:" + myPush.proposalGold
        etDefaultGold.hint = "底价:" + myPush.proposalGold
        btnSelectPhoto.onClickDelay {
            showAlertView()
        }
        radioGroup.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbHome -> {
                    etLink.hint = "请输入地址链接"
                    llLink.setGone(true)
                }
                R.id.rbAnchor -> {
                    llLink.setGone(false)
                }
            }
        }

        // Checks run as cover, then link (type 1 only), base price, then daily budget. The first
        // empty one toasts its field's hint and returns, so the password dialog opens only when
        // all are filled. If neither radio is checked, pushType keeps its last value, starting at
        // 0, and anchorId becomes the url.
        btnPush.onClickDelay {
            when (radioGroup.checkedRadioButtonId) {
                R.id.rbHome -> {
                    pushType = 1
                }
                R.id.rbAnchor -> {
                    pushType = 0
                }
            }
            if (picPath.isNullOrEmpty()) {
                toast("请选择封面图")
                return@onClickDelay
            }
            // The non-null assertion rests on the isNullOrEmpty check just above.
            params["pic"] = picPath!!
            if (pushType == 1) {
                val trim = etLink.text.toString().trim()
                if (trim.isEmpty()) {
                    toast(etLink.hint)
                    return@onClickDelay
                }
                params["url"] = trim
            } else {
                params["url"] = anchorId
            }
            params["urlType"] = pushType
            val defaultGold = etDefaultGold.text.toString()
            if (defaultGold.isEmpty()) {
                toast(etDefaultGold.hint)
                return@onClickDelay
            }
            val dayMoney = etDayGold.text.toString()
            if (dayMoney.isEmpty()) {
                toast(etDayGold.hint)
                return@onClickDelay
            }
            // Both amounts are sent as the raw entered strings, with no numeric check here.
            params["onClickGold"] = defaultGold
            params["dayMoney"] = dayMoney
            payDialog()
        }
    }

    override fun onError(throwable: Throwable, type: Int) {
        super.onError(throwable, type)
        // Empties the entered digits so the user can retry after a failed deduction.
        payPassDialog.payViewPass.cleanAllTv()
    }

    /**
     * 支付密码弹窗
     */
    private fun payDialog() {
        // A new listener is set each time the dialog opens, replacing any earlier one.
        val payViewPass = payPassDialog.payViewPass
        payViewPass.forgetText = ""
        payViewPass.setPayClickListener(object :
            PayPassView.OnPayClickListener {
            override fun onPassFinish(passContent: String) {
                // The password joins the same params map, so the request carries every field set
                // by the push click.
                params["password"] = passContent
                presenter.releaseDeduction(params)
            }

            override fun onPayClose() {
                payPassDialog.dismiss()
            }

            override fun onPayForget() {
                payPassDialog.dismiss()
            }
        })
        payPassDialog.show()
    }


    override fun takeSuccess(result: TResult?) {
        super.takeSuccess(result)
        // Not cancelable, so the user waits for the upload; onSuccess and onError close it.
        showDialog("上传中...", false)
        result?.let {
            val compressPath = it.image.compressPath
            // Uploads the compressed image rather than the original. UI changes on success are
            // posted to the main thread, and the loading dialog is closed on both outcomes.
            OssManager.upload(compressPath, object : SimpleOnFileUploadListener() {
                override fun onSuccess(filePath: String) {
                    runOnUiThread {
                        // This local params shadows the request map; it stretches the cover view
                        // to fill its parent once a picture exists.
                        val params = RelativeLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT
                        )
                        ivCover.layoutParams = params
                        picPath = filePath
                        ivCover.loadUrl(filePath)
                        btnSelectPhoto.setBackgroundColor(UiUtils.getInstance().getColor(R.color.white))
                        disDialog()
                    }
                }

                override fun onError() {
                    toast("上传失败")
                    disDialog()
                }
            })
        }
    }

    override fun onReceive(data: BaseResponse) {
        toast(data.msg)
        // Posts REFRESH_DATA so screens listening on EventBus reload before this one finishes.
        EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_DATA))
        finish()
    }

    /**
     * Typed replies are ignored; only the untyped onReceive reacts.
     */
    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
