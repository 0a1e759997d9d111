/*
 * Runs an anchor certification form. initData reads the stored user's isAnchor flag and shows
 * either a start prompt or the details panel; the details path loads the earlier submission and
 * locks or unlocks the form according to its review status. Each of the three image slots opens a
 * camera or gallery picker under its own request code, and onActivityResult sends the picked file
 * to OssManager, whose returned URL goes into the matching mCurrent...Url field. commit checks the
 * three text fields and the three URLs, adds them to getUserInfoMap's map and sends it through
 * commitNet, which closes the screen on success.
 */
package com.live.whcd.biqicity.ui.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.bean.response.AnchorAuthModel
import com.live.whcd.biqicity.ext.getResColor
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import kotlinx.android.synthetic.main.activity_anchor_certification.*

import java.io.File
import java.util.HashMap

class AnchorCertificationActivity : BaseTitleActivity() {

    /**
     * Mirrors the last value passed to refreshModifyStatus, the only place that writes it.
     */
    private var mCanModify = false


    /**
     * Request codes given to forResult and matched again in onActivityResult and in the upload
     * callback, so the three values must stay distinct.
     */
    private val TYPE_SELECT_SFZZM = 16
    private val TYPE_SELECT_SFZBM = 17
    private val TYPE_SELECT_SCSFZ = 18

    /**
     * Remote URLs of the three images. Empty means no image yet, and commit refuses to submit
     * while any is empty. They are filled either by bindData from the server or by a finished
     * upload.
     */
    private var mCurrentSfzzmUrl = ""
    private var mCurrentSfzbmUrl = ""
    private var mCurrentScsfzUrl = ""

    override fun initView() {

        // Only switches panels. loadData is not called on this path, so the form starts with empty
        // fields and URLs.
        btn_certification.setOnClickListener {
            layout_not_certification.visibility = View.GONE
            layout_certification_info.visibility = View.VISIBLE
        }


        iv_sfzzm.onClickDelay {
            showSelectAlbum(TYPE_SELECT_SFZZM)
        }

        iv_sfzbm.onClickDelay {
            showSelectAlbum(TYPE_SELECT_SFZBM)
        }

        iv_scsfz.onClickDelay {
            showSelectAlbum(TYPE_SELECT_SCSFZ)
        }

        layout_commit.onClickDelay { commit() }
    }

    /**
     * value is the request code. Both dialog branches pass it to forResult, so the pick comes back
     * to onActivityResult under the same code. Both branches compress at quality 70; the gallery
     * branch caps the selection at one image.
     */
    private fun showSelectAlbum(value: Int) {
        DialogUtil.showChooseImgDialog(this, {
            PictureSelector.create(this).openCamera(PictureMimeType.ofImage()).compress(true)
                .previewImage(false).compressQuality(70).loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(value)
        }, {
            PictureSelector.create(this).openGallery(PictureMimeType.ofImage()).isCamera(false).previewImage(false).compress(true).previewVideo(false).compressQuality(70).maxSelectNum(1).loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(value)
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled picks and results for other request codes are ignored.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == TYPE_SELECT_SFZZM || requestCode == TYPE_SELECT_SFZBM || requestCode == TYPE_SELECT_SCSFZ) {
                val result = PictureSelector.obtainMultipleResult(data)
                // Only the first picked item is used, which matches the gallery's one-image cap.
                val localMedia: LocalMedia? = result[0]
                if (localMedia != null) {
                    uploadImg(requestCode,localMedia)
                }
            }
        }
    }

    private fun uploadImg(requestCode: Int, localMedia: LocalMedia) {

        // Uploads compressPath, the compressed copy produced by compress(true), not the original
        // file.
        OssManager.upload(localMedia.compressPath, object : SimpleOnFileUploadListener() {
            override fun onSuccess(result: String) {
                // An empty result leaves the slot's URL and preview unchanged, so commit still
                // sees the old value.
                if (result.isNotEmpty()) {
                    // The preview loads the local file, while the remote result is what commit
                    // later sends.
                    val fromFile = Uri.fromFile(File(localMedia.compressPath))
                    val model = UploadModel(fromFile, result)
                    if (requestCode == TYPE_SELECT_SFZZM) {
                        mCurrentSfzzmUrl = result
                        iv_sfzzm.loadUrl(model.local)
                    } else if (requestCode == TYPE_SELECT_SFZBM) {
                        mCurrentSfzbmUrl = result
                        iv_sfzbm.loadUrl(model.local)
                    } else if (requestCode == TYPE_SELECT_SCSFZ) {
                        mCurrentScsfzUrl = result
                        iv_scsfz.loadUrl(model.local)
                    }

                }
            }
        })
    }




    override fun getContentId() = R.layout.activity_anchor_certification

    /**
     * If no user info is stored, neither panel is changed and no data is loaded. A non-zero
     * isAnchor means a submission exists, so it is fetched and shown.
     */
    override fun initData() {
        val userInfo = UserHelper.getUserInfo()
        if (userInfo != null) {
            if (userInfo.isAnchor != 0) {
                layout_not_certification.visibility = View.GONE
                layout_certification_info.visibility = View.VISIBLE
                loadData()
            } else {
                layout_not_certification.visibility = View.VISIBLE
                layout_certification_info.visibility = View.GONE
            }
        }
    }

    /**
     * bindToLifecycle ties the request to this activity, so the callbacks do not run after it is
     * destroyed. A successful response with null data is treated as an error and shows its msg.
     */
    private fun loadData() {
        NetClient.api.getInfoAndLive(UserHelper.getUserToken())
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<AnchorAuthModel>>(this) {
                override fun success(response: RestResult<AnchorAuthModel>) {
                    if (response.isSuccess && response.data != null) {
                        bindData(response.data!!)
                    } else {
                        toast(response.msg)
                    }
                }

                override fun failure(code: Int, model: ErrorModel) {
                    toast(model.message)
                }
            })


    }

    /**
     * Statuses 0, 1 and 2 lock the form. Any other value unlocks it so it can be filled in. Status
     * 1 also asks UserHelper to refresh the cached user info.
     */
    private fun bindData(data: AnchorAuthModel) {
        //0审核中 1审核已通过 2审核未通过
        when (data.isPass) {
            0 -> {
                layout_status.visibility = View.VISIBLE
                tv_certification_status.text = "【认证中】"
                refreshModifyStatus(false)
            }
            1 -> {
                layout_status.visibility = View.VISIBLE
                tv_certification_status.text = "【已通过】"
                tv_certification_reason.visibility = View.GONE
                refreshModifyStatus(false)
                UserHelper.refreshUserInfo(this)
            }
            2 -> {
                layout_status.visibility = View.VISIBLE
                tv_certification_status.text = "【未通过】"
                tv_certification_reason.text = "原因:${data.reason.judgeNull("无")}"
                refreshModifyStatus(false)
                tv_title_right.visibility = View.VISIBLE
                tv_title_right.setTextColor(getResColor(R.color.main_color))
                tv_title_right.text = "重新认证"
                // The button hides itself (it) and the status row, then unlocks the form so the
                // user can submit again.
                tv_title_right.setOnClickListener {
                    layout_status.visibility = View.GONE
                    it.visibility = View.GONE
                    refreshModifyStatus(true)
                }
            }
            else -> {
                refreshModifyStatus(true)
            }
        }

        // Fields and URLs are filled whatever the status. Because the old URLs are loaded too, a
        // resubmission can reuse the earlier images without picking new ones.
        et_name.setText(data.userName.judgeNull())
        et_id.setText(data.idCardNum.judgeNull())
        et_qq.setText(data.qq.judgeNull())
        mCurrentSfzzmUrl = data.cardJust
        iv_sfzzm.loadUrl(data.cardJust)
        mCurrentSfzbmUrl = data.cardBack
        iv_sfzbm.loadUrl(data.cardBack)
        mCurrentScsfzUrl = data.cardHand
        iv_scsfz.loadUrl(data.cardHand)
    }

    /**
     * false disables the text fields, makes the image views unclickable and hides the commit
     * button; true reverses all of these.
     */
    private fun refreshModifyStatus(value: Boolean) {
        mCanModify = value
        if (value) {
            et_name.isEnabled = true
            et_id.isEnabled = true
            et_qq.isEnabled=true
            iv_sfzzm.isClickable = true
            iv_sfzbm.isClickable = true
            iv_scsfz.isClickable = true
            layout_commit.visibility = View.VISIBLE
        } else {
            et_name.isEnabled = false
            et_id.isEnabled = false
            et_qq.isEnabled=false
            iv_sfzzm.isClickable = false
            iv_sfzbm.isClickable = false
            iv_scsfz.isClickable = false
            layout_commit.visibility = View.GONE

        }
    }

    /**
     * Checks run in order and stop at the first gap. For an empty text field, that field's hint is
     * shown as the message. Only isEmpty is tested, so input made only of spaces passes.
     */
    private fun commit() {
        val name = et_name.text.toString()
        if (name.isEmpty()) {
            toast(et_name.hint.toString())
            return
        }
        val id = et_id.text.toString()
        if (id.isEmpty()) {
            toast(et_id.hint.toString())
            return
        }
        val qq = et_qq.text.toString()
        if (qq.isEmpty()) {
            toast(et_qq.hint.toString())
            return
        }
        if (mCurrentSfzzmUrl.isEmpty()) {
            toast("请上传身份证正面")
            return
        }
        if (mCurrentSfzbmUrl.isEmpty()) {
            toast("请上传身份证背面")
            return
        }
        if (mCurrentScsfzUrl.isEmpty()) {
            toast("请上传手持身份证照片")
            return
        }

        //提交
        val map = getUserInfoMap()
        // Adds the form values to the map from getUserInfoMap, under the keys this request sends.
        map["userName"] = name
        map["idCard"] = id
        map["qq"] = qq
        map["cardJust"] = mCurrentSfzzmUrl
        map["cardBack"] = mCurrentSfzbmUrl
        map["carHold"] = mCurrentScsfzUrl
        commitNet(map)
    }

    /**
     * On success it shows a toast and calls finish(). On any failure the screen stays open with
     * its inputs intact, so the user can retry.
     */
    private fun commitNet(map: HashMap<String, String>) {
        NetClient.api.commitAnchorCertification(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any>>(this) {
                override fun success(response: RestResult<Any>) {
                    if (response.isSuccess) {
                        toast("主播认证提交成功,请耐心等待审核")
                        finish()
                    } else {
                        toast(response.msg)
                    }
                }

                override fun failure(code: Int, model: ErrorModel) {
                    toast(model.message)
                }
            })
    }

}
