/*
 * Shows the signed-in user's profile and lets each row change one part of it, through an editor
 * screen, a dialog or an image picker. Fields are filled from UserHelper's stored user when data
 * loads. Name and signature edits come back through onActivityResult and only change the shown
 * text. A picked photo is first uploaded with OssManager, and the path it returns is then sent in
 * the user-info map to updateUserInfo; a sex choice is sent the same way straight from a dialog.
 * For avatar and sex, the screen changes only after the server reports success, and both requests
 * are bound to this activity's lifecycle.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.ext.getUserInfoMap
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onLoginClickDelay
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
import com.live.whcd.biqicity.utils.OtherUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.trello.rxlifecycle3.kotlin.bindToLifecycle
import java.io.File
import kotlinx.android.synthetic.main.activity_user_info.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class UserInfoActivity : BaseTitleActivity() {

    /**
     * These codes tell onActivityResult which launched screen or picker is returning, so each must
     * stay unique.
     */
    companion object {
        const val REQUEST_SELECT_PIC = 1
        const val REQUEST_SELECT_USER_NAME = 2
        const val REQUEST_SELECT_USER_SIGN = 3
    }

    override fun getContentId(): Int = R.layout.activity_user_info

    override fun initView() {
        layout_avatar.setOnClickListener {
            showSelectAlbum()
        }
        // The current name goes out under "params" and the signature under "signName";
        // onActivityResult reads the new value back under the same keys, so the editor screens
        // must return it there.
        layout_nickname.onLoginClickDelay {
            startActivityForResult<UpdateNameActivity>(REQUEST_SELECT_USER_NAME, "params" to tv_name.text)
        }
        layout_userinfo_sex.onLoginClickDelay {
            showSelectSexDialog()
        }
        layout_userinfo_sign.onLoginClickDelay {
            startActivityForResult<UpdateSignNameActivity>(REQUEST_SELECT_USER_SIGN, "signName" to tv_userinfo_sign.text)
        }
        layout_userinfo_qq.onLoginClickDelay {
            DialogUtil.showSetQQDialog(this) { tv_userinfo_qq.text = it }
        }
        // The phone-binding, password and pay-password screens open only when
        // UserHelper.checkBindPhone returns true for this activity.
        layout_modify_bindphone.onLoginClickDelay {
            if (UserHelper.checkBindPhone(this))
                startActivity<CheckPhoneActivity>()
        }
        layout_modify_pwd.onLoginClickDelay {
            if (UserHelper.checkBindPhone(this))
                startActivity<UpdatePasswordActivity>()
        }
        layout_pay_pwd.onLoginClickDelay {
            if (UserHelper.checkBindPhone(this))
                startActivity<UpdatePayPasswordActivity>()
        }
        layout_fans_brand.onLoginClickDelay {
            startActivity<MyFansBrandActivity>()
        }
    }

    /**
     * Camera and gallery both finish with REQUEST_SELECT_PIC, so onActivityResult handles them
     * alike. Compression at quality 70 is enabled because uploadImg reads the compressed file's
     * path.
     */
    private fun showSelectAlbum() {
        DialogUtil.showChooseImgDialog(
            this@UserInfoActivity,
            {
                PictureSelector.create(this@UserInfoActivity)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)
                    .previewImage(false)
                    .compressQuality(70)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(REQUEST_SELECT_PIC)
            },
            {
                PictureSelector.create(this@UserInfoActivity)
                    .openGallery(PictureMimeType.ofImage())
                    .isCamera(false)
                    .previewImage(false)
                    .compress(true)
                    .previewVideo(false)
                    .compressQuality(70)
                    .maxSelectNum(1)
                    .loadImageEngine(GlideEngine.createGlideEngine())
                    .forResult(REQUEST_SELECT_PIC)
            }
        )
    }

    override fun initData() {
        setUserInfo()
    }

    private fun setUserInfo() {
        // Every field reads the user through a safe call, so a missing user leaves the fields
        // null. For sex, u?.sex.toString() yields the text "null" in that case, and that text is
        // what getSexCn receives.
        val u = UserHelper.getUserInfo()
        iv_avatar.loadAvatar(u?.userIcon)
        tv_userinfo_qq.text = u?.qq
        tv_name.text = u?.userName
        tv_userinfo_sex.text = OtherUtil.getSexCn(u?.sex.toString())
        tv_userinfo_sign.text = u?.personality.judgeNull("无")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without an Intent, is ignored for every request code.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                REQUEST_SELECT_PIC -> {
                    // Only the first picked item is used; the gallery picker allows just one.
                    PictureSelector.obtainMultipleResult(data)[0]?.let {
                        uploadImg(it)
                    }
                }
                REQUEST_SELECT_USER_NAME -> {
                    tv_name.text = data.getStringExtra("params")
                }
                REQUEST_SELECT_USER_SIGN -> {
                    tv_userinfo_sign.text = data.getStringExtra("signName").judgeNull()
                }
                else -> {
                }
            }
        }
    }

    /**
     * The compressed file is uploaded. If onSuccess brings an empty path, nothing happens and the
     * avatar stays as it was.
     */
    private fun uploadImg(localMedia: LocalMedia) {
        OssManager.upload(localMedia.compressPath, object : SimpleOnFileUploadListener() {
            override fun onSuccess(filePath: String) {
                if (filePath.isNotEmpty()) {
                    // The local file Uri is kept for display, and the remote path is what goes to
                    // the server.
                    uploadAvatar(UploadModel(Uri.fromFile(File(localMedia.compressPath)), filePath))
                }
            }
        })
    }

    private fun uploadAvatar(model: UploadModel) {
        // The whole map from getUserInfoMap is sent with only "pic" replaced, so the other profile
        // fields go along as that map holds them.
        val map = getUserInfoMap().apply {
            this["pic"] = model.url
        }
        NetClient.api.updateUserInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@UserInfoActivity)
            .subscribe(object : NetResponse<RestResult<Any>>(this@UserInfoActivity) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        toast("修改成功")
                        // The avatar is redrawn from the local file rather than the remote path,
                        // and only after the server confirms.
                        iv_avatar.loadUrl(model.local)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }

    /**
     * Male sends "0", female "1" and secret "2"; getSexCn then turns that same code into the text
     * shown. Each tap closes the dialog at once, before the request returns.
     */
    private fun showSelectSexDialog() {
        val dialog = Dialog(this, R.style.NormalDialog)
        val view = LayoutInflater.from(this).inflate(R.layout.dialog_sex, null)

        view.findViewById<View>(R.id.tv_sex_male).setOnClickListener {
            uploadSex("0")
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_sex_female).setOnClickListener {
            uploadSex("1")
            dialog.dismiss()
        }
        view.findViewById<View>(R.id.tv_sex_secret).setOnClickListener {
            uploadSex("2")
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.show()
    }

    private fun uploadSex(sex: String) {
        // This is the same request as uploadAvatar, with only "sex" replaced.
        val map = getUserInfoMap().apply {
            this["sex"] = sex
        }
        NetClient.api.updateUserInfo(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this@UserInfoActivity)
            .subscribe(object : NetResponse<RestResult<Any>>(this@UserInfoActivity) {
                override fun success(data: RestResult<Any>) {
                    if (data.isSuccess) {
                        toast("修改成功")
                        // The label is set from the code that was sent, not from the server's
                        // reply, so it changes only when isSuccess is true.
                        tv_userinfo_sex.text = OtherUtil.getSexCn(sex)
                    } else {
                        toast(data.msg)
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    toast(errorModel.message)
                }
            })
    }
}
