/*
 * Lets the user write a text post with up to nine pictures and publish it. Images taken with the
 * camera or picked from the gallery are uploaded one at a time through OssManager. Each successful
 * upload goes to the front of mPicList, which backs the grid adapter. A shared placeholder entry,
 * mAddModel, stays at the end while slots remain and opens the picker when tapped. Publishing
 * checks the text, collects the uploaded URLs, sends them with the text as a JSON array, then
 * posts a refresh event and closes.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.tencent.qcloud.tim.uikit.utils.ToastUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import java.io.File

import kotlinx.android.synthetic.main.activity_publish_trend.*

import org.greenrobot.eventbus.EventBus

class PublishTrendActivity : BaseActivity2() {

    /**
     * Upper limit on pictures; once the list holds this many real entries, the placeholder is
     * removed.
     */
    private val mMaxSelectCount = 9
    /**
     * Backing list shared by reference with mAdapter, newest upload first and placeholder last;
     * the grid only redraws after notifyDataSetChanged.
     */
    private val mPicList = mutableListOf<UploadModel>()
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    /**
     * Side length in pixels of each square grid cell; it must be set in initView before the first
     * bind.
     */
    var mNewHeight = 0
    /**
     * Single placeholder instance; comparisons against it decide whether a cell is the add button.
     */
    var mAddModel = UploadModel(local = R.mipmap.ic_add_pic)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish_trend)
        initView()
    }

    private fun initView() {
        initAdapter()
        // Fits three cells across after 24dp is taken off the screen width, e.g. 1080px at density
        // 3 gives (1080 - 72) / 3 = 336px.
        mNewHeight = (resources.displayMetrics.widthPixels - (DensityUtil.dip2px(this, 24f))) / 3
        // The grid starts with only the add cell.
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()
        layout_cancel.setOnClickListener { onBackPressed() }
        // publish runs only after the user confirms the dialog.
        layout_publish.setOnClickListener {
            DialogUtil.showDoubleTitleContentDialog(this, "提示", "确认发布此动态吗？", "取消", "确定") { isConfirm, dialog ->
                if (isConfirm) {
                    publish()
                }
            }
        }
    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic, mPicList) {
            override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                val img = helper.getView<ImageView>(R.id.img)
                val layoutParams = img.layoutParams
                layoutParams.width = mNewHeight
                layoutParams.height = mNewHeight
                img.layoutParams = layoutParams
                // Assumes the adapter never binds a null item.
                GlideUtils.loadImg(img, item!!.local)
                // The delete icon shows only on real pictures, recognised by a local value
                // different from the placeholder drawable.
                helper.setGone(R.id.iv_delete, item.local != R.mipmap.ic_add_pic)
                helper.addOnClickListener(R.id.iv_delete)
                helper.addOnClickListener(R.id.img)
            }
        }
        mAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                when (view.id) {
                    R.id.img -> {
                        // Only the placeholder cell opens the picker; tapping a picture does
                        // nothing.
                        if (mPicList[position] == mAddModel) {
                            openSelectImgDialog()
                        }
                    }
                    R.id.iv_delete -> {
                        mPicList.remove(adapter.getItem(position))
                        mAdapter.notifyDataSetChanged()
                        // Brings the add cell back once a slot frees up, e.g. nine pictures with
                        // no placeholder become eight pictures plus placeholder after one delete.
                        if (mPicList.size < mMaxSelectCount && !mPicList.contains(mAddModel)) {
                            mPicList.add(mAddModel)
                        }
                    }
                }
            }
        })
        rv.adapter = mAdapter
    }

    // Remaining free slots; the "add" placeholder does not count as a picture
    fun getSelctCount(): Int {
        return if (mPicList.contains(mAddModel)) {
            // e.g. three pictures plus placeholder gives 9 - 4 + 1 = 6 free slots.
            mMaxSelectCount - mPicList.size + 1
        } else {
            mMaxSelectCount - mPicList.size
        }
    }

    private fun openSelectImgDialog() {
        // Camera and storage access are requested together; if any one is refused, no picker
        // opens.
        val rxPermissions = RxPermissions(this)
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) {
                        // The first lambda opens the camera with request code 909; the second
                        // opens the gallery.
                        DialogUtil.showChooseImgDialog(this, {
                            PictureSelector.create(this)
                                    .openCamera(PictureMimeType.ofImage())
                                    .compress(true)
                                    .previewImage(false)
                                    .compressQuality(70)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(909)
                        }, {
                            PictureSelector.create(this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .isCamera(false)
                                    .previewImage(false)
                                    .compress(true)
                                    .previewVideo(false)
                                    .compressQuality(70)
                                    .maxSelectNum(getSelctCount())
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(PictureConfig.CHOOSE_REQUEST)
                        })
                    }
                }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery results take the same path.
        if (resultCode == Activity.RESULT_OK
                && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == 909)) {
            val result = PictureSelector.obtainMultipleResult(data)
            for (i in result) {
                // Prefers the Android Q copy, then the compressed file, then the original path; an
                // entry with none of them is skipped.
                val path = i.androidQToPath ?: i.compressPath ?: i.path ?: ""
                if (path.isEmpty()) {
                    continue
                }
                // Each picture is uploaded separately, so pictures appear in the order uploads
                // succeed rather than the order picked, and a failed upload or empty result adds
                // nothing.
                OssManager.upload(path, object : SimpleOnFileUploadListener() {
                    override fun onSuccess(filePath: String) {
                        if (filePath.isNotEmpty()) {
                            // Keeps the local file for display and the returned remote path as the
                            // url that publish sends.
                            addPic(UploadModel(Uri.fromFile(File(path)), filePath))
                        }
                    }
                })

            }
        }
    }

    private fun addPic(uploadModel: UploadModel) {
        // New pictures go in at index 0, so the placeholder stays last.
        mPicList.add(0, uploadModel)
        // e.g. eight pictures plus placeholder is nine; adding one makes ten, which is over nine,
        // so the placeholder is dropped and nine pictures remain.
        if (mPicList.size > mMaxSelectCount) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    override fun onBackPressed() {
        // Closes at once only when the text is empty and the list holds at most one entry,
        // normally just the placeholder; otherwise it asks first.
        if (et_content.text.toString().isEmpty() && (mPicList.isEmpty() || mPicList.size <= 1)) {
            finish()
        } else {
            showExitDialog()
        }
    }

    private fun showExitDialog() {
        DialogUtil.showDoubleTitleContentDialog(this, "提示", "确定要退出该次编辑吗?", "取消", "确定") { isConfirm, dialog ->
            if (isConfirm) finish()
        }
    }

    /**
     * Empty text blocks publishing even when pictures exist, and text flagged by SensitiveWordUtil
     * is refused before any request.
     */
    fun publish() {
        val message = et_content.text.toString()
        if (message.isEmpty()) {
            Toast.makeText(this, "说点什么吧", Toast.LENGTH_SHORT).show()
            return
        }
        if (SensitiveWordUtil.contains(message)) {
            ToastUtil.toastShortMessage("发送内容中包含敏感词")
            return
        }
        // Gathers the url of each real picture in list order, skipping the placeholder, and sends
        // them as a JSON array.
        val listImg = mutableListOf<String?>()
        for (uploadModel in mPicList) {
            if (uploadModel.local != R.mipmap.ic_add_pic) {
                listImg.add(uploadModel.url)
            }
        }
        // Binding to the lifecycle disposes the request if the activity goes away before a
        // response arrives.
        NetClient.api.publishDynamics(UserHelper.getUserToken(), message, Gson().toJson(listImg))
                .compose(NetworkScheduler.compose())
                .bindToLifecycle(this)
                .subscribe(object : NetResponse<RestResult<Any>>(this) {
                    override fun success(data: RestResult<Any>) {
                        if (data.isSuccess) {
                            Toast.makeText(this@PublishTrendActivity, data.msg, Toast.LENGTH_SHORT).show()
                            // Tells subscribers to reload their trends before this screen closes.
                            EventBus.getDefault().post(MessageEvent(MessageEvent.REFRESH_TREANDS))
                            finish()
                        } else {
                            Toast.makeText(this@PublishTrendActivity, data.msg, Toast.LENGTH_SHORT).show()
                        }
                    }

                    override fun failure(statusCode: Int, errorModel: ErrorModel) {
                        Toast.makeText(this@PublishTrendActivity, errorModel.message, Toast.LENGTH_SHORT).show()
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Deletes the picture library's cached files, including compressed copies, once the screen
        // is destroyed.
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        PictureFileUtils.deleteAllCacheDirFile(this)
    }

    override fun statusColorResId() = R.color.white
}
