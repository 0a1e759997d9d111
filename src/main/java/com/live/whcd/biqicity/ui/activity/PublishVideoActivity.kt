/*
 * Publishes a short video from the video path and music name passed in the intent. A background
 * thread grabs the video's first frame as the default cover, and the user may replace it through a
 * picture dialog. The user can also insert @mentions and topics returned by two search screens. On
 * submit the text and cover are checked, the cover and video are uploaded at the same time through
 * OssManager, and the two resulting URLs plus the text and music name are posted to
 * sendShortVideo. Fields ending in Path hold local files, and fields ending in Url hold upload
 * results.
 */
package com.live.whcd.biqicity.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.inputmethod.EditorInfo

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.StringUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.ShortVideoModel
import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.LoadingDialog
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.oss.OssManager
import com.live.whcd.biqicity.oss.SimpleOnFileUploadListener
import com.live.whcd.biqicity.simple.SimpleTextWatcher
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.dialog.SelectPicDialog
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.OtherUtil
import com.live.whcd.biqicity.utils.SensitiveWordUtil
import com.tencent.qcloud.tim.uikit.utils.FileUtil
import com.trello.rxlifecycle3.kotlin.bindToLifecycle

import kotlinx.android.synthetic.main.activity_publish_video.*

import kotlin.concurrent.thread

class PublishVideoActivity : BaseTitleActivity() {
    companion object {
        private const val REQUEST_AT = 0x04
        private const val REQUEST_TOPIC = 0x05
    }

    /**
     * Set either by the picture dialog or by loadFirstPic, which fills it only while it is still
     * empty, so a cover the user picked is never overwritten.
     */
    private var mSelectPicPath = ""
    private var mVideoPath = ""

    private var mMusicName = ""

    /**
     * Cleared at the start of every upload and filled by the upload callbacks; both must be
     * non-empty before the post is sent.
     */
    private var mSelectPicUrl = ""
    private var mVideoUrl = ""

    /**
     * Created on first use; its callback shows the chosen image and keeps its path as the cover to
     * upload.
     */
    private val mSelectPicDialog: SelectPicDialog by lazy {
        SelectPicDialog {
            GlideUtils.loadImg(iv_context, it)
            mSelectPicPath = it
        }
    }

    override fun statusTextBlack() = false

    override fun statusColorResId() = R.color.black

    override fun getContentId() = R.layout.activity_publish_video

    override fun initView() {
        tv_title.setTextColor(Color.WHITE)
        toolbar.setBackgroundColor(Color.BLACK)
        iv_back.setImageResource(R.mipmap.ic_back_white)
        line.visibility = View.GONE
        // OtherUtil.handleWanbaContent receives the EditText and may rewrite its text, which fires
        // this watcher again; the flag makes those nested calls skip, and the saved cursor index
        // is put back afterwards.
        et_content.addTextChangedListener(object : SimpleTextWatcher() {
            // Guards against re-entry while the content is being rewritten
            private var flag = true

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                if (flag) {
                    synchronized(this) {
                        flag = false
                        val index = et_content.selectionStart
                        OtherUtil.handleWanbaContent(et_content, charSequence.toString(), false)
                        et_content.setSelection(index)
                        flag = true
                    }
                }
            }
        })
        // Only a key event reported as IME_NULL, such as a hardware Enter, is consumed to hide the
        // keyboard; every other action falls through to default handling.
        et_content.setOnEditorActionListener { _, actionId, event ->
            if (event != null && actionId == EditorInfo.IME_NULL) {
                KeyboardUtils.hideSoftInput(this)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
        iv_context.onLoginClickDelay {
            mSelectPicDialog.show(supportFragmentManager, "")
        }
        tv_at.onLoginClickDelay {
            startActivityForResult(Intent(this, SearchAtActivity::class.java), REQUEST_AT)
        }
        tv_select_topic.onLoginClickDelay {
            startActivityForResult(Intent(this, SearchTopicActivity::class.java), REQUEST_TOPIC)
        }
        btn_submit.onLoginClickDelay {
            submit()
        }
    }

    override fun initData() {
        mVideoPath = judgeNull(intent.getStringExtra("params"))
        mMusicName = judgeNull(intent.getStringExtra("musicName"))
        loadFirstPic(mVideoPath)
    }

    /**
     * Cancelled searches are ignored; a mention gets an "@" prefix and a trailing space, while a
     * topic is inserted exactly as returned.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_AT -> {
                    handlerContent("@${data?.getStringExtra("params") ?: ""} ")
                }
                REQUEST_TOPIC -> {
                    handlerContent(data?.getStringExtra("params") ?: "")
                }
            }
        }
    }

    /**
     * Checks run in order, each stopping with a toast: empty text shows the field's hint, then the
     * sensitive-word check, then a missing cover path. The request is built only inside the upload
     * callback, once both remote URLs exist.
     */
    private fun submit() {
        val content = et_content.text.toString()
        if (StringUtils.isEmpty(content)) {
            toast(et_content.hint.toString())
            return
        }
        if (SensitiveWordUtil.contains(content)) {
            toast(getString(R.string.contain_sensitive))
            return
        }
        if (StringUtils.isEmpty(mSelectPicPath)) {
            toast("封面图上传失败")
            return
        }
        upload {
            val params = mutableMapOf<String, String>()
            params["coverImg"] = mSelectPicUrl
            params["resourceUrl"] = mVideoUrl
            params["musicName"] = mMusicName
            params["content"] = content
            NetClient.api.sendShortVideo(params)
                .bindToLifecycle(this)
                .compose(NetworkScheduler.compose())
                .subscribe(object : NetResponse<RestResult<ShortVideoModel>>(this@PublishVideoActivity) {

                    override fun success(data: RestResult<ShortVideoModel>) {
                        // The screen returns to MainActivity only when the call succeeds and also
                        // returns data; a successful call with null data does nothing.
                        if (data.isSuccess) {
                            if (data.data != null) {
                                ActivityUtils.finishToActivity(MainActivity::class.java, false)
                            }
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

    /**
     * Runs off the main thread because extracting the frame and saving it to a file block. If
     * extraction throws, the thread just ends and no default cover is set.
     */
    private fun loadFirstPic(path: String) {
        thread {
            val before: Bitmap? = try {
                GlideUtils.getFirstImg(this, path)
            } catch (e: Exception) {
                return@thread
            }
            runOnUiThread {
                GlideUtils.loadImg(iv_context, before)
            }
            val pic = FileUtil.saveBitmap("", before)
            // The field is read and written on the UI thread, where the dialog callback also
            // writes it, so the empty check and assignment do not race with a user pick.
            runOnUiThread {
                if (mSelectPicPath.isEmpty()) mSelectPicPath = pic
            }
        }
    }

    // Uploads cover and video; the callback runs once both URLs are known
    private fun upload(onComplete: () -> Unit) {
        // Clearing both URLs means the completion check below can pass only on URLs from this
        // round, not from an earlier submit.
        LoadingDialog.show(this, "上传中", false)
        mSelectPicUrl = ""
        mVideoUrl = ""
        // Both uploads start right away and run in parallel; whichever succeeds second sees both
        // URLs set and calls onComplete.
        OssManager.upload(mSelectPicPath, object : SimpleOnFileUploadListener() {
            override fun onSuccess(filePath: String) {
                if (filePath.isNotEmpty()) {
                    mSelectPicUrl = filePath
                    if (!StringUtils.isEmpty(mSelectPicUrl) && !StringUtils.isEmpty(mVideoUrl)) {
                        onComplete()
                    }
                }
            }

            // An error closes the loading dialog, but the other upload is not stopped, and
            // onComplete cannot run because this URL stays empty.
            override fun onError() {
                toast("封面上传失败")
                LoadingDialog.cancel()
            }
        })

        OssManager.upload(mVideoPath, object : SimpleOnFileUploadListener() {
            override fun onSuccess(filePath: String) {
                if (filePath.isNotEmpty()) {
                    mVideoUrl = filePath
                    if (!StringUtils.isEmpty(mSelectPicUrl) && !StringUtils.isEmpty(mVideoUrl)) {
                        onComplete()
                    }
                }
            }

            override fun onError() {
                toast("短视频上传失败")
                LoadingDialog.cancel()
            }
        })
    }

    private fun handlerContent(str: String) {
        val content = et_content.text.toString()
        val sb = StringBuilder()
        val index = et_content.selectionStart
        // With empty text there is nothing to split, so str becomes the whole content.
        if (content.isNotEmpty()) {
            sb.append(content.substring(0, index))
            sb.append(str)
            sb.append(content.substring(index))
        } else {
            sb.append(str)
        }
        val maxLength = 30
        if (sb.length > maxLength) {
            et_content.setText(sb.toString().substring(0, maxLength))
            toast("最长$maxLength" + "个字符")
        } else {
            et_content.setText(sb.toString())
        }
        val finalIndex = index + str.length
        et_content.setSelection(if (finalIndex <= maxLength) finalIndex else maxLength)
    }
}
