/*
 * Collects a feedback title, body text and up to nine pictures, then posts them to the server. The
 * picture grid is backed by mPicList, which holds uploaded images followed by one add placeholder.
 * Tapping the placeholder requests permissions and opens the camera or gallery. Each returned file
 * is uploaded to OSS, and on success addPic inserts it at the front. Deleting an image restores
 * the placeholder while there is room, and commit validates both text fields before sending the
 * remote URLs of all non-placeholder entries with the user info map.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.google.gson.Gson
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.UploadModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.userInfoMap
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.PictureFileUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.tencent.liteav.demo.play.utils.DensityUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_feedback.*

import java.io.File

class FeedbackActivity : BaseTitleActivity() {
    /**
     * Shared by the adapter and the add/delete logic; the placeholder counts in its size, so nine
     * images plus the placeholder make ten entries.
     */
    private val mPicList: MutableList<UploadModel> = ArrayList()
    private lateinit var mAdapter: BaseQuickAdapter<UploadModel, BaseViewHolder>
    /**
     * Placeholder entry: click handling finds it by identity, while convert and commit find it by
     * its local drawable id.
     */
    var mAddModel = UploadModel(R.mipmap.ic_add_pic)

    //最大允许选择的图片数量
    private val mMaxSelectCount = 9

    /**
     * Cell image height in pixels, set in initView before the adapter binds any cell.
     */
    var mNewHeight=0

    //Title 监听输入框字数
    private val mTitleTextWatcher: TextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // Shows the typed length over the limit, for example five characters give 5/20.
            val wordCount = "${s?.length.judgeNull()}/20"
            tv_title_size.text = wordCount
        }
    }

    //Content 监听输入框字数
    private val mContentTextWatcher: TextWatcher = object : SimpleTextWatcher() {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val wordCount = "${s?.length.judgeNull()}/200"
            tv_content_size.text = wordCount
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_feedback
    }

    override fun initView() {
        // A third of the screen width left after subtracting 86dp; for example, 1080px wide at
        // density 3 gives (1080 - 258) / 3 = 274.
        mNewHeight = (resources.displayMetrics.widthPixels-DensityUtil.dip2px(this,86f))/3

        initAdapter()

        et_title.addTextChangedListener(mTitleTextWatcher)
        et_content.addTextChangedListener(mContentTextWatcher)
        layout_commit.onClickDelay {
            commit()
        }
    }

    override fun initData() {

    }

    private fun initAdapter() {
        mAdapter = object : BaseQuickAdapter<UploadModel, BaseViewHolder>(R.layout.item_add_pic, mPicList) {
            override fun convert(helper: BaseViewHolder, item: UploadModel?) {
                val iv=helper.getView<ImageView>(R.id.iv)
                val layoutParams=iv.layoutParams
                // Every cell, the placeholder included, gets the same computed height.
                layoutParams.height=mNewHeight
                iv.layoutParams=layoutParams
                iv.loadUrl(item!!.local)

                // The delete icon is hidden only for the placeholder, which is detected here by
                // drawable id.
                val deleteStatus =
                    if (item.local == R.mipmap.ic_add_pic) View.GONE else View.VISIBLE
                helper.setGone(R.id.iv_delete, deleteStatus == View.VISIBLE)
                helper.addOnClickListener(R.id.iv_delete)
                helper.addOnClickListener(R.id.iv)
            }
        }

        mAdapter!!.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.iv -> {
                    // Only the placeholder opens the picker; tapping an uploaded image does
                    // nothing.
                    if (mPicList[position] == mAddModel) {
                        openSelectImgDialog()
                    }
                }
                R.id.iv_delete -> {
                    // Removes by item rather than index, then appends the placeholder at the end
                    // if the list is below the limit and lacks it, e.g. after deleting one of nine
                    // images.
                    mPicList.remove(mAdapter!!.getItem(position))
                    mAdapter!!.notifyDataSetChanged()
                    if (mPicList.size<mMaxSelectCount&&!mPicList.contains(mAddModel)) {
                        mPicList.add(mAddModel)
                    }
                }
            }
        }

        rv.adapter = mAdapter
        // The grid starts with just the add cell.
        mPicList.add(mAddModel)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Free slots for the gallery limit, not counting the placeholder: three images plus the
     * placeholder give 9 - 4 + 1 = 6, and nine images give 0.
     */
    private fun getSelctCount(): Int {
        return if (mPicList.contains(mAddModel)) {
            mMaxSelectCount - mPicList.size + 1
        } else {
            mMaxSelectCount - mPicList.size
        }
    }

    //选择图片
    private fun openSelectImgDialog() {
        // The chooser is shown only when every requested permission is granted; a refusal ends the
        // flow silently.
        RxPermissions(this)
            .request(
                Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .subscribe { granted ->
                if (granted) {
                    DialogUtil.showChooseImgDialog(
                        this,
                        {
                            // Captures one compressed photo; request code 909 is matched again in
                            // onActivityResult.
                            PictureSelector.create(this@FeedbackActivity)
                                .openCamera(PictureMimeType.ofImage())
                                .compress(true)
                                .previewImage(false)
                                .compressQuality(70)
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(909)
                        },
                        {
                            // The selection limit is computed when this option is chosen, so it
                            // reflects the current free slots.
                            PictureSelector.create(this@FeedbackActivity)
                                .openGallery(PictureMimeType.ofImage())
                                .isCamera(false)
                                .previewImage(false)
                                .compress(true)
                                .previewVideo(false)
                                .compressQuality(70)
                                .maxSelectNum(getSelctCount())
                                .loadImageEngine(GlideEngine.createGlideEngine())
                                .forResult(PictureConfig.CHOOSE_REQUEST)
                        }
                    )
                }
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Camera and gallery results share one handler; cancelled results are ignored.
        if (resultCode == Activity.RESULT_OK && (requestCode == PictureConfig.CHOOSE_REQUEST || requestCode == 909)) {
            // 图片、视频、音频选择结果回调
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                // Path preference is androidQToPath, then the compressed file, then the original
                // path; an entry with none of these is skipped.
                var path = if (media.androidQToPath != null) media.androidQToPath else media.compressPath
                if (path == null) {
                    path = media.path
                }
                if (path == null) {
                    path = ""
                }
                if (path.isEmpty()) {
                    continue
                }
                // Captured for the callback, which builds the local preview URI from this file
                // while the uploaded path becomes the remote URL.
                val finalPath = path
                // Only a successful upload with a non-empty remote path adds a picture.
                OssManager.upload(path, object : SimpleOnFileUploadListener() {
                    override fun onSuccess(filePath: String) {
                        if (filePath.isNotEmpty()) {
                            val uri = Uri.fromFile(File(finalPath))
                            addPic(UploadModel(uri, filePath))
                        }
                    }
                })
            }
        }
    }

    private fun addPic(model: UploadModel) {
        // Inserting at index 0 keeps the placeholder last; once the list exceeds nine entries, the
        // placeholder is dropped so no more can be added.
        mPicList.add(0, model)
        if (mPicList.size>mMaxSelectCount) {
            mPicList.remove(mAddModel)
        }
        mAdapter.notifyDataSetChanged()
    }

    private fun commit() {
        val finalTitle = et_title.text.toString()
        // An empty field shows its hint as the message and stops before any request.
        if (finalTitle.isEmpty()) {
            Toast.makeText(this, et_title.hint.toString(), Toast.LENGTH_SHORT).show()
            return
        }

        val finalContent = et_content.text.toString()
        if (finalContent.isEmpty()) {
            Toast.makeText(this, et_content.hint.toString(), Toast.LENGTH_SHORT).show()
            return
        }

        // Non-placeholder remote URLs become a JSON array; with no images, this sends [].
        val images =
            mPicList.filter { it.local != R.mipmap.ic_add_pic }.map { it.url }
        val pics = Gson().toJson(images)


        val map = userInfoMap
        map["title"] = finalTitle
        map["context"] = finalContent
        map["pic"] =  pics
        map["source"] = "1"

        // Bound to the activity lifecycle; when isSuccess is set, the server message is shown and
        // the screen closes, otherwise the message is shown and the form stays open.
        NetClient.api.feedBack(map)
            .compose(NetworkScheduler.compose())
            .bindToLifecycle(this)
            .subscribe(object : NetResponse<RestResult<Any?>>(this) {
                override fun success(data: RestResult<Any?>) {
                    if (data.isSuccess) {
                        Toast.makeText(this@FeedbackActivity,data.msg,Toast.LENGTH_SHORT).show()
                        finish()
                    } else {
                        Toast.makeText(this@FeedbackActivity,data.msg,Toast.LENGTH_SHORT).show()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    // A request failure shows the error model's message and keeps the form as
                    // typed.
                    Toast.makeText(this@FeedbackActivity,errorModel.message,Toast.LENGTH_SHORT).show()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        //清空图片缓存，包括裁剪、压缩后的图片
        PictureFileUtils.deleteCacheDirFile(this, PictureMimeType.ofImage())
        //清空所有缓存 包含裁剪、压缩、AndroidQToPath所生成的文件
        PictureFileUtils.deleteAllCacheDirFile(this)
    }
}
