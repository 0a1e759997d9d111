/*
 * A bottom-sheet DialogFragment lets the user take a photo or pick one image from the gallery,
 * then passes the resulting file path to selectListener. onCreateDialog builds the sheet. onStart
 * hides it again until the camera and storage permissions are granted, and closes it if they are
 * refused. Tapping a row launches PictureSelector with a request code. The picker's result comes
 * back through onActivityResult, which closes this dialog and reports each usable path.
 */
package com.live.whcd.biqicity.ui.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity.RESULT_OK
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer

/**
 * selectListener is called once per usable selected file path; it defaults to a no-op, so the
 * dialog can be created without a callback.
 */
class SelectPicDialog(val selectListener:(img:String)->Unit = {}) : DialogFragment() {

    // These request codes are handed to PictureSelector.forResult and matched again in
    // onActivityResult, where only CARAME and ALBUM results reach the listener.
    companion object {
        const val REQUEST_CARAME = 1
        const val REQUEST_ALBUM = 2
        const val REQUEST_VIDEO = 3

    }

    var mIsUploadingImg = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The clicked row position picks the action below, so the order of these labels must match
        // the when branches: 0 opens the camera and 1 the gallery.
        val listBottomDialog = arrayListOf("拍照", "相册")
        val dialog = Dialog(activity!!, R.style.BottomDialog)
        val contentView =
            View.inflate(activity, R.layout.dialog_bottom_item, null)
        val recyclerview =
            contentView.findViewById<RecyclerView>(R.id.recyclerview)
        val adapter = object :
            BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_bottom_dialog, listBottomDialog) {
            override fun convert(helper: BaseViewHolder, item: String) {
                helper.setText(R.id.tv_item, item)
            }
        }
        // Each picker is created from this fragment rather than its activity, which routes the
        // result to this fragment's onActivityResult.
        adapter.setOnItemClickListener { adapter, view, position ->
            when (position) {
                0 -> {
                    PictureSelector.create(this@SelectPicDialog)
                        .openCamera(PictureMimeType.ofImage())
                        .compress(true)
                        .previewImage(false)
                        .compressQuality(70) // 设置压缩后的图片质量
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(SelectPicDialog.REQUEST_CARAME)
                }
                1 -> {
                    PictureSelector
                        .create(this@SelectPicDialog)
                        .openGallery(PictureMimeType.ofImage())
                        .isCamera(false)
                        .previewImage(false)
                        .compress(true)
                        .previewVideo(false)
                        .compressQuality(70) // 设置压缩后的图片质量
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(SelectPicDialog.REQUEST_ALBUM)
                }
                2 -> {
                    PictureSelector
                        .create(this@SelectPicDialog)
                        .openGallery(PictureMimeType.ofVideo())
                        .compress(true)
                        .isCamera(false)//是否显示拍照按钮 true or false
                        .previewImage(false)//是否可预览图片 true or false
                        .compressQuality(70) // 设置压缩后的图片质量
                        .maxSelectNum(1)
                        .loadImageEngine(GlideEngine.createGlideEngine())
                        .forResult(SelectPicDialog.REQUEST_VIDEO)
                }
            }
        }
        recyclerview.adapter = adapter

        // Cancel closes the sheet without calling the listener.
        contentView.findViewById<View>(R.id.tv_cancel).setOnClickListener { dialog.cancel() }
        dialog.setContentView(contentView)
        DialogUtil.setDialogBottom(dialog)

        return dialog
    }

    @SuppressLint("CheckResult")
    override fun onStart() {
        super.onStart()
        dialog?.hide()
        val rxPermission = RxPermissions(this)
        // request emits one Boolean that is true only when all three permissions are granted;
        // because this runs in onStart, the check repeats whenever the fragment starts again.
        rxPermission.request(
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean) {
                    if (aBoolean) {
                        // The dialog is hidden in onStart, so it only appears after
                        // all three permissions are granted; on denial a toast is shown and the
                        // dialog is closed.
                        dialog?.show()
                    } else {
                        toast("请先同意权限")
                        dismissAllowingStateLoss()
                    }
                }
            })
    }

    @SuppressLint("LongLogTag")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The sheet is dismissed first, so it closes on every return from the picker, including a
        // cancelled or non-OK result.
        this.dismiss()
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CARAME || requestCode == REQUEST_ALBUM)) {
            // 图片选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (localMedia in selectList) {
                // The path is taken from androidQToPath when set, otherwise compressPath,
                // otherwise the original path; for example, a compressed camera shot with no
                // androidQToPath yields compressPath.
                val filePath =
                    if (localMedia.androidQToPath == null) (if (localMedia.compressPath == null) localMedia.path else localMedia.compressPath) else localMedia.androidQToPath
                // Null or empty paths are skipped, so the listener may be called zero times.
                if (!filePath.isNullOrEmpty()) {
                    selectListener?.invoke(filePath)
                }
            }
        }

    }
}
