package com.live.whcd.biqicity.ui.base

import android.Manifest
import android.content.Intent

import com.jph.takephoto.model.TImage
import com.jph.takephoto.model.TResult
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType

/**
 * Base for screens that take one picture (camera or album). showAlertView asks for the
 * permissions and offers both sources; the compressed picture arrives in takeSuccess.
 */
abstract class BaseTakePhotoActivity : BaseActivity() {

    private val REQUEST_CODE_TAKE_PHOTO = 909
    private val REQUEST_CODE_ALBUM = 188

    /**
     * 拍照/相册选择弹框. Nothing opens unless camera and storage permissions are all granted.
     */
    fun showAlertView() {
        rxPermissions
            .request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe {
                if (it) {
                    DialogUtil.showChooseImgDialog(this,
                        takephoto = {
                            PictureSelector.create(this)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .previewImage(false)
                                .compressQuality(70)
                                .loadImageEngine(GlideEngine.createGlideEngine()).forResult(REQUEST_CODE_TAKE_PHOTO)
                        },
                        album = {
                            PictureSelector.create(this)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .previewImage(false)
                                .compress(true)
                                .compressQuality(70)
                                .maxSelectNum(1)
                                .loadImageEngine(GlideEngine.createGlideEngine()).forResult(REQUEST_CODE_ALBUM)
                        })
                } else {
                    showPermission()
                }
            }
    }

    /**
     * 获取图片成功. result holds the picked picture; its compressPath is the compressed file when
     * there is one, else the original.
     */
    open fun takeSuccess(result: TResult?) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_TAKE_PHOTO || requestCode == REQUEST_CODE_ALBUM)) {
            val images = PictureSelector.obtainMultipleResult(data).mapNotNull {
                val path = it.androidQToPath ?: it.path
                if (path.isNullOrEmpty()) {
                    null
                } else {
                    val image = TImage.of(path)
                    if (it.isCompressed && !it.compressPath.isNullOrEmpty()) {
                        image.compressPath = it.compressPath
                    } else {
                        image.compressPath = path
                    }
                    image
                }
            }
            // A result without any usable file is not reported.
            if (images.isNotEmpty()) {
                takeSuccess(TResult.of(images))
            }
        }
    }
}
